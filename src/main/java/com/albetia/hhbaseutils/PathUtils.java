package com.albetia.hhbaseutils;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件路径工具类
 */
public class PathUtils {

	/**
	 * 创建目录（含不存在的上级目录）
	 * 
	 * @param dirPath
	 *            目录路径
	 * @return 目录已存在或创建成功返回true
	 */
	public static boolean createDirectory(String dirPath) {
		File dir = new File(dirPath);
		// An existing regular file at the path makes mkdirs fail, so this returns false.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 判断文件或目录是否存在
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 存在返回true
	 */
	public static boolean isFileExist(String filePath) {
		// A null or empty path gives false instead of throwing.
		return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
	}
}
