/*
 * Shows a user's construction orders one page at a time, fetched from the API with the "user_id",
 * "mark" and "type" arguments, and turns each row's two buttons into actions chosen by the order
 * state and the list type. An action either opens another screen with request code 3 or 4, whose
 * OK result refreshes the list, or runs a delete or state change on a new thread. That thread
 * reports back through the handler with what 0, 1 or the error code. processHandlerMsg then closes
 * the progress dialog, removes or re-labels the in-memory row and notifies the adapter.
 */
package com.zenvirix.yijianzhuang.fragment.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.frag.HHBaseRefreshListViewFragement;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.user.UserWorkerOrderListAdapter;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.construction.UserWorkerOrderModel;
import com.zenvirix.yijianzhuang.model.construction.WorkerOrderModel;
import com.zenvirix.yijianzhuang.ui.PayActivity;
import com.zenvirix.yijianzhuang.ui.construction.UserWorkerAfterSaleActivity;
import com.zenvirix.yijianzhuang.ui.construction.UserWorkerOrderInfoActivity;
import com.zenvirix.yijianzhuang.ui.shops.WorkerAddCommentActivity;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;

import java.util.List;

/**
 * 工匠订单 Fragment
 * @ClassName: UserWorkerOrderFragment
 */
public class UserWorkerOrderFragment extends HHBaseRefreshListViewFragement<WorkerOrderModel> implements
		AdapterViewClickListener {
	/**
	 * Holds the last parsed page response and is replaced on every requestData call.
	 */
	private UserWorkerOrderModel orderModel;
	/**
	 * Kept so processHandlerMsg can notify it after editing rows in place.
	 */
	private UserWorkerOrderListAdapter listAdapter;
	/**
	 * Replaced in initData by the "mark" argument and sent with every list request.
	 */
	private String mark = "1";
	/**
	 * Compared against "1" and "2" in handleOrderAction to decide which states offer actions; also
	 * handed to the adapter and the details screen.
	 */
	private String orderType = "1"; // 订单类型，取自参数 type

	/**
	 * Bundle.getString gives null for a missing key, so both defaults are overwritten even when an
	 * argument is absent.
	 */
	@Override
	protected void initData() {
		orderType = getArguments().getString("type");
		mark = getArguments().getString("mark");
		getBaseTopLayout().removeAllViews();
		// Tapping the no-data view puts the page back into the loading state.
		getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		}, false);
	}

	@Override
	protected List<WorkerOrderModel> requestData(int pageIndex) {
		// pageIndex goes into the URL as text, e.g. page 2 becomes "2".
		String userId = getArguments().getString("user_id");
		orderModel = JsonParseUtils.parseModel(UserWorkerOrderModel.class, 
				UserApiUrls.getConstructionOrderList(pageIndex+"", userId, mark,orderType));
		return orderModel.getConstruction_order_list();
	}

	@Override
	protected void onItemSelected(int position) {
		Intent intent = new Intent(getPageContext(), UserWorkerOrderInfoActivity.class);
		intent.putExtra("construction_order_id",  getDataList().get(position).getConstruction_order_id());
		intent.putExtra("type", orderType);
		// Request code 3 makes onActivityResult refresh when the details screen returns OK.
		startActivityForResult(intent, 3);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes are ignored, so cancelling a screen leaves the list as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 3: // 从订单详情返回
			case 4: // 从支付、评价或售后页面返回
				onRefresh();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * action：1 为第一个按钮，2 为第二个按钮
	 */
	private void handleOrderAction(int index, int action) {
		// index is the row's position in the current data list.
		WorkerOrderModel model = getDataList().get(index);
		String orderState = model.getOrder_state();
		// Example: a row in state "1" on a type "1" list pays on button 1 and asks to delete on
		// button 2; the same row on a type "2" list does nothing.
		switch (orderState) {

		/* 待付款 */
		case "1":
			if (orderType.equals("1")) {
				if(action==1){
					// 立即付款
					Intent intent = new Intent(getPageContext(), PayActivity.class);
					Bundle bundle = new Bundle();
					// PayActivity gets mark 1, the total fee and order number inside a nested
					// Bundle stored under "bundle".
					bundle.putInt("mark", 1);
					bundle.putString("money", getDataList().get(index).getOrder_total_fees());
					bundle.putString("order_sn", getDataList().get(index).getConstruction_order_sn());
					intent.putExtra("bundle", bundle);
					startActivityForResult(intent, 4);
				}else{
					confirmDelete(index);
				}
			}
			break;

		/* 服务中 */
		case "2":
			// Only the type "2" list can report service finished, which sends state "1".
			if (orderType.equals("2")) {
				// 服务完成
				changeOrderState(index,model.getConstruction_order_id(), "1");
			}
			break;

		/* 服务完成 */
		case "3":
			// Only the type "1" list confirms completion, which sends state "2".
			if (orderType.equals("1")) {
				// 确认完成
				changeOrderState(index,model.getConstruction_order_id(), "2");
			}
			break;
		/* 已完成 */
		case "4":
			if (orderType.equals("1")) {
				if(action==1){
					// Opens the review screen with code 4, so a saved review refreshes the list.
					Intent intent = new Intent(getPageContext(), WorkerAddCommentActivity.class);
					intent.putExtra("construction_order_id",getDataList().get(index).getConstruction_order_id());
					startActivityForResult(intent, 4);
				}else{ //删除
					confirmDelete(index);
				}
			}
			break;

		/* 售后 */
		case "5":
			if (orderType.equals("1")) {
				// Here button 2 deletes, and any other action opens after-sale with type "1".
				if(action==2){
				   // 删除
					confirmDelete(index);
				}else{
					Intent intent2 = new Intent(getPageContext(), UserWorkerAfterSaleActivity.class);
					intent2.putExtra("type", "1");
					intent2.putExtra("construction_order_id", getDataList().get(index).getConstruction_order_id());
					startActivityForResult(intent2, 4);
				}
			}
			break;
		/* 售后 */
		case "6":
			// Both buttons open after-sale with type "2" for this list type.
			if (orderType.equals("2")) {
				Intent intent2 = new Intent(getPageContext(), UserWorkerAfterSaleActivity.class);
				intent2.putExtra("type", "2");
				intent2.putExtra("construction_order_id", getDataList().get(index).getConstruction_order_id());
				startActivityForResult(intent2, 4);
			}
			break;
		}
	}
	
	// 确定删除
	public void confirmDelete(final int position) {
		// Only the positive button goes on to deleteOrder; the other just closes the dialog.
		DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.really_delete),
				new HHDialogListener() {
					@Override
					public void onClick(Dialog dialog, View button) {
						dialog.dismiss();
						deleteOrder(position);
					}
				}, new HHDialogListener() {
					@Override
					public void onClick(Dialog dialog, View button) {
						dialog.dismiss();
					}
				}, true);
	}

	// 删除
	private void deleteOrder(final int position) {
		// This progress dialog is closed in processHandlerMsg, which runs for success and error
		// alike.
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request runs on a new thread; a result code of 100 counts as success.
				String result = UserApiUrls.deleteConstructionOrder(getDataList().get(position).getConstruction_order_id());
				int resultCode = ResultCodeParser.getResponseCode(result);
				String message = ResponseUtils.getResponseMessage(result);
				if (100 == resultCode) {// 成功
					// what 0 carries the row position, read back as arg1, and the server message
					// as obj.
					ResponseUtils.sendHandlerMessage(getHandler(), 0, position, message);
				} else {
					// 失败
					ResponseUtils.sendErrorMessage(getHandler(), resultCode, message);
				}
			}
		}).start();
	}
	// 改变订单状态
	private void changeOrderState(final int position, final String orderId, final String state) {
		// Same thread-and-handler pattern as deleteOrder, but with what 1 on success.
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserApiUrls.editConstructionOrder(orderId, state);
				int resultCode = ResultCodeParser.getResponseCode(result);
				String message = ResponseUtils.getResponseMessage(result);
				if (100 == resultCode) {// 成功
					// Maps the sent state to arg2: "2" gives 2 (row becomes "4"), anything else
					// gives 1 (row becomes "3").
					if(state.equals("2")){
						ResponseUtils.sendHandlerMessage(getHandler(), 1, position, 2, message);
					}else{					
						ResponseUtils.sendHandlerMessage(getHandler(), 1, position, 1, message);
					}
				} else {
					// 失败
					ResponseUtils.sendErrorMessage(getHandler(), resultCode, message);
				}
			}
		}).start();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Every time the fragment becomes visible the list reloads from the first page request
		// onward.
		if (isVisibleToUser) {
			onRefresh();
		}
	}

	@Override
	protected BaseAdapter createAdapter(List<WorkerOrderModel> list) {
		// Passing this as the listener routes the row buttons to adapterViewClick.
		listAdapter = new UserWorkerOrderListAdapter(getPageContext(), list, this, orderType);
		return listAdapter;
	}

	@Override
	public void adapterViewClick(int position, View view) {
		WorkerOrderModel model = getDataList().get(position);
		String orderState = model.getOrder_state();
		// Only the two row buttons are handled; clicks on any other view are ignored.
		switch (view.getId()) {
		case R.id.tv_worker_order_btn1:
			handleOrderAction(position, 1);
			break;
		case R.id.tv_worker_order_btn2:
			handleOrderAction(position, 2);
			break;

		default:
			break;
		}
	}

	@Override
	protected int getTotalCount() {
		// Returns the fixed value 30 whatever has been loaded.
		return 30;
	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		// Closed for every message, including errors.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0: // 删除成功
			TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			// Removes the row at the position captured when the delete started.
			getDataList().remove(msg.arg1);
			listAdapter.notifyDataSetChanged();
			break;
		case 1: // 状态修改成功
			TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			if(msg.arg2==1){
				// arg2 1 means the worker finished service ("1" sent), so the row becomes state
				// "3"; otherwise it becomes "4".
				getDataList().get(msg.arg1).setOrder_state("3");
			}else{
				getDataList().get(msg.arg1).setOrder_state("4");
			}
			listAdapter.notifyDataSetChanged();
			break;
		case ResponseUtils.MSG_ERROR:
			// A network failure shows the shared network-error text; other failures show the
			// server's message.
			if (ResultCodeParser.NET_ERROR == msg.arg1) {
				TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
			} else {
				TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			}
			break;
		default:
			break;
		}
	}

}
