// Stand-in for RongCloud's PushNotificationMessage: what a chat notification announces.
package io.rong.push.notification;

import io.rong.imlib.model.Conversation.ConversationType;

import java.io.Serializable;

public class PushNotificationMessage implements Serializable {

    private final String objectName;
    private final ConversationType conversationType;
    private final String targetId;
    private final String senderName;
    private final String pushContent;

    /**
     * Carries only these five fields; RongCloud's class also has others such as the sender id and
     * push title.
     */
    public PushNotificationMessage(String objectName, ConversationType conversationType, String targetId,
                                   String senderName, String pushContent) {
        this.objectName = objectName;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderName = senderName;
        this.pushContent = pushContent;
    }

    /** The message type, e.g. RC:TxtMsg for a text. */
    public String getObjectName() {
        return objectName;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getPushContent() {
        return pushContent;
    }
}
