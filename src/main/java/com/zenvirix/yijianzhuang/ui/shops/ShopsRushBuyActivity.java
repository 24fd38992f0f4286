/*
 * Shows rush-buy sessions as a horizontal strip of time slots above a ViewPager that holds one
 * goods fragment per slot, and keeps the two in step. onPageLoad fetches the session list on a
 * background thread into rushBuyModel and posts message 0 with the response code, which
 * processHandlerMsg turns into a load state. initValues reads rushBuyModel, so it depends on that
 * fetch having filled it. It builds the slot adapter and the fragments from the same list, so
 * strip positions and pager pages share indexes. Slot taps and strip selection move the pager, and
 * pager swipes move the strip.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.CommonPSTAdapter;
import com.zenvirix.yijianzhuang.adapter.main.ShopsRushBuyTimeAdapter;
import com.zenvirix.yijianzhuang.api.RequestBuilder;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.fragment.shops.ShopsRushBuyGoodsFragment;
import com.zenvirix.yijianzhuang.model.main.MainRushBuyModel;
import com.zenvirix.yijianzhuang.model.main.MainRushBuyTimeListModel;
import com.zenvirix.yijianzhuang.view.AutoLocateHorizontalView;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢购
 */
public class ShopsRushBuyActivity extends HHBaseDataActivity
		implements ViewPager.OnPageChangeListener, ShopsRushBuyTimeAdapter.OnItemClickListener {

	/**
	 * Strip of time slots whose selected position mirrors the pager's current page.
	 */
	private AutoLocateHorizontalView timeView;
	private ViewPager goodsPager;
	/**
	 * Written by the worker thread in loadRushBuyData and read by initValues.
	 */
	private MainRushBuyModel rushBuyModel;

	@Override
	public boolean initOnCreate() {
		setTopTitleRes(R.string.rush_buy);
		return false;
	}

	@Override
	public void onPageLoad() {
		loadRushBuyData();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.shops_activity_rush_buy, null);
		timeView = findView(view, R.id.hv_rush_buy);
		goodsPager = findView(view, R.id.vp_rush_buy);
		return view;
	}

	@Override
	public void initValues() {
		// 设置时间列表
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		timeView.setHasFixedSize(true);
		timeView.setLayoutManager(manager);
		timeView.setOnSelectedPositionChangedListener(new AutoLocateHorizontalView.OnSelectedPositionChangedListener() {
			@Override
			public void onSelectedPositionChanged(int position) {
				goodsPager.setCurrentItem(position);
			}
		});
		// The adapter and the fragment loop below both walk getRush_buy_time_list, so slot i and
		// page i refer to the same session.
		ShopsRushBuyTimeAdapter adapter = new ShopsRushBuyTimeAdapter(getPageContext(), rushBuyModel.getRush_buy_time_list());
		adapter.setOnItemClickListener(this);
		// 设置商品列表
		List<Fragment> list = new ArrayList<>();
		// If several slots have state "1" the last one wins, and if none has it the first slot is
		// used. For example, states ["2","1","0"] give selectedIndex 1.
		int selectedIndex = 0;
		for (int i = 0; i < rushBuyModel.getRush_buy_time_list().size(); i++) {
			MainRushBuyTimeListModel model = rushBuyModel.getRush_buy_time_list().get(i);
			if ("1".equals(model.getState())) {
				selectedIndex = i;
			}
			ShopsRushBuyGoodsFragment fragment = new ShopsRushBuyGoodsFragment();
			Bundle bundle = new Bundle();
			// Each fragment receives its session id and state as arguments.
			bundle.putString("rush_buy_time_id", model.getRush_buy_time_id());
			bundle.putString("state", model.getState());
			fragment.setArguments(bundle);
			list.add(fragment);
		}
		timeView.setInitPos(selectedIndex);
		timeView.setItemCount(5);
		timeView.setAdapter(adapter);
		CommonPSTAdapter pagerAdapter = new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), list);
		goodsPager.setAdapter(pagerAdapter);

		// The offscreen limit equals the slot count, so the pager keeps every goods fragment once
		// it has been created instead of destroying pages as the user swipes.
		goodsPager.setOffscreenPageLimit(rushBuyModel.getRush_buy_time_list().size());
		// Strip and pager start on the same index.
		timeView.setSelectedPosition(selectedIndex);
		goodsPager.setCurrentItem(selectedIndex);

	}

	@Override
	public void initListeners() {
		goodsPager.addOnPageChangeListener(this);
	}

	/**
	 * 请求列表数据
	 */
	private void loadRushBuyData() {
		new Thread() {
			@Override
			public void run() {
				String json = RequestBuilder.getRushBuyList();
				// Parsing and the code check both run on the worker thread; the code goes back in
				// arg1 under what 0.
				rushBuyModel = JsonParseUtils.parseModel(MainRushBuyModel.class, json);
				int code = ResultCodeParser.getResponseCode(json);
				Message msg = obtainMessage();
				msg.what = 0;
				msg.arg1 = code;
				sendMessage(msg);

			}
		}.start();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Together with onSelectedPositionChanged and onTimeItemClick, this keeps the strip and
		// the pager in step both ways.
		timeView.setSelectedPosition(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onTimeItemClick(View view, int pos) {
		goodsPager.setCurrentItem(pos);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Closes any progress dialog first, whatever the message.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
			case 0:
				// NET_ERROR marks the load as failed, code 100 marks success, and any other code
				// shows the no-data state.
				switch (msg.arg1) {
					case ResultCodeParser.NET_ERROR:
						changeLoadState(HHLoadState.FAILED);
						break;
					case 100:
						changeLoadState(HHLoadState.SUCCESS);
						break;
					default:
						changeLoadState(HHLoadState.NODATA);
						break;
				}

				break;

			default:
				break;
		}
	}
}
