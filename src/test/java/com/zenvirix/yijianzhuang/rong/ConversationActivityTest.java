/*
 * Drives the chat flow end to end against StubServer and the RongServer hooks. A registered user
 * opens the message tab, which connects the IM client as that user. The user then starts a chat
 * from a goods page, exchanges messages, gets a notification once the chat is closed, and sees the
 * unread count on the tab and in the conversation list. The second test connects the same account
 * a second time through RongServer and checks that the first session is logged out and led through
 * a dialog to the login page. setUp starts the server and tearDown stops it around each test.
 */
package com.zenvirix.yijianzhuang.rong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.MainActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ApiRequest;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.fragment.news.NewsFragmentTest;
import com.zenvirix.yijianzhuang.rong.provider.GoodsInfoMessage;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.ui.DiaLogActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.yijianzhuang.ui.user.login.UserLoginActivity;
import com.zenvirix.yijianzhuang.utils.UserSession;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongServer;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * Chat with a shop's customer service (seed user 1) through the RongCloud stand-in, connected with the token
 * of the login; the conversation list and the message tab count what is unread; a second login elsewhere forces
 * this one offline.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    private static final String PHONE = "13900000103";
    /**
     * The Robolectric application, used for package manager queries, registering the receiver and
     * reaching the notification service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Builds the row through the adapter with no recycled view and reads it as a TextView, so
     * checks see the row's formatted text, such as the sender's name followed by the message.
     */
    private static String text(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void chatWithAShopAndCountTheUnread() throws Exception {
        String userId = TestSupport.registerAndLogin(PHONE, "123456");
        ActivityController<MainActivity> controller = NewsFragmentTest.openMessageTab();
        MainActivity main = controller.get();
        // Opening the message tab must already have connected the IM client with this login's
        // token, so the connected user id is the one registration returned.
        assertEquals(userId, RongIMClient.getInstance().getCurrentUserId());

        // the goods page's customer service opens the chat with the shop's owner and sends the goods card into it
        ShopsGoodsInfoActivity goods = Robolectric.buildActivity(ShopsGoodsInfoActivity.class,
                new Intent().putExtra("goods_id", "1")).setup().get();
        // The customer service view is waited for before the click, because the goods page builds
        // it only after goods 1 has loaded from the server.
        TestSupport.waitFor(() -> goods.findViewById(R.id.tv_goods_info_customer_service) != null);
        goods.findViewById(R.id.tv_goods_info_customer_service).performClick();
        Intent intent = shadowOf(goods).getNextStartedActivity();
        // Resolving through the package manager checks that the started intent really maps to
        // ConversationActivity, not just that it names some class.
        assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // the link names the conversation's type in lower case, read alike in a Turkish phone
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        Locale.setDefault(locale);
        // Lets queued background work finish before the title and the message list are read.
        TestSupport.settle();
        // The title is the shop's display name, not the target user id 1.
        assertEquals("一建装旗舰店", ((DefaultTopViewManager) chat.get().getViewManager().getTopViewManager())
                .getTitleTextView().getText().toString());
        // The fragment's view is read by position: child 0 is the message list, child 1 is the
        // input bar, with the edit box first and the send button second.
        ViewGroup view = (ViewGroup) chat.get().getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        ListView list = (ListView) view.getChildAt(0);
        ViewGroup bar = (ViewGroup) view.getChildAt(1);
        ((EditText) bar.getChildAt(0)).setText("地砖有现货吗");
        bar.getChildAt(1).performClick();
        TestSupport.settle();
        // Delivers a message from user 1 to this user, as if the shop had replied.
        RongServer.send("1", Message.obtain(userId, ConversationType.PRIVATE, new TextMessage("有现货")));
        TestSupport.settle();
        // Three rows in order: the goods card, the sent question and the shop's reply, so the
        // reply sits at position 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("一建装旗舰店：有现货", text(list, 2));

        // Row 0 is the goods card; the intent it starts is read on main and must carry goods id 1.
        list.performItemClick(null, 0, 0);
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopsGoodsInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("goods_id"));

        // the manifest sends the chat's push notices to RongYunNotificationReceiver; Robolectric does not register
        // manifest receivers when it reads the binary resources, so the test registers it as the manifest does
        Intent arrived = new Intent(PushMessageReceiver.ACTION_ARRIVED).setPackage(app.getPackageName());
        // The manifest must declare the receiver for ACTION_ARRIVED in this package before the
        // test registers an instance by hand.
        assertEquals(RongYunNotificationReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(arrived, 0).get(0).activityInfo.name);
        app.registerReceiver(new RongYunNotificationReceiver(), new IntentFilter(PushMessageReceiver.ACTION_ARRIVED),
                Context.RECEIVER_NOT_EXPORTED);
        // Destroying the chat first means the next message arrives with no conversation open, so
        // it must become a notification and count as unread.
        chat.pause().stop().destroy();
        RongServer.send("1", Message.obtain(userId, ConversationType.PRIVATE, new TextMessage("今天可以发货")));
        TestSupport.settle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's text is the message body alone, without the sender's name.
        assertEquals("今天可以发货", shadowOf(notifications).getAllNotifications().get(0).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString());
        // The pause and resume cycle lets the message tab reload its unread count; the wait ends
        // when the badge shows 1.
        controller.pause().resume();
        TestSupport.waitFor(() -> "1".equals(((TextView) main.findViewById(R.id.tv_news_custom_num)).getText().toString()));

        main.findViewById(R.id.tv_news_custom).performClick();
        ConversationListActivity conversations = Robolectric.buildActivity(ConversationListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.settle();
        ListView rows = (ListView) conversations.getSupportFragmentManager().findFragmentById(R.id.fl_conversation_list).getView();
        // The row joins the shop name, the unread count in full-width brackets and the latest
        // message. Only the message that arrived while the chat was closed is counted.
        assertEquals("一建装旗舰店（1）：今天可以发货", text(rows, 0));
    }

    @Test
    public void secondLoginForcesThisOneOffline() throws Exception {
        TestSupport.registerAndLogin(PHONE, "123456");
        MainActivity main = NewsFragmentTest.openMessageTab().get();
        // Starting a chat whose target is the logged-in user is refused with a toast, and nothing
        // is started.
        RongConnectionManager.startChat(main, ConversationType.PRIVATE, UserSession.getUserId(main), "我");
        assertEquals(main.getString(R.string.chat_with_myself), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Logs in again through the API to get a fresh IM token for the same account, as another
        // device would.
        String login = ApiRequest.login(PHONE, "123456", "");
        // A second session connected with that token makes the first one be kicked; the empty
        // callbacks belong to that other session and are not checked.
        RongServer.connect(ResultCodeParser.getJsonValue(login, "result", "user_rong_token"), new RongServer.Session() {
            public void onReceived(Message message) {
            }

            public void onKicked() {
            }
        });
        TestSupport.settle();
        // Being kicked clears the local login.
        assertFalse(UserSession.isLogin(app));
        // The offline notice is started from the application, not from main, so its intent is read
        // on the application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DiaLogActivity.class.getName(), intent.getComponent().getClassName());
        DiaLogActivity dialog = Robolectric.buildActivity(DiaLogActivity.class, intent).setup().get();
        // The same view shows the kicked-offline text and, when clicked, starts the login page.
        TextView relogin = ShadowDialog.getLatestDialog().findViewById(R.id.tv_ti_shi_rong_ding);
        assertEquals(dialog.getString(R.string.rong_kicked_offline), relogin.getText().toString());
        relogin.performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
    }
}
