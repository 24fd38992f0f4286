/*
 * Page that starts a share: it supplies the Activity to launch the share from and receives the
 * result through the SDK's UI listener callbacks.
 */
package com.albetia.hhbaseutils.imp;

import android.app.Activity;

import com.tencent.tauth.IUiListener;

/**
 * 分享到QQ、QQ空间的页面：提供发起分享的Activity，并接收分享结果
 */
public interface HHShareQQImp extends IUiListener {
	Activity getActivity();
}
