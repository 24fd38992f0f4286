/*
 * Shows a user's construction orders on three pager pages that stay in sync with a radio group.
 * Each page is a UserWorkerOrderFragment given mark "1" to "3", the user id and the intent's
 * "type". Tapping a radio button moves the pager, and swiping the pager checks the matching
 * button. A "type" of "2" picks the my-construction title, and any other value uses the
 * construction-order title.
 */
package com.zenvirix.yijianzhuang.ui.construction;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.CommonPSTAdapter;
import com.zenvirix.yijianzhuang.fragment.user.UserWorkerOrderFragment;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 建筑工 订单
 * 
 */
public class UserWorkerOrderActivity extends HHBaseActivity implements
		OnPageChangeListener, OnClickListener {
	private ViewPager vp_worker;
	private RadioGroup rg_worker;
	private RadioButton rb_worker_all, rb_worker_processing, rb_worker_completed;
	private List<Fragment> fragments;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_worker_order, null);
		vp_worker = findView(view, R.id.vp_worker);
		rg_worker = findView(view, R.id.rg_worker);
		rb_worker_all = findView(view, R.id.rb_worker_all);
		rb_worker_processing = findView(view, R.id.rb_worker_processing);
		rb_worker_completed = findView(view, R.id.rb_worker_completed);
		return view;
	}

	@Override
	public void initValues() {
		if (getIntent().getStringExtra("type").equals("2"))
			setTopTitleRes(R.string.my_construction);
		else
			setTopTitleRes(R.string.construction_order);
		String user_id = UserSession.getUserId(getPageContext());
		// fragment
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < 3; i++) {
			UserWorkerOrderFragment workerOrderFragment = new UserWorkerOrderFragment();
			Bundle bundle = new Bundle();
			// Page index 0 to 2 becomes mark "1" to "3", matching the tab titles passed to the
			// adapter.
			bundle.putString("mark", i + 1 + "");
			bundle.putString("user_id", user_id);
			bundle.putString("type", getIntent().getStringExtra("type"));
			workerOrderFragment.setArguments(bundle);
			fragments.add(workerOrderFragment);
		}
		CommonPSTAdapter fragmentAdapter = new CommonPSTAdapter(
				getSupportFragmentManager(), getPageContext(), fragments,
				new String[] { "1", "2", "3" });
		vp_worker.setAdapter(fragmentAdapter);
		// A limit of 3 covers every page, so all three fragments stay alive instead of being
		// rebuilt when the user swipes.
		vp_worker.setOffscreenPageLimit(3);
	}

	@Override
	public void initListeners() {
		rb_worker_all.setOnClickListener(this);
		rb_worker_processing.setOnClickListener(this);
		rb_worker_completed.setOnClickListener(this);
		vp_worker.addOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_worker_all:
			vp_worker.setCurrentItem(0);
			break;
		case R.id.rb_worker_completed:
			vp_worker.setCurrentItem(2);
			break;
		case R.id.rb_worker_processing:
			vp_worker.setCurrentItem(1);
			break;

		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			rg_worker.check(R.id.rb_worker_all);
			break;
		case 1:
			rg_worker.check(R.id.rb_worker_processing);
			break;
		case 2:
			rg_worker.check(R.id.rb_worker_completed);
			break;
		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {

	}

}
