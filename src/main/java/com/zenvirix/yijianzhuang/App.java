/*
 * Runs once when the process starts: installs the crash handler, then initialises RongIM before
 * any code that connects to it.
 */
package com.zenvirix.yijianzhuang;

import android.app.Application;

import com.zenvirix.yijianzhuang.ui.SplashActivity;
import com.zenvirix.yijianzhuang.utils.CrashHandler;

import io.rong.imkit.RongIM;

/**
 * 应用入口：程序启动时初始化一次崩溃处理和融云
 */
public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 崩溃后重启到闪屏页，闪屏页从"error"参数取到错误信息并上报
		CrashHandler.getInstance().init(this, true, SplashActivity.class);
		// RongConnectionManager和RongHelpService连接前需要初始化
		RongIM.init(this);
	}
}
