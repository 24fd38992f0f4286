/*
 * Variant of the QQ share that posts an image-and-text item to Qzone. Only send differs, so the
 * threading and the 2000/2001 messages come from the parent.
 */
package com.albetia.hhbaseutils.share;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.albetia.hhbaseutils.imp.HHShareQQImp;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * 分享到QQ空间（图文），消息与 {@link QqShareRunnable} 相同
 */
public class QzoneShareRunnable extends QqShareRunnable {

	public QzoneShareRunnable(HHShareModel shareModel, String appName, Tencent tencent, HHShareQQImp shareImp,
			Handler handler) {
		super(shareModel, appName, tencent, shareImp, handler);
	}

	@Override
	protected void send() {
		Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, shareModel.getTitle());
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, shareModel.getDescription());
		// Same link fallback as the QQ share: the image URL is used when no link is set.
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL,
				TextUtils.isEmpty(shareModel.getLinkUrl()) ? shareModel.getImageUrl() : shareModel.getLinkUrl());
		// Qzone takes a list of image URLs; a null or empty image URL leaves the list empty rather
		// than adding an empty entry.
		ArrayList<String> images = new ArrayList<String>();
		if (!TextUtils.isEmpty(shareModel.getImageUrl())) {
			images.add(shareModel.getImageUrl());
		}
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
		tencent.shareToQzone(shareImp.getActivity(), params, shareImp);
	}
}
