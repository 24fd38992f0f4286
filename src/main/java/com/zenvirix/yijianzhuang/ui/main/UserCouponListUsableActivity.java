/*
 * Lets the user pick a usable coupon for the merchant and price read from the launching intent,
 * then returns it to the caller. Pages of 30 are fetched on the base class's worker thread: code
 * 100 parses the coupons and code 101 gives an empty list. Tapping a coupon, or the top-bar
 * do-not-use entry, sets RESULT_OK with a "model" extra and finishes; the do-not-use entry sends
 * coupon id "0" with amount "0.00".
 */
package com.zenvirix.yijianzhuang.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.main.UserCouponListAdapter;
import com.zenvirix.yijianzhuang.api.CouponApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.main.UserCouponModel;
import com.zenvirix.yijianzhuang.model.main.UserCouponNumModel;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表(可使用)
 */
public class UserCouponListUsableActivity extends HHBaseRefreshListViewActivity<UserCouponModel>
		implements View.OnClickListener, AdapterViewClickListener {

	/**
	 * Last list returned by getListDataInThread; only codes 100 and 101 replace it.
	 */
	private List<UserCouponModel> couponList;
	private UserCouponNumModel couponNumModel;
	private int resultCode;

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	protected void initPageInfo() {
		setTopTitleRes(R.string.ucl_coupon);
		getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		}, false);
	}

	@Override
	protected List<UserCouponModel> getListDataInThread(int pageIndex) {
		// 1.未使用,2.已使用,3.已过期
		String userId = UserSession.getUserId(getPageContext());
		// State "1" asks for unused coupons only, following the numbering in the comment above.
		String json = CouponApi.getUsableCouponList(getIntent().getStringExtra("merchant_id"),
				getIntent().getStringExtra("price"), "1", pageIndex, userId);
		resultCode = ResultCodeParser.getResponseCode(json);
		if (100 == resultCode) {
			couponNumModel = JsonParseUtils.parseModel(UserCouponNumModel.class, json);
			couponList = couponNumModel.getRelation_list();
		} else if (101 == resultCode) {
			couponList = new ArrayList<>();
		}
		return couponList;
	}

	@Override
	protected BaseAdapter createAdapter(List<UserCouponModel> list) {
		return new UserCouponListAdapter(getPageContext(), list, "5", this);
	}

	@Override
	public void initValues() {
		super.initValues();
		// The cast relies on the default top view manager. Its more slot becomes the do-not-use
		// option, and clicks on it go to onClick.
		DefaultTopViewManager holder = (DefaultTopViewManager) getViewManager().getTopViewManager();
		holder.getMoreTextView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
		holder.getMoreTextView().setTextSize(12);
		holder.getMoreTextView().setText(R.string.not_use_ucl_coupon);
		holder.getMoreLayout().setOnClickListener(this);

	}

	@Override
	protected void onListItemClick(int position) {
		// position indexes the base class's data list, and the chosen model goes back to the
		// caller as the "model" extra.
		UserCouponModel couponModel = getDataList().get(position);
		Intent intent = new Intent();
		intent.putExtra("model", couponModel);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismisses any open progress dialog before the base class handles the message.
		TipUtils.getInstance().dismissProgressDialog();
		super.processHandlerMsg(msg);
	}

	@Override
	public void adapterViewClick(int position, View view) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 不使用优惠券
		case R.id.hh_ll_top_more:
			Intent intent = new Intent();
			// The placeholder is returned through the same "model" extra as a real pick, so the
			// caller reads it the same way.
			UserCouponModel couponModel = new UserCouponModel();
			couponModel.setCoupon_id("0");
			couponModel.setCoupon_amount("0.00");
			intent.putExtra("model", couponModel);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}

	}

}
