/*
 * Shows the user's orders as swipeable tabs, one per entry in the my_order string array. Each tab
 * gets an order-list fragment whose "order_state" argument is "-1" for the first tab and the tab
 * index otherwise. The tab strip is bound to the pager and styled here, and the starting tab comes
 * from the intent.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.CommonPSTAdapter;
import com.zenvirix.yijianzhuang.fragment.shops.UserOrderListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表页面
 */
public class UserOrderListActivity extends HHBaseActivity {

	private PagerSlidingTabStrip pst_pager_sliding_strip;
	private ViewPager vp_viewpager;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.shops_activity_user_order, null);
		pst_pager_sliding_strip = findView(view, R.id.pst_pager_sliding_strip);
		vp_viewpager = findView(view, R.id.vp_viewpager);
		return view;
	}

	@Override
	public void initValues() {
		setTopTitleRes(R.string.my_order);
		setupViewPager();
	}

	@Override
	public void initListeners() {
		
	}

	/**
	 * 配置viewPager
	 */
	private void setupViewPager() {
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		String[] tabs = getResources().getStringArray(R.array.my_order);
		for (int i = 0; i < tabs.length; i++) {
			Fragment fragment = new UserOrderListFragment();
			// 第一页为全部订单,其余页按序号传递订单状态
			Bundle b = new Bundle();
			switch (i) {
			case 0:
				// Tab order in the array must line up with the state codes: for example, the tab
				// at index 2 passes state "2".
				b.putString("order_state", "-1");
				break;
			default:
				b.putString("order_state", i + "");
				break;
			}
			fragment.setArguments(b);
			fragmentList.add(fragment);
		}
		CommonPSTAdapter adapter = new CommonPSTAdapter(
				getSupportFragmentManager(), getPageContext(), fragmentList,
				tabs);
		// The offscreen limit equals the tab count, so every fragment stays created while
		// switching tabs.
		vp_viewpager.setOffscreenPageLimit(tabs.length);
		vp_viewpager.setAdapter(adapter);
		// 10 dp is converted to pixels for the gap between pages.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		vp_viewpager.setPageMargin(pageMargin);

		pst_pager_sliding_strip.setViewPager(vp_viewpager);
		pst_pager_sliding_strip.setUnderlineColorResource(R.color.main_color);
		pst_pager_sliding_strip.setIndicatorHeight(DensityUtils.dip2px(
				getPageContext(), 2));
		pst_pager_sliding_strip.setUnderlineHeight(0);
		pst_pager_sliding_strip.setIndicatorColorResource(R.color.main_color);
		pst_pager_sliding_strip.setTextColorResource(R.color.gray_text);
		pst_pager_sliding_strip
				.setSelectedTextColorResource(R.color.main_color);
		pst_pager_sliding_strip.setBackgroundResource(R.color.white);
		pst_pager_sliding_strip.setShouldExpand(true);
		pst_pager_sliding_strip.setDividerColor(Color.WHITE);

		// The "position" extra selects the first visible tab, defaulting to 0; it is applied after
		// the adapter is set.
		int index = getIntent().getIntExtra("position", 0);
		vp_viewpager.setCurrentItem(index);
	}

	@Override
	public void processHandlerMsg(Message msg) {

	}
}
