/*
 * Shows the signed-in user's saved addresses in a refreshable list. When started with
 * isChooseAddress set to true, it returns the tapped address to the caller. The base class drives
 * getListDataInThread and createAdapter. Add and edit open UserAddressAddActivity for a result and
 * refresh the list on RESULT_OK. Delete and set-default run their requests on worker threads and
 * post message 2 or 3, or hand an error to ResponseUtils. processHandlerMsg turns these into
 * toasts and list updates on the main thread.
 */
package com.zenvirix.yijianzhuang.base.address.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.address.AddressRequestBuilder;
import com.zenvirix.yijianzhuang.base.address.adapter.UserAddressAdapter;
import com.zenvirix.yijianzhuang.base.address.model.UserAddressListModel;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.List;

/**
 * 用户的地址管理;也是在提交订单的时候选择地址使用
 */
public class UserAddressListActivity extends HHBaseRefreshListViewActivity<UserAddressListModel> implements View.OnClickListener, AdapterViewClickListener {
	/** 用户的地址列表的适配器 */
	private UserAddressAdapter adapter;

	@Override
	protected void initPageInfo() {
		setTopTitleRes(R.string.ua_manager);
		// The cast requires the top bar to be a DefaultTopViewManager, or a ClassCastException is
		// thrown. Its "more" slot becomes the add button, and the click is taken by the layout,
		// not the text view.
		DefaultTopViewManager topViewManager = ((DefaultTopViewManager) getViewManager().getTopViewManager());
		topViewManager.getMoreTextView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_color));
		topViewManager.getMoreTextView().setTextSize(14);
		topViewManager.getMoreTextView().setText(getString(R.string.add));
		topViewManager.getMoreLayout().setOnClickListener(this);
	}

	@Override
	public void initValues() {
		super.initValues();
		getListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.background));
	}

	@Override
	protected List<UserAddressListModel> getListDataInThread(int index) {
		// The full address list for the user comes from one request; index is not sent, so the
		// result does not depend on it.
		String result = AddressRequestBuilder.buildListRequest(UserSession.getUserId(getPageContext()));
		return JsonParseUtils.parseList(UserAddressListModel.class, result);
	}

	@Override
	protected BaseAdapter createAdapter(List<UserAddressListModel> list) {
		// The choose-mode flag goes to the adapter as well as being read in onListItemClick, so
		// both use the same intent extra.
		adapter = new UserAddressAdapter(getPageContext(), list, getIntent().getBooleanExtra("isChooseAddress", false));
		return adapter;
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	// 确定删除的方法，根据什么确定那一位删除。
	private void confirmDelete(final int position) {
		// Only the first listener starts deleteAddress; the second just closes the dialog.
		DialogUtils.showConfirmDialog(getPageContext(), getPageContext().getString(R.string.ua_sure_delete), new HHDialogListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				deleteAddress(position);
			}
		}, new HHDialogListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}

	// 请求删除
	private void deleteAddress(final int position) {
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.ua_deleting, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The address id is read from getDataList() by position on the worker thread. The
				// same position goes back in arg2, so processHandlerMsg removes that row.
				String result = AddressRequestBuilder.buildDeleteRequest(getDataList().get(position).getAddress_id());
				int code = ResultCodeParser.getResponseCode(result);
				String msg = ResponseUtils.getResponseMessage(result);
				// Only code 100 counts as success. Any other code, including a network error, goes
				// to ResponseUtils.sendErrorMessage together with the handler and the server text.
				if (code == 100) {
					// 切换到主线程
					Message message = obtainMessage();
					message.what = 2;
					message.arg2 = position;
					message.obj = msg;
					sendMessage(message);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	// 设置默认地址
	private void setDefaultAddress(final int position) {
		// userId and addressId are read on the main thread before the worker starts, so the worker
		// thread never touches the list.
		final String userId = UserSession.getUserId(getPageContext());
		final String addressId = getDataList().get(position).getAddress_id();
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.ua_setting, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = AddressRequestBuilder.buildSetDefaultRequest(userId, addressId);
				int code = ResultCodeParser.getResponseCode(result);
				String msg = ResponseUtils.getResponseMessage(result);
				if (code == 100) {
					// 切换到主线程
					Message message = obtainMessage();
					// For message 3, processHandlerMsg reloads the whole list instead of editing
					// one row, so arg2 is not read there.
					message.what = 3;
					message.arg2 = position;
					message.obj = msg;
					sendMessage(message);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 comes from adding and 1 from editing; either one reloads the list, but only
		// when the add screen answered RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
			case 1:
				onRefresh();// 刷新
				break;
			}
		}
	}

	// 参数是在列表上面单击的第几个
	@Override
	protected void onListItemClick(int position) {
		// 判断是否是选择地址，然后进行传值，把选择地区的模块传回来
		if (getIntent().getBooleanExtra("isChooseAddress", false)) {
			Intent intent = new Intent();
			intent.putExtra("model", getDataList().get(position));// 需要model序列化
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void adapterViewClick(int position, View view) {
		// Clicks on views inside a row arrive here with that row's position, and the view id
		// chooses set-default, edit or delete.
		switch (view.getId()) {
		case R.id.tv_iuam_default:
			// 设置是默认地址，根据什么确定那一个是默认地址，点了默认地址几个字
			setDefaultAddress(position);
			break;
		case R.id.tv_address_edit:
			Intent editIntent = new Intent(getPageContext(), UserAddressAddActivity.class);
			editIntent.putExtra("isEdit", true);
			editIntent.putExtra("address_id", getDataList().get(position).getAddress_id());
			// Edit uses request code 1 with isEdit and address_id, so a successful edit triggers
			// onActivityResult's refresh.
			startActivityForResult(editIntent, 1);
			break;
		case R.id.tv_address_del:
			confirmDelete(position);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			// Adding uses request code 0 with no extras; the add screen then starts in its
			// non-edit mode.
			startActivityForResult(new Intent(getPageContext(), UserAddressAddActivity.class), 0);
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// super runs first so the base list class can handle its own messages; after that the
		// progress dialog is dismissed for every message.
		super.processHandlerMsg(msg);
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 2:
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// arg2 holds the deleted row's position. The row is removed locally instead of
			// reloading, and a list that becomes empty switches to NODATA.
			getDataList().remove(msg.arg2);
			adapter.notifyDataSetChanged();
			if (getDataList().size() == 0) {
				changeLoadState(HHLoadState.NODATA);
			}
			break;
		case 3:
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			onRefresh();
			break;
		case ResponseUtils.MSG_ERROR:
			// This branch reads the result code from arg1 and the text from obj. NET_ERROR shows
			// the fixed network string, and any other code shows the server's message.
			switch (msg.arg1) {
			case ResultCodeParser.NET_ERROR:
				TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;
			default:
				TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
				break;
			}
			break;
		}

	}
}
