/*
 * Downloads a URL to a local file over a blocking HttpURLConnection, creating the file's parent
 * directory first, and reports success as a boolean. Any exception is logged and becomes false.
 * The connection is disconnected on every path.
 */
package com.albetia.hhbaseutils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载工具类
 */
public class DownloadUtils {
	private static final String TAG = DownloadUtils.class.getName();

	/**
	 * 下载文件并保存到指定路径（在子线程中调用）
	 * 
	 * @param fileUrl
	 *            文件地址
	 * @param savePath
	 *            保存路径，上级目录不存在时会创建
	 * @return 下载成功返回true
	 */
	public static boolean downloadFile(String fileUrl, String savePath) {
		HttpURLConnection connection = null;
		try {
			PathUtils.createDirectory(new File(savePath).getParent());
			connection = (HttpURLConnection) new URL(fileUrl).openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			// Any status other than 200 counts as failure, so a 206 or a redirect that was not
			// followed returns false without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// getContentLength is -1 when the server sends no length; it is passed on as it is,
			// and no progress listener is given.
			IoUtils.saveStream(connection.getInputStream(), savePath,
					connection.getContentLength(), null);
			return true;
		} catch (Exception e) {
			LogUtils.infoWithThrowable(TAG, "downloadFile", e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
