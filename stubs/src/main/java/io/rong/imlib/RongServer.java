// Stand-in for RongCloud's chat server, in memory: it issues tokens, holds each user's connected client,
// stores every user's conversations with their messages and unread counts, and hands each message to
// its receivers that are online.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class RongServer {

    /** A connected client: told of each message for its user, and when another client takes its user over. */
    public interface Session {
        void onReceived(Message message);

        void onKicked();
    }

    /** One conversation as one user keeps it. */
    private static class Record {
        final List<Message> messages = new ArrayList<Message>();
        int unread;
    }

    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static final Map<String, Session> sessions = new HashMap<String, Session>();
    private static final Map<String, Map<String, Record>> stores = new HashMap<String, Map<String, Record>>();

    private RongServer() {
    }

    /** Issues the token that userId connects with (the app's own server asks for it when the user logs in). */
    public static synchronized String getToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    /**
     * Connects a client: returns the token's user id, or null for a token this server never issued.
     * A client already connected as that user is kicked off.
     */
    public static synchronized String connect(String token, Session session) {
        String userId = token == null ? null : tokens.get(token);
        if (userId != null) {
            sessions.values().remove(session);
            Session old = sessions.put(userId, session);
            if (old != null) {
                old.onKicked();
            }
        }
        return userId;
    }

    public static synchronized void disconnect(Session session) {
        sessions.values().remove(session);
    }

    /**
     * Sends as senderId (a connected client, or the app's server speaking for a user): the message is
     * stored in the sender's conversation and in each receiver's, where it counts as unread; a private
     * chat's receiver is its target, a group's or chat room's are the other users who keep it.
     */
    public static synchronized void send(String senderId, Message message) {
        ConversationType type = message.getConversationType();
        message.setSenderUserId(senderId);
        message.setSentTime(System.currentTimeMillis());
        record(senderId, type, message.getTargetId()).messages.add(message);
        List<String> receivers = new ArrayList<String>();
        if (type == ConversationType.PRIVATE) {
            receivers.add(message.getTargetId());
        } else {
            for (Map.Entry<String, Map<String, Record>> store : stores.entrySet()) {
                if (!store.getKey().equals(senderId) && store.getValue().containsKey(key(type, message.getTargetId()))) {
                    receivers.add(store.getKey());
                }
            }
        }
        for (String receiver : receivers) {
            String targetId = type == ConversationType.PRIVATE ? senderId : message.getTargetId();
            Message copy = Message.obtain(targetId, type, message.getContent());
            copy.setSenderUserId(senderId);
            copy.setSentTime(message.getSentTime());
            Record record = record(receiver, type, targetId);
            record.messages.add(copy);
            record.unread++;
            Session session = sessions.get(receiver);
            if (session != null) {
                session.onReceived(copy);
            }
        }
    }

    /** The messages of one of userId's conversations, oldest first; asking for a group's joins it. */
    static synchronized List<Message> getMessages(String userId, ConversationType type, String targetId) {
        return new ArrayList<Message>(record(userId, type, targetId).messages);
    }

    /** userId's conversations that hold messages, the latest first. */
    static synchronized List<Conversation> getConversations(String userId) {
        List<Conversation> list = new ArrayList<Conversation>();
        for (Map.Entry<String, Record> entry : store(userId).entrySet()) {
            List<Message> messages = entry.getValue().messages;
            if (!messages.isEmpty()) {
                Message latest = messages.get(messages.size() - 1);
                list.add(new Conversation(latest.getConversationType(), latest.getTargetId(), latest, entry.getValue().unread));
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    static synchronized void clearUnread(String userId, ConversationType type, String targetId) {
        record(userId, type, targetId).unread = 0;
    }

    static synchronized int getTotalUnread(String userId) {
        int total = 0;
        for (Record record : store(userId).values()) {
            total += record.unread;
        }
        return total;
    }

    private static Map<String, Record> store(String userId) {
        Map<String, Record> store = stores.get(userId);
        if (store == null) {
            store = new LinkedHashMap<String, Record>();
            stores.put(userId, store);
        }
        return store;
    }

    private static Record record(String userId, ConversationType type, String targetId) {
        Record record = store(userId).get(key(type, targetId));
        if (record == null) {
            record = new Record();
            store(userId).put(key(type, targetId), record);
        }
        return record;
    }

    private static String key(ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }
}
