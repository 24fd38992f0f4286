/*
 * Help page that shows a web link inside a WebView. The link comes from the "url" extra when one
 * is given. Otherwise onPageLoad fetches it on a worker thread, picking the endpoint by whether a
 * "helper_id" extra exists. The result code is posted to processHandlerMsg, which sets the load
 * state. The view stays hidden until a page finishes loading, then fades in, and Back moves
 * through the WebView's history before leaving the activity.
 */
package com.zenvirix.yijianzhuang.ui;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseWebActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.setting.SettingRequest;

/**
 * 使用帮助
 */
public class WebViewHelperActivity extends HHBaseWebActivity {
	/**
	 * Bound to R.id.wv_helper in initView; it may still be null until then, so onBackPressed
	 * checks it.
	 */
	private WebView webView;
	/**
	 * Set from the intent extra or by the worker thread in loadHelperPage when the response code
	 * is 100.
	 */
	private String url;

	@Override
	public boolean initOnCreate() {
		setTopTitle(getIntent().getStringExtra("title"));
		url = getIntent().getStringExtra("url");
		// 如果链接不为空就更改状态
		if (!TextUtils.isEmpty(url)) {
			// A supplied link counts as already loaded, and true is returned. Without a link,
			// false is returned and the link is looked up by loadHelperPage.
			changeLoadState(HHLoadState.SUCCESS);
			return true;
		}
		return false;
	}
	
	@Override
	public void onPageLoad() {
		loadHelperPage();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_webview_help, null);
		webView = findView(view, R.id.wv_helper);
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initValues() {
		setupWebView();
	}

	@Override
	public void initListeners() {

	}

	/**
	 * initialize webview
	 */
	private void setupWebView() {
		// The fade runs from fully transparent to opaque over 800 ms, and setFillAfter keeps the
		// final opacity after it ends.
		final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(800);
		animation.setFillAfter(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		// The WebView is hidden while the page loads and is shown by onPageFinished below, so a
		// blank or half-drawn page is never visible.
		webView.setVisibility(View.INVISIBLE);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				changeLoadState(HHLoadState.SUCCESS);
				webView.setVisibility(View.VISIBLE);
				webView.setAnimation(animation);
				animation.start();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back first steps through pages opened inside the WebView and leaves the activity only
		// when there is no history left.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	private void loadHelperPage() {
		final String helperId = getIntent().getStringExtra("helper_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json;
				// With no "helper_id" extra the general usage-help link is requested; with one,
				// that id selects the explanation link.
				if (TextUtils.isEmpty(helperId)) {
					json = SettingRequest.getUseHelperUrl();
				} else {
					json = SettingRequest.getExplainSettingUrl(helperId);
				}
				int code = ResultCodeParser.getResponseCode(json);
				if (code == 100) {
					url = ResultCodeParser.getJsonValue(json, "result", "link_url");
				}
				// The response code travels in arg1 so that processHandlerMsg can pick the load
				// state on the handler side.
				Message msg = obtainMessage();
				msg.what = 0;
				msg.arg1 = code;
				sendMessage(msg);
			}
		}).start();
		
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case 0:
			// Only code 100 gives SUCCESS. NET_ERROR and every other code give FAILED.
			switch (msg.arg1) {
			case ResultCodeParser.NET_ERROR://网络异常
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100://成功
				changeLoadState(HHLoadState.SUCCESS);
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;
		default:
			break;
		}
	}
	
}
