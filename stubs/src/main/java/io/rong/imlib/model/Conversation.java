// Stand-in for RongCloud's Conversation: one entry of a user's conversation list, and the conversation types.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

    public enum ConversationType {
        /**
         * Only three types here, unlike RongCloud's enum, which also has others such as DISCUSSION
         * and SYSTEM.
         */
        PRIVATE, GROUP, CHATROOM;

        /** The lower-case name used in the rong://.../conversation/{name} uri. */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final MessageContent latestMessage;
    private final int unreadMessageCount;
    private final long sentTime;

    public Conversation(ConversationType conversationType, String targetId, Message latest, int unreadMessageCount) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latestMessage = latest.getContent();
        this.sentTime = latest.getSentTime();
        this.unreadMessageCount = unreadMessageCount;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public long getSentTime() {
        return sentTime;
    }
}
