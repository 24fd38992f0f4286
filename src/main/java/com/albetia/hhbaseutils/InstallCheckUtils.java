/*
 * Tells whether an app with a given package name is installed by asking the package manager for
 * its package info; NameNotFoundException means it is not installed.
 */
package com.albetia.hhbaseutils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查第三方客户端是否安装
 */
public class InstallCheckUtils {

	/**
	 * 微信是否安装
	 */
	public static boolean isWeChatInstalled(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}

	/**
	 * QQ是否安装
	 */
	public static boolean isQqInstalled(Context context) {
		return isInstalled(context, "com.tencent.mobileqq");
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			// Flags 0 asks only for basic info. The result is discarded, because success alone is
			// the answer.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
