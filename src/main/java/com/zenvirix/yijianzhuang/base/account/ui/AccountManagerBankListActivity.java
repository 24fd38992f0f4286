/*
 * Lists the supported banks a page at a time, 30 rows per page. When a row is tapped, it returns
 * that bank's model to the calling screen under the extra "model" with RESULT_OK and closes. The
 * caller must have started this screen for a result to receive the choice.
 */
package com.zenvirix.yijianzhuang.base.account.ui;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.account.AccountApi;
import com.zenvirix.yijianzhuang.base.account.adapter.AccountBankListAdapter;
import com.zenvirix.yijianzhuang.base.account.model.AccountManagerBankListModel;

import java.io.Serializable;
import java.util.List;

/**
 * 选择支持的银行卡
 */
public class AccountManagerBankListActivity extends HHBaseListViewActivity<AccountManagerBankListModel> {

	@Override
	protected void initListConfig() {
		setTopTitleRes(R.string.bank_list);
	}

	@Override
	protected List<AccountManagerBankListModel> loadPageData(int page) {
		String json = AccountApi.getBankList(page);
		return JsonParseUtils.parseList(
				AccountManagerBankListModel.class, json);
	}

	@Override
	protected BaseAdapter createAdapter(List<AccountManagerBankListModel> list) {
		return new AccountBankListAdapter(getPageContext(), list);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	protected void onItemClicked(int position) {

		Intent intent = new Intent();
		// The cast to Serializable only works if AccountManagerBankListModel implements
		// Serializable.
		intent.putExtra("model", (Serializable) getDataList().get(position));

		setResult(RESULT_OK, intent);
		// The screen closes right after the result is set, so only one bank can be picked per
		// launch.
		finish();
	}

}
