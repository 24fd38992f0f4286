/*
 * Lists the user's payout accounts and lets them add, make default or delete an account. The title
 * bar's add action opens AccountAddActivity with request code 10, and a RESULT_OK reply reloads
 * the list. When started with "is_choose_account" set to true, tapping a row sends that account
 * back as "model" and closes. The set-default and delete requests run on a new thread each. A
 * response with code 100 is posted to the handler as what 0 or what 1 with the server message, and
 * any other code goes through ResponseUtils.sendErrorMessage. processHandlerMsg then removes the
 * progress dialog, shows the message and, on success, reloads the whole list instead of editing
 * one row.
 */
package com.zenvirix.yijianzhuang.base.account.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.account.AccountApi;
import com.zenvirix.yijianzhuang.base.account.adapter.AccountManagerListAdapter;
import com.zenvirix.yijianzhuang.base.account.model.AccountManagerListModel;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.io.Serializable;
import java.util.List;

/**
 * 账户管理列表页面
 */
public class AccountManagerListActivity extends HHBaseRefreshListViewActivity<AccountManagerListModel>
		implements View.OnClickListener, AdapterViewClickListener {

	/**
	 * This field keeps the adapter made in createAdapter, which is built with the choose flag.
	 */
	private AccountManagerListAdapter adapter;
	private boolean isChoose;// 是否为选择账号

	@Override
	protected void initPageInfo() {
		setTopTitleRes(R.string.account_manager);
		// The flag must be set before createAdapter runs, because it is passed into the adapter
		// there.
		isChoose = getIntent().getBooleanExtra("is_choose_account", false);
		DefaultTopViewManager titleBar = (DefaultTopViewManager) getViewManager().getTopViewManager();
		TextView title = titleBar.getMoreTextView();
		title.setText(R.string.add);
		title.setTextColor(getResources().getColor(R.color.main_color));
		// Adds 10 pixels of right padding so the add label does not touch the screen edge.
		title.setPadding(0, 0, 10, 0);
		titleBar.getMoreLayout().setOnClickListener(this);

		// Tapping the empty-data view starts a new load.
		getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		}, false);
	}

	@Override
	protected List<AccountManagerListModel> getListDataInThread(int page) {
		String json = AccountApi.getAccountList(UserSession.getUserId(getPageContext()), page);
		return JsonParseUtils.parseList(AccountManagerListModel.class, json);
	}

	@Override
	protected BaseAdapter createAdapter(List<AccountManagerListModel> list) {
		adapter = new AccountManagerListAdapter(getPageContext(), list, isChoose);
		return adapter;
	}
	
	@Override
	public void initValues() {
		super.initValues();
		// Removes the list dividers after the base setup has created the list view.
		getListView().setDividerHeight(0);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The code 10 matches the request started from the add action, so only a successfully
			// added account causes a reload.
			case 10:
				onRefresh();
				break;

			default:
				break;
			}
		}

	}

	@Override
	protected void onListItemClick(int position) {
		// Outside choose mode, tapping a row does nothing. The edit actions come through
		// adapterViewClick instead.
		if (isChoose) {
			Intent intent = new Intent();
			intent.putExtra("model", (Serializable) getDataList().get(position));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			Intent intent = new Intent(getPageContext(), AccountAddActivity.class);
			startActivityForResult(intent, 10);
			break;
		default:
			break;
		}

	}

	@Override
	public void adapterViewClick(final int position, View v) {
		switch (v.getId()) {
		case R.id.tv_item_account_edit_default:
			// "1" marks the current default. The comparison is written "1".equals(...) so a null
			// flag just counts as not default, and tapping the current default sends no request.
			if (!"1".equals(getDataList().get(position).getIs_default()))
				setDefaultAccount(position);
			break;
		case R.id.tv_item_account_edit_del:
			// The default account cannot be deleted. The toast explains this and the confirm
			// dialog is skipped.
			if ("1".equals(getDataList().get(position).getIs_default())) {
				TipUtils.getInstance().showToast(getPageContext(), R.string.account_default_not_del);
				break;
			}
			confirmDelete(position);

			break;
		}
	}

	/**
	 * 设置为默认账号
	 */
	public void setDefaultAccount(final int position) {
		// The id is read on the calling thread before the worker starts, so the worker never
		// touches the data list.
		final String accountId = getDataList().get(position).getUser_account_id();

		// The progress dialog shown here is removed in processHandlerMsg, which runs for the
		// success message and for the error message alike.
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading, false);
		new Thread(new Runnable() {
			@Override
			public void run() {

				String result = AccountApi.setDefaultAccount(accountId);
				int resultCode = ResultCodeParser.getResponseCode(result);
				String msg = ResponseUtils.getResponseMessage(result);
				// Only code 100 counts as success. Every other code, including a network failure,
				// goes to the error path.
				if (resultCode == 100) {
					// 成功
					Message handlerMsg = obtainMessage();
					handlerMsg.what = 0;
					handlerMsg.arg1 = position;
					handlerMsg.obj = msg;
					sendMessage(handlerMsg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), resultCode, msg);
				}
			}
		}).start();
	}

	/**
	 * 是否删除账号
	 */
	public void confirmDelete(final int position) {
		// Only the confirm button leads to deleteAccount. Cancel just closes the dialog and
		// nothing is requested.
		DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.account_is_del), new HHDialogListener() {

			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
				deleteAccount(position);
			}
		}, new HHDialogListener() {

			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		}, true);
	}

	/**
	 * 删除账号
	 */
	public void deleteAccount(final int position) {
		final String accountId = getDataList().get(position).getUser_account_id();
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = AccountApi
						.deleteUserAccount(UserSession.getUserId(getPageContext()), accountId);
				int resultCode = ResultCodeParser.getResponseCode(result);
				// The message is read from the response's "msg" value and shown as a toast in
				// either outcome.
				String msg = ResultCodeParser.getJsonValue(result, "msg");
				if (resultCode == 100) {
					// 成功
					Message handlerMsg = obtainMessage();
					handlerMsg.what = 1;
					handlerMsg.arg1 = position;
					handlerMsg.obj = msg;
					sendMessage(handlerMsg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), resultCode, msg);
				}
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The dialog is dismissed before anything else, so every message, including ones the base
		// class handles, removes a progress dialog left showing.
		TipUtils.getInstance().dismissProgressDialog();
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case 0:
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// The list is reloaded from the server so the new default flag shows on every row.
			onRefresh();
			break;
		case 1:
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			onRefresh();
			break;
		case ResponseUtils.MSG_ERROR:
			// For errors, arg1 carries the result code. A network error shows a fixed string, and
			// any other code shows the server's message from obj.
			switch (msg.arg1) {
			case ResultCodeParser.NET_ERROR:
				TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;
			default:
				TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
				break;
			}
			break;

		default:
			break;
		}
	}

}
