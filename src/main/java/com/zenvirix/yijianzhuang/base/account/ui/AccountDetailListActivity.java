/*
 * Shows a paged, refreshable list of either account transactions or point changes for the
 * logged-in user. The intent extra "type" chooses between them: 1, the default, selects the
 * transaction request, title and UserInComeDetailAdapter, and any other value selects the
 * point-change request, title and PointChangeAdapter. Both requests are parsed into
 * UserInComeListModel rows, and pages are requested at 30 rows each.
 */
package com.zenvirix.yijianzhuang.base.account.ui;

import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.account.AccountApi;
import com.zenvirix.yijianzhuang.base.account.adapter.PointChangeAdapter;
import com.zenvirix.yijianzhuang.base.account.adapter.UserInComeDetailAdapter;
import com.zenvirix.yijianzhuang.base.account.model.UserInComeListModel;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.List;

/**
 * 流水明细
 */
public class AccountDetailListActivity extends HHBaseRefreshListViewActivity<UserInComeListModel> {

	/**
	 * This field is set once in initPageInfo, and getListDataInThread and createAdapter both
	 * branch on it.
	 */
	private int listType = 1;

	@Override
	protected void initPageInfo() {
		// A missing extra gives 1, the transaction list. Any other number, for example 2, gets the
		// point-change list.
		listType = getIntent().getIntExtra("type", 1);
		if (1 == listType) {
			setTopTitleRes(R.string.transaction_details);
		} else {
			setTopTitleRes(R.string.point_change);
		}

		// Tapping the empty-data view switches the state back to LOADING.
		getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		}, false);
	}

	@Override
	protected List<UserInComeListModel> getListDataInThread(int page) {
		// The page number comes from the base class. The user id is read from the session on every
		// call.
		String json = "";
		if (1 == listType) {
			json = AccountApi.getAccountChangeRecordList(UserSession.getUserId(getPageContext()), "", page);
		} else {
			json = AccountApi.getPointChangeRecordList(UserSession.getUserId(getPageContext()), page);
		}
		// Both record types share one model class, so the fields the chosen adapter reads must
		// exist in that type's JSON.
		return JsonParseUtils.parseList(UserInComeListModel.class, json);
	}

	@Override
	protected BaseAdapter createAdapter(List<UserInComeListModel> list) {
		if (1 == listType) {
			return new UserInComeDetailAdapter(getPageContext(), list);
		} else {
			return new PointChangeAdapter(getPageContext(), list);
		}
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
	}

	/**
	 * Tapping a row does nothing.
	 */
	@Override
	protected void onListItemClick(int position) {

	}

}
