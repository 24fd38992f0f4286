/*
 * Builds a screen with three AccountAddFragment pages in a ViewPager and a radio group of bank
 * card, Alipay and WeChat buttons that stay in step with the pager. Tapping a button moves the
 * pager to that button's page, and swiping fires onPageSelected, which checks the matching button.
 * Both switches use the same mapping: page 0 is bank card, page 1 is Alipay, page 2 is WeChat. If
 * the page order changes, both switches and the fragment loop must change together. initListeners
 * uses the views found in initView, so those lookups must have happened first.
 */
package com.zenvirix.yijianzhuang.base.account.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.CommonPSTAdapter;
import com.zenvirix.yijianzhuang.base.account.fragment.AccountAddFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加账户
 */
public class AccountAddActivity extends HHBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * The pager is filled in initValues and drives the radio group through onPageSelected.
	 */
	private ViewPager pager;
	private List<Fragment> fragments;
	private RadioGroup radioGroup;
	private RadioButton bankCardButton;
	private RadioButton wechatButton;
	private RadioButton alipayButton;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.account_activity_add, null);
		pager = findView(view, R.id.vp_account_add);
		radioGroup = findView(view, R.id.rg_account_add);

		bankCardButton = findView(view, R.id.rb_account_add_bank_card);
		wechatButton = findView(view, R.id.rb_account_add_wechat);
		alipayButton = findView(view, R.id.rb_account_add_alipay);
		return view;
	}

	@Override
	public void initValues() {
		setTopTitleRes(R.string.account_add);

		fragments = new ArrayList<>();
		// Creates one fragment per account type, giving three pages in total, which matches the
		// three radio buttons.
		for (int i = 0; i < 3; i++) {
			AccountAddFragment fragment = new AccountAddFragment();
			Bundle bundle = new Bundle();
			// The position argument is one-based: page 0 gets 1, page 1 gets 2 and page 2 gets 3.
			// The fragment receives this value, not the pager index.
			bundle.putInt("position", i + 1);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}

		CommonPSTAdapter adapter = new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), fragments,
				new String[] { "1", "2", "3" });
		pager.setAdapter(adapter);
	}

	@Override
	public void initListeners() {
		bankCardButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		alipayButton.setOnClickListener(this);

		pager.addOnPageChangeListener(this);
	}

	/**
	 * Nothing is posted to this screen's handler, so the method is empty.
	 */
	@Override
	public void processHandlerMsg(Message msg) {

	}

	@Override
	public void onClick(View v) {
		// Button order on screen differs from page order. WeChat goes to page 2 and Alipay to page
		// 1, which is the reverse mapping of onPageSelected.
		switch (v.getId()) {
		case R.id.rb_account_add_bank_card:
			pager.setCurrentItem(0);
			break;
		case R.id.rb_account_add_wechat:
			pager.setCurrentItem(2);
			break;
		case R.id.rb_account_add_alipay:
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Positions outside 0 to 2 leave the radio selection unchanged.
		switch (position) {
		case 0:
			radioGroup.check(R.id.rb_account_add_bank_card);
			break;
		case 1:
			radioGroup.check(R.id.rb_account_add_alipay);
			break;
		case 2:
			radioGroup.check(R.id.rb_account_add_wechat);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
}
