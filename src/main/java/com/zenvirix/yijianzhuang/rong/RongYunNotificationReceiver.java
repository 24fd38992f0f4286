/*
 * Handles RongIM push notifications: arrivals are left to the default display, and a tapped
 * notification first closes any open ConversationActivity for its target, so the chat it opens is
 * the only one for that peer.
 */
package com.zenvirix.yijianzhuang.rong;

import android.content.Context;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongYunNotificationReceiver extends PushMessageReceiver {

	@Override
	public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
		if (!message.getObjectName().equals("HH:CustomMsg")) {
		}
		return false;
	}

	@Override
	public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
		// Returning false keeps the default click action after the old screens are closed.
		RongConnectionManager.finishConversations(message.getTargetId());
		return false;
	}
}
