/*
 * Shows the user's coupons in three tabs, one UserCouponListFragment per state 1 to 3, held in a
 * ViewPager that a PagerSlidingTabStrip is bound to. Each fragment gets the user id, merchant id
 * "-1" and price "0" as arguments. The add button opens CouponCenterListActivity for a result, and
 * all three fragments are refreshed on RESULT_OK and on every resume after the first.
 * setCouponCounts writes counts into the tab titles.
 */
package com.zenvirix.yijianzhuang.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.CommonPSTAdapter;
import com.zenvirix.yijianzhuang.fragment.coupon.UserCouponListFragment;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表
 */
public class UserCouponListActivity extends HHBaseActivity {

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private TextView addButton;
	/**
	 * Skips the refresh on the first onResume, which comes right after the fragments are created.
	 */
	private boolean isFirstResume = true;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_user_coupon_list, null);
		viewPager = findView(view, R.id.vp_ucl_coupon);
		tabStrip = findView(view, R.id.pst_ucl_coupon);
		addButton = findView(view, R.id.tv_ucl_coupon_add);
		return view;
	}

	@Override
	public void initValues() {
		setTopTitleRes(R.string.ucl_coupon);
		// initFragments must run before initTabStrip, since the strip binds to the pager and its
		// adapter.
		initFragments();
		initTabStrip();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.info("zxk", "isfirst==" + isFirstResume);
		if (!isFirstResume) {
			for (int i = 0; i < fragments.size(); i++) {
				((UserCouponListFragment) fragments.get(i)).onRefresh();
			}

		}
		isFirstResume = false;
	}

	@Override
	public void initListeners() {
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getPageContext(), CouponCenterListActivity.class);
				intent.putExtra("merchant_id",
						"-1");
				// Request code 0 is the value onActivityResult matches to refresh the lists.
				startActivityForResult(intent, 0);

			}
		});
	}

	private void initFragments() {
		fragments = new ArrayList<>();
		String[] titleArray = getResources().getStringArray(R.array.ucl_coupon_type);
		UserCouponListFragment fragment;
		Bundle args;
		// i runs from 1 to 3, giving the state values listed in the comment below. The titles come
		// from a string array in that same order.
		for (int i = 1; i < 4; i++) {
			fragment = new UserCouponListFragment();
			// 1.未使用,2.已使用,3.已过期
			args = new Bundle();
			args.putString("state", "" + i);
			args.putString("user_id", UserSession.getUserId(getPageContext()));
			args.putString("merchant_id",  "-1");
			args.putString("price", "0");
			fragment.setArguments(args);
			fragments.add(fragment);
		}
		CommonPSTAdapter adapter = new CommonPSTAdapter(getSupportFragmentManager(),
				getPageContext(), fragments, titleArray);
		// With the limit set to the number of titles, all three fragments stay alive, so the
		// refresh loops reach each one.
		viewPager.setOffscreenPageLimit(titleArray.length);
		viewPager.setAdapter(adapter);
		viewPager.setPageMargin(DensityUtils.dip2px(getPageContext(), 10));
	}

	private void initTabStrip() {
		tabStrip.setViewPager(viewPager);
		// 下划线颜色
		tabStrip.setUnderlineColorResource(R.color.main_color);
		// 指示器高度
		tabStrip.setIndicatorHeight(DensityUtils.dip2px(getPageContext(), 3));
		// 底边线的高度
		tabStrip.setUnderlineHeight(0);
		// 指示器的颜色
		tabStrip.setIndicatorColorResource(R.color.main_color);
		// 分割线颜色
		tabStrip.setDividerColor(getResources().getColor(R.color.white));
		// 字体颜色
		tabStrip.setTextColorResource(R.color.gray_text);
		// 选中字体颜色
		tabStrip.setSelectedTextColorResource(R.color.black_text);
		tabStrip.setShouldExpand(true);
	}

	/**
	 * 给选项卡设置优惠券数量
	 */
	public void setCouponCounts(String validNum, String useNum, String outNum) {
		// Each tab title is replaced only when its count is non-empty. Tab indexes 0, 1 and 2
		// match states 1, 2 and 3.
		if (!TextUtils.isEmpty(validNum)) {
			String tab1Format = String.format(getString(R.string.ucl_format_unused_num), validNum);
			tabStrip.setTabTitle(0, tab1Format);
		}
		if (!TextUtils.isEmpty(useNum)) {
			String tab2Format = String.format(getString(R.string.ucl_format_used_num), useNum);
			tabStrip.setTabTitle(1, tab2Format);
		}
		if (!TextUtils.isEmpty(outNum)) {
			String tab3Format = String.format(getString(R.string.ucl_format_expired_num), outNum);
			tabStrip.setTabTitle(2, tab3Format);
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 0 refreshes the fragments; other returns leave the
		// lists unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0: {
				for (int i = 0; i < fragments.size(); i++) {
					((UserCouponListFragment) fragments.get(i)).onRefresh();
				}
				break;
			}

			default:
				break;
			}
		}
	}
}
