/*
 * Wraps android.util.Log with one static level that gates every call.
 */
package com.albetia.hhbaseutils;

import android.util.Log;

/**
 * 一个简单的log输出类
 * 
 */
public class LogUtils {
	/**
	 * A higher level turns on more output: 1 gives info only, 2 adds warnings, the default 3 adds
	 * errors, and 0 or less silences everything.
	 */
	private static int level = 3;

	public static void info(String tag, String msg) {
		if (level > 0) {
			Log.i(tag, msg);
		}
	}

	public static void infoWithThrowable(String tag, String msg, Throwable e) {
		if (level > 0) {
			// e must be non-null, because its class and message are appended to msg.
			Log.i(tag, msg + "===" + e.getClass() + "==" + e.getMessage());
		}
	}

	public static void warnWithThrowable(String tag, String msg, Throwable e) {
		if (level > 1) {
			Log.w(tag, msg + "===" + e.getClass() + "==" + e.getMessage());
		}
	}

	public static void error(String tag, String msg) {
		if (level > 2) {
			Log.e(tag, msg);
		}
	}

	public static void errorWithThrowable(String tag, String msg, Throwable e) {
		if (level > 2) {
			Log.e(tag, msg + "===" + e.getClass() + "==" + e.getMessage());
		}
	}

	/**
	 * 设置Log的level
	 * 
	 * @param level
	 */
	public static void setLevel(int level) {
		LogUtils.level = level;
	}
}
