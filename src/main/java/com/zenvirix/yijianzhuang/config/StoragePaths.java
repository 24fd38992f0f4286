/*
 * Builds the app's storage paths once, at class load. The root is a folder on external storage
 * when the SD card is mounted and a fixed folder under the app's internal data path otherwise,
 * with the log, image and APK paths placed under it.
 */
package com.zenvirix.yijianzhuang.config;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.albetia.hhbaseutils.SystemUtils;

/**
 * 存储路径
 *
 */
public class StoragePaths {

	/** 程序存放路劲 */
	@SuppressLint("SdCardPath")
	private static String getRootDir(){
		if(SystemUtils.isSdCardMounted()){
			return Environment.getExternalStorageDirectory().getAbsolutePath()+"/YiJianZhuang/";
		}else{
			return "/data/data/com.zenvirix.yijianzhuang/YiJianZhuang/";
		}
	}
	/** 程序根路径 */
	public static final String rootPath = getRootDir();
	/** log路径 */
	public static final String logPath = getRootDir()+"log/";
	/** apk路径 */
	public static final String apkPath = rootPath + "YiJianZhuang.apk";
	/** 图片保存的路径 */
	public static final String saveImagePath = getRootDir()+"saveImage/";
}
