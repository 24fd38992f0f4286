/*
 * Starts and stops RongHelpService, first checking the running-services list by class name so it
 * is not started twice. When the service is already running but RongIM is not CONNECTED,
 * startRongService stops and restarts it, which runs onStartCommand again and so reconnects.
 */
package com.zenvirix.yijianzhuang.rong;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.albetia.hhbaseutils.LogUtils;

import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 * 融云服务启动类
 * 
 */
public class RongServiceUtils {
	/** 日志标签*/
	private static final String TAG = RongServiceUtils.class.getSimpleName();

	/**
	 * 判断服务是否在运行
	 * @param context 上下文对象
	 * @param className 类名
     * @return 是否在运行
     */
	public static boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; an empty list returns false at once.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			// Compares the full class name exactly, so only a match on the complete
			// package-qualified name counts.
			if (serviceList.get(i).service.getClassName().toString().equals(className)) {
				isRunning = true;
				break;
			}
		}
		LogUtils.info(TAG, "ServiceUtils==" + isRunning + "==" + className);
		return isRunning;
	}

	/**
	 * 启动融云相关服务
	 * @param context 上下文对象
	 */
	public static void startRongService(Context context) {
		// The class name is a string literal, so it has to change together with any move or rename
		// of RongHelpService.
		if (!isServiceRunning(context, "com.zenvirix.yijianzhuang.rong.RongHelpService")) {
		    context.startService(new Intent(context, RongHelpService.class));
	    } else {
		    LogUtils.info("devtag", "startServiceConnectionStatus===" + RongIMClient.getInstance().getCurrentConnectionStatus());
		    // Stop then start forces a fresh onStartCommand, which registers listeners again and
		    // calls connectRong.
		    if (RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
			    context.stopService(new Intent(context, RongHelpService.class));
			    context.startService(new Intent(context, RongHelpService.class));
		    }
	    }
    }

	/**
	 * 关闭帮助的服务
	 * @param context 上下文对象
	 */
	public static void stopRongService(Context context) {
		if (isServiceRunning(context, "com.zenvirix.yijianzhuang.rong.RongHelpService")) {
			context.stopService(new Intent(context, RongHelpService.class));
		}
	}
}
