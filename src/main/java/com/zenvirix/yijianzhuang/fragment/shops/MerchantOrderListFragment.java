package com.zenvirix.yijianzhuang.fragment.shops;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.frag.HHBaseRefreshListViewFragement;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.shops.UserOrderListAdapter;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.imp.BaseCallBack;
import com.zenvirix.yijianzhuang.model.shops.UserOrderListModel;
import com.zenvirix.yijianzhuang.ui.merchant.ShopsMerchantInfoActivity;
import com.zenvirix.yijianzhuang.ui.shops.MerchantOrderInfoActivity;
import com.zenvirix.yijianzhuang.ui.shops.MerchantOrderListActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopsLogisticsListActivity;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.List;

/**
 * 商户订单列表Fragment
 */
public class MerchantOrderListFragment extends HHBaseRefreshListViewFragement<UserOrderListModel>
		implements AdapterViewClickListener {
	private UserOrderListAdapter orderAdapter;
	private int resultCode;
	private int selectedPosition = 0;
	private RefreshReceiver refreshReceiver;
	private LocalBroadcastManager broadcastManager;

	/**
	 * 注册刷新订单列表广播
	 */
	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("edit_goods_order_state_success");
		refreshReceiver = new RefreshReceiver();
		broadcastManager = LocalBroadcastManager.getInstance(getPageContext());
		broadcastManager.registerReceiver(refreshReceiver, filter);
	}

	/**
	 * 注销刷新订单列表广播
	 */
	private void unregisterRefreshReceiver() {
		if (null != refreshReceiver) {
			broadcastManager.unregisterReceiver(refreshReceiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterRefreshReceiver();
	}

	@Override
	protected void initData() {
		getBaseTopLayout().removeAllViews();
		getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		}, false);
		// 注册刷新广播
		registerRefreshReceiver();
	}

	@Override
	protected List<UserOrderListModel> requestData(int pageIndex) {
		String jsonString = OrderApi.getUserOrderList(UserSession.getUserId(getPageContext()), "1",
				getArguments().getString("order_state"), pageIndex);
		resultCode = ResultCodeParser.getResponseCode(jsonString);
		return JsonParseUtils.parseList(UserOrderListModel.class, jsonString);
	}

	@Override
	protected BaseAdapter createAdapter(List<UserOrderListModel> list) {
		orderAdapter = new UserOrderListAdapter(getPageContext(), list, "1", this);
		return orderAdapter;
	}

	@Override
	protected void onItemSelected(int position) {
		Intent intent = new Intent(getPageContext(), MerchantOrderInfoActivity.class);
		intent.putExtra("order_id", getDataList().get(position).getOrder_id());
		startActivity(intent);
	}

	@Override
	public void initValues() {
		super.initValues();
		getListView().setDividerHeight(DensityUtils.dip2px(getPageContext(), 8.0F));
	}

	@Override
	protected int getTotalCount() {
		return 30;
	}

	/**
	 * 提交订单操作
	 */
	private void submitOrderAction(final int position, final String logisticsNum) {
		final String userID = UserSession.getUserId(getPageContext());
		final String orderID = getDataList().get(position).getOrder_id();
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String jsonString = OrderApi.sendGoods(logisticsNum, orderID, userID);
				String msg = ResponseUtils.getResponseMessage(jsonString);
				int code = ResultCodeParser.getResponseCode(jsonString);
				if (100 == code) {
					Message handlerMsg = getHandler().obtainMessage();
					handlerMsg.what = 0;
					handlerMsg.obj = msg;
					sendMessage(handlerMsg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	@Override
	public void adapterViewClick(int position, View adapterView) {
		switch (adapterView.getId()) {
		case R.id.tv_goods_order_list_btn_1:
		case R.id.tv_goods_order_list_btn_2:
			selectedPosition = position;
			String btnText = ((TextView) adapterView).getText().toString().trim();
			if (btnText.equals(getString(R.string.not_need_logistics))) {
				DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.is_not_need_logistics),
						new HHDialogListener() {
							@Override
							public void onClick(Dialog dialog, View v) {
								dialog.dismiss();
								submitOrderAction(selectedPosition, "");
							}
						}, new HHDialogListener() {
							@Override
							public void onClick(Dialog dialog, View v) {
								dialog.dismiss();
							}
						}, true);
			}
			if (btnText.equals(getString(R.string.hand_send_goods))) {
				DialogUtils.showLogisticsDialog(getPageContext(), new BaseCallBack() {
					@Override
					public void callBack(Object bean) {
						submitOrderAction(selectedPosition, (String) bean);
					}
				});
			}
			if (btnText.equals(getString(R.string.view_logistics))) {
				Intent intent = new Intent(getPageContext(), ShopsLogisticsListActivity.class);
				intent.putExtra("logistics_number", getDataList().get(position).getLogistics_number());
				intent.putExtra("logistics_company", getDataList().get(position).getLogistics_company());
				startActivity(intent);
			}
			break;
		case R.id.tv_goods_order_list_order_merchant:
			// 商户详情
			Intent intent = new Intent(getPageContext(), ShopsMerchantInfoActivity.class);
			intent.putExtra("merchant_id", getDataList().get(position).getMerchant_id());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送状态修改成功刷新广播
	 */
	private void sendRefreshBroadcast() {
		Intent intent = new Intent("edit_goods_order_state_success");
		LocalBroadcastManager.getInstance(getPageContext()).sendBroadcast(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 5:
				// 修改订单状态
				getDataList().get(selectedPosition).setOrder_state("9");
				orderAdapter.notifyDataSetChanged();
				// 发送广播
				sendRefreshBroadcast();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void processHandlerMsg(final Message msg) {
		super.processHandlerMsg(msg);
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			onRefresh();
			// 发送广播
			sendRefreshBroadcast();
			break;
		case ResponseUtils.MSG_ERROR:
			switch (msg.arg1) {
			case ResultCodeParser.NET_ERROR:
				TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				return;
			default:
				TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
				return;
			}
		case 1000:
			if (100 == resultCode || 101 == resultCode) {
				((MerchantOrderListActivity) (getActivity())).refreshOrderCount();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新订单列表广播
	 *
	 */
	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent) {
				onRefresh();
			}
		}
	}
}
