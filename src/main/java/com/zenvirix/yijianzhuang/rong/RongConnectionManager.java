/*
 * Connects the logged-in user to RongIM with the stored token and records the outcome under the
 * session key rong_error, which startChat reads before opening any conversation. An empty
 * rong_error means ready; any other value produces a toast instead of a chat. finishConversations
 * closes open ConversationActivity screens for a target so a new chat replaces them, and the
 * notification receiver calls it too.
 */
package com.zenvirix.yijianzhuang.rong;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.albetia.hhbaseutils.ActivityStackManager;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.utils.UserSession;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;

public class RongConnectionManager {

	/**
	 * Created lazily by getInstance under a class lock, so every caller shares one instance.
	 */
	private static RongConnectionManager instance;
	
	private boolean connected = false;

	/**
	 * 获取单例
	 * 
	 * @return 单例对象
	 */
	public static RongConnectionManager getInstance() {
		if (null == instance) {
			synchronized (RongConnectionManager.class) {
				if (null == instance) {
					instance = new RongConnectionManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 连接融云服务器
	 *
	 * @param context 上下文对象
	 */
	public void connectRong(final Context context) {
		// Does nothing when logged out or when no token is stored, so rong_error keeps whatever
		// value it last had.
		if (UserSession.isLogin(context)) {
			final String token = UserSession.getValue(context, "user_rong_token");
			LogUtils.info("devtag", "rong_token==" + token);

			if (!TextUtils.isEmpty(token)) {
				RongIM.connect(token, new RongIMClient.ConnectCallback() {
					/**
					 * Token 错误
					 */
					@Override
					public void onTokenIncorrect() {
						connected = false;
						// A rejected token stores the please-log-in-again text, which later
						// startChat calls show as a toast.
						UserSession.putValue(context, "rong_error", context.getString(R.string.please_log_in_again));
					}

					/**
					 * 连接融云成功
					 */
					@Override
					public void onSuccess(String userid) {
						LogUtils.info("devtag", "success==" + userid);
						connected = true;
						// Clearing rong_error is what lets startChat open conversations.
						UserSession.removeValue(context, "rong_error");
					}

					/**
					 * 连接融云失败
					 *
					 * @param errorCode
					 *            错误码
					 */
					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						connected = false;
						// The user-or-password error also maps to the log-in-again text; any other
						// code is stored as its string form, and a null code is stored as "null".
						if (errorCode != null && "RC_CONN_USER_OR_PASSWD_ERROR".equals(errorCode.name())) {
							UserSession.putValue(context, "rong_error", context.getString(R.string.please_log_in_again));
						} else {
							UserSession.putValue(context, "rong_error", "" + errorCode);
						}
					}
				});
			}
		}

	}

	/** 
	 * 打开融云聊天
	 * @param context 上下文对象
	 * @param type 聊天类型
	 * @param targetId 目标id
	 * @param targetName 目标名字
	 */
	public static void startChat(Context context, ConversationType type, String targetId, String targetName) {
		// A targetId of "0" is rejected, as is the user's own id; equals is called on the session
		// user id, so that id must be non-null.
		if ("0".equals(targetId)) {
			TipUtils.getInstance().showToast(context, R.string.they_do_not_exist);
		} else if (UserSession.getUserId(context).equals(targetId)) {
			TipUtils.getInstance().showToast(context, R.string.chat_with_myself);
		} else {
			String errorCode = UserSession.getValue(context, "rong_error");
			LogUtils.info("devtag", "errorCode==" + errorCode);

			if (TextUtils.isEmpty(errorCode)) {
				// Closing any open conversation with the same target first keeps one chat screen
				// per peer.
				finishConversations(targetId);
				if (type.equals(ConversationType.PRIVATE)) {
					RongIM.getInstance().startConversation(context, type, targetId, targetName);
				} else if (type.equals(ConversationType.GROUP)) {
					RongIM.getInstance().startGroupChat(context, targetId, targetName);
				} else if (type.equals(ConversationType.CHATROOM)) {
					RongIM.getInstance().startChatRoomChat(context, targetId, true);
				}
			} else {
				String errorStr;
				// The stored value "000" is shown as a connecting notice rather than a failure;
				// any other value is formatted into the failure message.
				if (errorCode.equals("000")) {
					errorStr = context.getString(R.string.connecting_chat_server);
				} else {
					errorStr = String.format(context.getString(R.string.failed_to_connect_to_the_chat_server), errorCode);
				}
				TipUtils.getInstance().showToast(context, errorStr);
			}
		}
	}

	/** 
	 * 关闭聊天
	 * @param targetId 目标id
	 */
	public static void finishConversations(String targetId) {
		for (Activity activity : ActivityStackManager.getInstance().getActivityList()) {
			if (activity instanceof ConversationActivity) {
				ConversationActivity activity2 = (ConversationActivity) activity;
				// Matches on the targetId query parameter of each activity's launching URI, the
				// same value initOnCreate reads.
				if (targetId.equals(activity2.getIntent().getData().getQueryParameter("targetId"))) {
					activity2.finish();
				}
			}
		}
	}
}
