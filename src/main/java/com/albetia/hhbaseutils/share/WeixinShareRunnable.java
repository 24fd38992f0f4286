/*
 * Thin Runnable wrapper: the constructor builds a WXShareTask from the model, the timeline flag,
 * the API and the handler, and run executes that task on whatever thread runs this Runnable.
 */
package com.albetia.hhbaseutils.share;

import android.os.Handler;

import com.albetia.hhbaseutils.model.HHShareModel;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信分享任务：交给 {@link WXShareTask} 完成，结果以消息2000（已发送）或2001（失败）发给handler
 */
public class WeixinShareRunnable implements Runnable {
	private final WXShareTask task;

	/**
	 * @param isTimeline
	 *            true分享到朋友圈，false分享给好友
	 */
	public WeixinShareRunnable(HHShareModel shareModel, boolean isTimeline, IWXAPI wxApi, Handler handler) {
		task = new WXShareTask(shareModel, isTimeline, wxApi, handler);
	}

	@Override
	public void run() {
		task.run();
	}
}
