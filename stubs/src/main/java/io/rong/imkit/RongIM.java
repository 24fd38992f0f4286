// Stand-in for RongCloud's IMKit: the chat kit over the in-memory RongIMClient. It opens the app's
// conversation activity by its rong://{package}/conversation/{type}?targetId=&title= uri, keeps the user
// info cache and provider, attaches the sender's info to outgoing messages, refreshes the conversation
// screens on show, and announces any other message it receives through the app's PushMessageReceiver.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, ConversationType conversationType, UserInfo userInfo);

        /** true when the app handled the click. */
        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** A conversation screen on show; show returns true when the message belongs to what it shows. */
    interface MessageScreen {
        boolean show(Message message);
    }

    private static final RongIM instance = new RongIM();
    private static Context context;
    private static RongIMClient.OnReceiveMessageListener receiveListener;
    static ConversationBehaviorListener behaviorListener;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheProvidedUserInfo;

    private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
    private final List<MessageScreen> screens = new ArrayList<MessageScreen>();
    private boolean attachUserInfo;

    static {
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                return instance.receive(message, left);
            }
        });
    }

    public static RongIM getInstance() {
        return instance;
    }

    /** Called once at application start. */
    public static void init(Context context) {
        RongIM.context = context.getApplicationContext();
        RongIMClient.init(context);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    /** The app's listener sees each received message first; returning true skips the kit's handling. */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    /** isCacheUserInfo: keep what the provider returns, so it is asked once per user. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheProvidedUserInfo = isCacheUserInfo;
    }

    public void startConversation(Context context, ConversationType type, String targetId, String title) {
        Uri.Builder uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation").appendPath(type.getName()).appendQueryParameter("targetId", targetId);
        if (title != null) {
            uri.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, ConversationType.GROUP, targetId, title);
    }

    public void startChatRoomChat(Context context, String chatRoomId, boolean createIfNotExist) {
        startConversation(context, ConversationType.CHATROOM, chatRoomId, null);
    }

    public void setMessageAttachedUserInfo(boolean attach) {
        attachUserInfo = attach;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        String userId = RongIMClient.getInstance().getCurrentUserId();
        if (attachUserInfo && userId != null && message.getContent().getUserInfo() == null) {
            message.getContent().setUserInfo(getUserInfo(userId));
        }
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getTotalUnreadCount(callback);
    }

    /** From the cache, else from the provider; null when neither knows the user. */
    UserInfo getUserInfo(String userId) {
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheProvidedUserInfo) {
                refreshUserInfoCache(info);
            }
        }
        return info;
    }

    String getName(String userId) {
        UserInfo info = getUserInfo(userId);
        return info == null || info.getName() == null ? userId : info.getName();
    }

    static String summary(MessageContent content) {
        return content instanceof TextMessage ? ((TextMessage) content).getContent() : String.valueOf(content);
    }

    void addScreen(MessageScreen screen) {
        screens.add(screen);
    }

    void removeScreen(MessageScreen screen) {
        screens.remove(screen);
    }

    private boolean receive(Message message, int left) {
        if (message.getContent().getUserInfo() != null) {
            refreshUserInfoCache(message.getContent().getUserInfo());
        }
        if (receiveListener != null && receiveListener.onReceived(message, left)) {
            return true;
        }
        boolean shown = false;
        for (MessageScreen screen : new ArrayList<MessageScreen>(screens)) {
            shown |= screen.show(message);
        }
        if (!shown) {
            MessageContent content = message.getContent();
            String objectName = content instanceof TextMessage ? "RC:TxtMsg" : content.getClass().getSimpleName();
            PushNotificationMessage push = new PushNotificationMessage(objectName, message.getConversationType(),
                    message.getTargetId(), getName(message.getSenderUserId()), summary(content));
            context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_ARRIVED).setPackage(context.getPackageName())
                    .putExtra(PushMessageReceiver.EXTRA_MESSAGE, push));
        }
        return true;
    }
}
