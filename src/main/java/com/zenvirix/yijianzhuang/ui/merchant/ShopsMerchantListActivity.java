/*
 * Shows the merchant list inside a plain page titled with the good-merchant string. initValues
 * puts a new ShopsMerchantListFragment with argument type "1" into the fl_shops_merchant
 * container, replacing whatever was there. No listeners and no handler messages are used.
 */
package com.zenvirix.yijianzhuang.ui.merchant;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.fragment.shops.ShopsMerchantListFragment;

public class ShopsMerchantListActivity extends HHBaseActivity {

	@Override
	public View initView() {
		return View.inflate(getPageContext(), R.layout.shops_activity_merchant_list, null);
	}

	@Override
	public void initValues() {
		setTopTitleRes(R.string.good_merchant);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		ShopsMerchantListFragment merchantListFragment = new ShopsMerchantListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", "1");
		merchantListFragment.setArguments(bundle);
		// replace swaps out any fragment already in the container rather than stacking a second
		// one.
		transaction.replace(R.id.fl_shops_merchant, merchantListFragment);
		transaction.commit();
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void processHandlerMsg(Message msg) {

	}
}
