package com.albetia.hhbaseutils;

import android.app.Activity;

/**
 * 媒体库扫描工具类：让新保存的图片出现在相册中
 */
public class MediaScanUtils {

	/**
	 * 扫描文件，加入系统媒体库
	 * 
	 * @param activity
	 * @param filePath
	 *            文件路径
	 */
	public static void scanFile(Activity activity, String filePath) {
		SystemUtils.scanMediaFile(activity, filePath);
	}
}
