/*
 * Reads the version name and version code from the package manager, either for this app or for a
 * named package. A missing package yields an empty name or code 0 instead of an exception.
 */
package com.albetia.hhbaseutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 应用信息工具类
 */
public class HHAppUtils {

	/**
	 * 获取当前应用的版本名称
	 * 
	 * @param context
	 * @return 版本名称，获取失败返回""
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context, null);
		// versionName can be null when the manifest does not set it, which is why it needs a
		// second check.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 获取应用的版本号
	 * 
	 * @param context
	 * @param packageName
	 *            包名，为空时取当前应用
	 * @return 版本号，获取失败返回0
	 */
	public static int getVersionCode(Context context, String packageName) {
		PackageInfo info = getPackageInfo(context, packageName);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * A null or empty package name falls back to this app's own package. NameNotFoundException
	 * becomes null, and both public methods turn that into their defaults.
	 */
	private static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(
					TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
