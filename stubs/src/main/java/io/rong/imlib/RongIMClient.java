// Stand-in for RongCloud's IMLib client: connects to the in-memory RongServer with a token, sends and
// receives through it and reads the current user's conversations there. Callbacks run on the main thread.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class RongIMClient {

    public enum ErrorCode {
        /** init was not called before connect. */
        IPC_DISCONNECT,
        /** Not connected. */
        RC_NET_UNAVAILABLE
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /** left: how many more messages are on their way. */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    private static final RongIMClient instance = new RongIMClient();
    private static Context context;
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;

    private String userId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    private final RongServer.Session session = new RongServer.Session() {
        @Override
        public void onReceived(final Message message) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (receiveListener != null) {
                        receiveListener.onReceived(message, 0);
                    }
                }
            });
        }

        @Override
        public void onKicked() {
            userId = null;
            setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        }
    };

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void init(Context context) {
        RongIMClient.context = context.getApplicationContext();
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /** A token the server never issued gets onTokenIncorrect. */
    public static void connect(final String token, final ConnectCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    callback.onError(ErrorCode.IPC_DISCONNECT);
                    return;
                }
                String id = RongServer.connect(token, instance.session);
                if (id == null) {
                    callback.onTokenIncorrect();
                } else {
                    instance.userId = id;
                    instance.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    callback.onSuccess(id);
                }
            }
        });
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** The connected user's id, or null. */
    public String getCurrentUserId() {
        return userId;
    }

    /** Disconnects; the server keeps the user's messages. */
    public void logout() {
        RongServer.disconnect(session);
        userId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        final String sender = userId;
        post(new Runnable() {
            @Override
            public void run() {
                if (sender == null) {
                    callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
                    return;
                }
                callback.onAttached(message);
                RongServer.send(sender, message);
                callback.onSuccess(message);
            }
        });
    }

    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        final String user = userId;
        post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                } else {
                    callback.onSuccess(RongServer.getTotalUnread(user));
                }
            }
        });
    }

    /** The connected user's conversations, the latest first; empty when not connected. */
    public List<Conversation> getConversationList() {
        return userId == null ? new ArrayList<Conversation>() : RongServer.getConversations(userId);
    }

    /** The messages of one conversation, oldest first; empty when not connected. */
    public List<Message> getHistoryMessages(ConversationType type, String targetId) {
        return userId == null ? new ArrayList<Message>() : RongServer.getMessages(userId, type, targetId);
    }

    public boolean clearMessagesUnreadStatus(ConversationType type, String targetId) {
        if (userId != null) {
            RongServer.clearUnread(userId, type, targetId);
        }
        return userId != null;
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onChanged(newStatus);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
