/*
 * Builds a share-to-QQ Bundle from a share model, hands it to the Tencent SDK and reports through
 * a Handler. run only posts the work to the handler, so the SDK call happens on the handler's
 * thread. The Qzone subclass overrides send and reuses this reporting path.
 */
package com.albetia.hhbaseutils.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.albetia.hhbaseutils.imp.HHShareQQImp;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

/**
 * 分享到QQ：在主线程调用SDK，发出请求后给handler发消息2000，出错时发2001；
 * 分享结果由SDK回调给 {@link HHShareQQImp}
 */
public class QqShareRunnable implements Runnable {
	protected final HHShareModel shareModel;
	protected final String appName;
	protected final Tencent tencent;
	protected final HHShareQQImp shareImp;
	private final Handler handler;

	/**
	 * @param appName
	 *            QQ中显示的应用名
	 */
	public QqShareRunnable(HHShareModel shareModel, String appName, Tencent tencent, HHShareQQImp shareImp,
			Handler handler) {
		this.shareModel = shareModel;
		this.appName = appName;
		this.tencent = tencent;
		this.shareImp = shareImp;
		this.handler = handler;
	}

	@Override
	public void run() {
		// SDK会启动QQ的页面并回调监听，需在主线程执行
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The message is obtained before send, so the same instance carries 2000 on
				// success, or is switched to 2001 with the exception text as obj on failure. It
				// reports that the request was issued, not that the share itself succeeded.
				Message msg = handler.obtainMessage(2000);
				try {
					send();
				} catch (Exception e) {
					msg.what = 2001;
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 发出分享请求
	 */
	protected void send() {
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, shareModel.getTitle());
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareModel.getDescription());
		// The target URL falls back to the image URL when the link is null or empty.
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,
				TextUtils.isEmpty(shareModel.getLinkUrl()) ? shareModel.getImageUrl() : shareModel.getLinkUrl());
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareModel.getImageUrl());
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
		tencent.shareToQQ(shareImp.getActivity(), params, shareImp);
	}
}
