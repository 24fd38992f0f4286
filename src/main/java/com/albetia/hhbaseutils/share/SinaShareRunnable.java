/*
 * Shares a model to Sina Weibo in two steps. run builds the message, which may include a blocking
 * image download, and then posts the send to the handler's thread. Results reach the handler as
 * what codes: 2000 when sendRequest returns true, and 2001 when it returns false or when building
 * throws, with the exception text as obj in that case.
 */
package com.albetia.hhbaseutils.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

import java.io.InputStream;
import java.net.URL;

/**
 * 分享到新浪微博：在子线程取得图片，在主线程发出请求，发出后给handler发消息2000，失败时发2001；
 * 分享结果由微博客户端回调给页面的 IWeiboHandler.Response
 */
public class SinaShareRunnable implements Runnable {
	private static final String TAG = SinaShareRunnable.class.getSimpleName();
	private final HHShareModel shareModel;
	private final IWeiboShareAPI weiboApi;
	private final Activity activity;
	private final Handler handler;

	/**
	 * @param appKey
	 *            微博的app key，已在 weiboApi 注册时使用
	 */
	public SinaShareRunnable(HHShareModel shareModel, String appKey, IWeiboShareAPI weiboApi, Activity activity,
			Handler handler) {
		this.shareModel = shareModel;
		this.weiboApi = weiboApi;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The transaction id is the current time in milliseconds, giving each request its own
			// string tag.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = buildMessage();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// sendRequest's boolean only tells whether the request was dispatched; obj is
					// null on this path.
					sendResult(weiboApi.sendRequest(activity, request) ? 2000 : 2001, null);
				}
			});
		} catch (Exception e) {
			LogUtils.infoWithThrowable(TAG, "shareToSina", e);
			sendResult(2001, e.getMessage());
		}
	}

	/**
	 * 分享类型0（网页）的文字带描述和链接，类型1（图片）只有标题；有图片时附上图片
	 */
	private WeiboMultiMessage buildMessage() throws Exception {
		WeiboMultiMessage message = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		// Type 0 joins title, description and link with single spaces, for example "Title Desc
		// link"; any other type uses the title alone.
		textObject.text = shareModel.getSinaShareType() == 0
				? shareModel.getTitle() + " " + shareModel.getDescription() + " " + shareModel.getLinkUrl()
				: shareModel.getTitle();
		message.textObject = textObject;
		Bitmap bitmap = shareModel.getThumpBitmap();
		// A non-empty image URL is downloaded synchronously and replaces the thumbnail if it
		// decodes. A failed decode keeps the thumbnail, while a network exception aborts the whole
		// message and leads to 2001.
		if (!TextUtils.isEmpty(shareModel.getImageUrl())) {
			InputStream inputStream = new URL(shareModel.getImageUrl()).openStream();
			Bitmap downloaded = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			if (downloaded != null) {
				bitmap = downloaded;
			}
		}
		// With neither a decoded download nor a thumbnail, the message is sent as text only.
		if (bitmap != null) {
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(bitmap);
			message.imageObject = imageObject;
		}
		return message;
	}

	/**
	 * Used both by the failure path in run and by the posted send.
	 */
	private void sendResult(int code, String message) {
		Message msg = handler.obtainMessage(code);
		msg.obj = message;
		handler.sendMessage(msg);
	}
}
