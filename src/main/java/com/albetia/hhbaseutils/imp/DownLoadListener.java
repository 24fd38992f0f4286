package com.albetia.hhbaseutils.imp;

/**
 * 下载进度监听
 */
public interface DownLoadListener {
	/**
	 * 下载进度改变
	 * 
	 * @param percent
	 *            已下载的百分比
	 * @param haveSize
	 *            已下载的字节数
	 */
	void onSizeChangedListener(int percent, int haveSize);
}
