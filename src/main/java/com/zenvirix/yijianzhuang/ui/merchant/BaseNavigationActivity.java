/*
 * Opens the AMap route page toward a destination passed in the intent, then speaks the page's
 * navigation prompts. onCreate creates and initialises the voice helper before starting
 * navigation, because the callbacks that follow read it. startNavigation parses the latitude and
 * longitude strings, falling back to 0 for each, builds the end Poi, hands this activity to the
 * route page as its callback and finishes itself. Text prompts go to the helper, stop requests
 * halt it, and leaving the page destroys it.
 */
package com.zenvirix.yijianzhuang.ui.merchant;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.zenvirix.yijianzhuang.utils.NumberUtils;

public class BaseNavigationActivity extends CheckPermissionsActivity implements INaviInfoCallback {

	private NaviVoiceHelper voiceHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化TTS
		voiceHelper = NaviVoiceHelper.create(getApplicationContext());
		voiceHelper.init();
		// 初始化导航
		startNavigation();

	}

	/**
	 * The route page gets this activity as its callback, so the callbacks below still fire after
	 * finish() has run.
	 */
	private void startNavigation() {
		String end_latitude = getIntent().getStringExtra("end_latitude");
		String end_longitude = getIntent().getStringExtra("end_longitude");
		// 根据经纬度构建坐标点
		LatLng latLng = new LatLng(NumberUtils.parseDoubleOrDefault(end_latitude, 0),
				NumberUtils.parseDoubleOrDefault(end_longitude, 0));
		Poi end = new Poi(getIntent().getStringExtra("merchant_name"), latLng, "");
		// 获取AmapNaviPage对象
		AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(),
				// 传入AmapNaviParams对象
				new AmapNaviParams(end), this);

		// The activity closes at once; the route page shown by the navigation library remains the
		// visible screen.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Back ends the whole process, not only this activity.
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onArriveDestination(boolean arg0) {

	}

	@Override
	public void onStartNavi(int arg0) {

	}

	@Override
	public void onCalculateRouteSuccess(int[] ints) {

	}

	@Override
	public void onCalculateRouteFailure(int i) {

	}

	@Override
	public void onReCalculateRoute(int i) {

	}

	@Override
	public void onArrivedWayPoint(int i) {

	}

	@Override
	public void onInitNaviFailure() {

	}

	@Override
	public void onGetNavigationText(String s) {
		// 播放语音
		voiceHelper.playText(s);
	}

	@Override
	public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

	}

	@Override
	public void onExitPage(int i) {
		// Releases the speech engine once the route page is left.
		voiceHelper.destroy();
	}

	@Override
	public void onStrategyChanged(int i) {

	}

	@Override
	public View getCustomNaviBottomView() {
		return null;
	}

	@Override
	public View getCustomNaviView() {
		return null;
	}

	/**
	 * Forwards the navigation page's stop request to the voice helper.
	 */
	@Override
	public void onStopSpeaking() {
		voiceHelper.stopSpeaking();
	}
}
