/*
 * Full-screen launch screen that gives its base class a local drawable, a local-splash flag and a
 * 3000 ms delay, then opens MainActivity and closes itself when the base reports the splash
 * finished. During initValues it starts a background request for start-page info and saves the
 * returned image path in the user session. It also forwards any "error" extra on the launching
 * intent to the crash reporter.
 */
package com.zenvirix.yijianzhuang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.zenvirix.yijianzhuang.MainActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ApiRequest;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.utils.CrashHandler;
import com.zenvirix.yijianzhuang.utils.UserSession;

public class SplashActivity extends BaseSplashActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content view is set, so both window changes
		// come before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initValues() {
		// The top layout is emptied before the base initialisation runs.
		getBaseTopLayout().removeAllViews();
		// The image-path request runs on its own thread, so it neither blocks nor delays the
		// splash timer.
		updateSplashImage();
		super.initValues();
		// 判断是否有错误信息，有就处理
		String error = getIntent().getStringExtra("error");
		// A crash report is sent only when the launching intent carries a non-empty "error" extra.
		if (!TextUtils.isEmpty(error)) {
			CrashHandler.getInstance().sendCrashReport(getPageContext(), error);
		}
	}

	@Override
	protected void onSplashFinished() {
		startActivity(new Intent(getPageContext(), MainActivity.class));
		// Finishing here removes the splash from the back stack, so pressing Back in MainActivity
		// does not return to it.
		finish();
	}

	@Override
	protected int getSplashImageRes() {
		return R.drawable.start;
	}

	@Override
	protected boolean isLocalSplashEnabled() {
		return true;
	}

	@Override
	protected int getSplashDelay() {
		return 3000;
	}
	
	/**
	 * 更新闪屏图片路径
	 */
	private void updateSplashImage() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = ApiRequest.getStartPageInfo();
				int code = ResultCodeParser.getResponseCode(result);
				String img = ResultCodeParser.getJsonValue(result, "result", "start_page");
				ResultCodeParser.getJsonValue(result, "result", "timestamp");
				Log.i("dbg", "img===" + img);
				// The path is saved only on response code 100; any other code leaves the
				// previously stored value in place.
				if (code == 100) {
					UserSession.putValue(getPageContext(), "preference_splash_drawable_local_path", img);
				}
			}
		}).start();
		
	}

}
