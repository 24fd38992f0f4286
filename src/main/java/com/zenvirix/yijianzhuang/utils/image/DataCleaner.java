/*
 * Lazy singleton that clears Glide caches. Glide requires memory clearing on the main thread and
 * disk clearing off it, so the memory step runs only when called on the main thread, and the disk
 * step always runs on a new thread.
 */
package com.zenvirix.yijianzhuang.utils.image;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * 图片缓存清理：内存缓存在主线程清，磁盘缓存在子线程清
 */
public class DataCleaner {

	private static DataCleaner instance;

	private DataCleaner() {
	}

	public static DataCleaner getInstance() {
		if (instance == null) {
			instance = new DataCleaner();
		}
		return instance;
	}

	/**
	 * 清理Glide的内存和磁盘缓存
	 */
	public void clearCache(final Context context) {
		// Called from any other thread, the memory cache is left as it is.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Glide.get(context).clearMemory();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Glide.get(context).clearDiskCache();
			}
		}).start();
	}
}
