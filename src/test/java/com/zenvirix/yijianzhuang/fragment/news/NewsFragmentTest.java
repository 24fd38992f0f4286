/*
 * openMessageTab is a public static helper that starts MainActivity and checks that the first
 * started service is RongHelpService. It then runs that service by hand and selects the message
 * tab. The test logs a user in, reads the unread badge, and opens the notice list from the tab. It
 * then drives the list through read, delete and clear, checking the tab's count after a pause and
 * resume and the stub server's state rows at the end.
 */
package com.zenvirix.yijianzhuang.fragment.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.MainActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.rong.RongHelpService;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.ui.WebViewHelperActivity;
import com.zenvirix.yijianzhuang.ui.news.SystemNewsListActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The message tab counts the unread notices; the notice list marks one read and opens it, deletes one and
 * clears the rest, and the count follows.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** MainActivity started with a logged-in user, its chat service running and the message tab shown. */
    public static ActivityController<MainActivity> openMessageTab() throws Exception {
        TestSupport.grantStartPermissions();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric records started services without running them, so the intent is taken from
        // the application shadow and the service is created and given a start command by hand with
        // flags 0 and start id 1.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RongHelpService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(RongHelpService.class, service).create().startCommand(0, 1);
        TestSupport.settle();
        ((RadioGroup) controller.get().findViewById(R.id.hh_rg_main_tab)).getChildAt(2).performClick();
        TestSupport.settle();
        return controller;
    }

    @Test
    public void noticesAreReadDeletedAndCleared() throws Exception {
        String userId = TestSupport.registerAndLogin("13900000101", "123456");
        ActivityController<MainActivity> controller = openMessageTab();
        MainActivity main = controller.get();
        TextView unread = main.findViewById(R.id.tv_news_system_num);
        // The badge becomes visible once the count has loaded; with both notices unread it reads
        // 2.
        TestSupport.waitFor(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("2", unread.getText().toString());

        main.findViewById(R.id.tv_news_system).performClick();
        // The notice list is built from the intent the tab's button recorded, since Robolectric
        // does not launch it.
        SystemNewsListActivity notices = Robolectric.buildActivity(SystemNewsListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> notices.findViewById(R.id.hh_lv_base) != null);
        ListView list = notices.findViewById(R.id.hh_lv_base);
        int header = list.getHeaderViewsCount();
        assertEquals("系统维护", ((TextView) list.getAdapter().getView(header, null, list)
                .findViewById(R.id.tv_item_system_news_title)).getText().toString());

        // The test waits with peek, which leaves the intent in place, until the page start is
        // recorded, and only then consumes it. The url is an inline HTML data URL holding the
        // notice title.
        list.performItemClick(null, header, 0);
        TestSupport.waitFor(() -> shadowOf(notices).peekNextStartedActivity() != null);
        Intent page = shadowOf(notices).getNextStartedActivity();
        assertEquals(WebViewHelperActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("data:text/html;charset=utf-8,<h3>系统维护</h3>", page.getStringExtra("url"));

        // Long-pressing the second notice and confirming leaves one row between the header and the
        // footers.
        list.getOnItemLongClickListener().onItemLongClick(list, null, header + 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals(header + 1, list.getAdapter().getCount() - list.getFooterViewsCount());
        // MainActivity is paused and resumed before the badge is checked again. With one notice
        // read and the other deleted none is unread, so the badge must end up gone.
        controller.pause().resume();
        TestSupport.waitFor(() -> unread.getVisibility() == View.GONE);

        // Clearing from the title bar must leave two state rows, one per notice. Both belong to
        // this user and both are deleted, and the list is no longer visible.
        notices.findViewById(R.id.hh_ll_top_more).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        JSONArray states = StubServer.table("system_news_states");
        assertEquals(2, states.length());
        for (int i = 0; i < states.length(); i++) {
            assertEquals(userId, states.getJSONObject(i).getString("user_id"));
            assertEquals("1", states.getJSONObject(i).getString("is_deleted"));
        }
        assertTrue(notices.findViewById(R.id.hh_lv_base).getVisibility() != View.VISIBLE);
    }
}
