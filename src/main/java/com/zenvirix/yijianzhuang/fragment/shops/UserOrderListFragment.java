/*
 * Shows a paged, refreshable list of the current user's shop orders, filtered by the "order_state"
 * fragment argument. Row buttons arrive in adapterViewClick and are told apart by their visible
 * label: some open other screens for a result, others ask for confirmation and then call OrderApi
 * on a worker thread. Worker results come back as handler messages to processHandlerMsg, which
 * shows a toast, reloads the list and sends the local "edit_goods_order_state_success" broadcast.
 * Every registered instance of this fragment, this one included, reloads when that broadcast
 * arrives, so order lists for different states stay in step.
 */
package com.zenvirix.yijianzhuang.fragment.shops;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.frag.HHBaseRefreshListViewFragement;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.shops.UserOrderListAdapter;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.shops.UserOrderListModel;
import com.zenvirix.yijianzhuang.ui.PayActivity;
import com.zenvirix.yijianzhuang.ui.merchant.ShopsMerchantInfoActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopInputLogisticNumActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopsAddCommentActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopsApplyForAfterSaleActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopsLogisticsListActivity;
import com.zenvirix.yijianzhuang.ui.shops.UserOrderInfoActivity;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.List;

public class UserOrderListFragment extends HHBaseRefreshListViewFragement<UserOrderListModel> implements AdapterViewClickListener {

    /**
     * Kept from createAdapter so that onActivityResult can call notifyDataSetChanged after it
     * edits a row in place.
     */
    private UserOrderListAdapter orderAdapter;
    /**
     * Receiver and manager stay null until initData registers them, and onDestroy unregisters the
     * same instance.
     */
    private OrderStateReceiver orderStateReceiver;
    private LocalBroadcastManager broadcastManager;
    /**
     * Index of the row whose button 1 or 2 was tapped last; onActivityResult patches this row, so
     * it must be set before any screen is started for a result.
     */
    private int selectedPosition = 0;


    /**
     * Listens for the same action that broadcastOrderStateChange sends, so any state change made
     * from one order list reloads every list that is alive.
     */
    private void registerOrderStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("edit_goods_order_state_success");
        orderStateReceiver = new OrderStateReceiver();
        broadcastManager = LocalBroadcastManager.getInstance(getPageContext());
        broadcastManager.registerReceiver(orderStateReceiver, filter);
    }

    private void unregisterOrderStateReceiver() {
        // If initData never ran, no receiver exists and there is nothing to unregister.
        if (null != orderStateReceiver) {
            broadcastManager.unregisterReceiver(orderStateReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterOrderStateReceiver();
    }


    @Override
    protected void initData() {
        // Removes every view in the base class's top layout, so the list is shown with no header.
        getBaseTopLayout().removeAllViews();
        // Tapping the no-data view puts the page back into the LOADING state.
        getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeLoadState(HHLoadState.LOADING);
            }
        }, false);
        registerOrderStateReceiver();
    }

    @Override
    protected BaseAdapter createAdapter(List<UserOrderListModel> list) {
        // Passes the same "0" that requestData sends as the second argument of getUserOrderList.
        orderAdapter = new UserOrderListAdapter(getPageContext(), list, "0", this);
        return orderAdapter;
    }

    /**
     * Makes a blocking network call for the given page and parses the JSON into models. It needs
     * fragment arguments, because getArguments() is used with no null check.
     */
    @Override
    protected List<UserOrderListModel> requestData(int page) {
        String userId = UserSession.getUserId(getPageContext());
        String orderState = getArguments().getString("order_state");
        String result = OrderApi.getUserOrderList(userId, "0", orderState, page);
        return JsonParseUtils.parseList(UserOrderListModel.class, result);
    }

    @Override
    protected int getTotalCount() {
        // Returns a fixed 30, not a count taken from the response.
        return 30;
    }

    @Override
    protected void onItemSelected(int position) {
        // Opens the detail screen for the tapped row, identified only by its order_id.
        Intent intent = new Intent(getPageContext(), UserOrderInfoActivity.class);
        intent.putExtra("order_id", getDataList().get(position).getOrder_id());
        startActivity(intent);
    }

    @Override
    public void initValues() {
        super.initValues();
        // Puts an 8 dp gap between order cards, converted to pixels by DensityUtils.
        getListView().setDividerHeight(DensityUtils.dip2px(getPageContext(), 8.0F));
    }

    /**
     * Reads the user and order id on the calling thread before the worker starts, so the worker
     * never touches the list. The progress dialog shown here is dismissed in processHandlerMsg,
     * whatever message comes back.
     */
    private void changeOrderState(int position, String payState) {
        final String userId = UserSession.getUserId(getPageContext());
        final String orderId = getDataList().get(position).getOrder_id();
        final String state = payState;
        TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = OrderApi.editOrderState(userId, orderId, state);
                String msg = ResponseUtils.getResponseMessage(result);
                int code = ResultCodeParser.getResponseCode(result);
                // Only result code 100 counts as success; it is sent as what 0 with the server's
                // message. Any other code goes through sendErrorMessage.
                if (100 == code) {
                    Message msgPay = getHandler().obtainMessage();
                    msgPay.what = 0;
                    msgPay.obj = msg;
                    sendMessage(msgPay);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), code, msg);
                }
            }
        }).start();
    }

    /**
     * Uses the same worker-thread pattern as changeOrderState, but reports success as what 1.
     * processHandlerMsg treats what 1 the same as what 0.
     */
    private void applyRefund(final int position) {
        final String userId = UserSession.getUserId(getPageContext());
        final String orderId = getDataList().get(position).getOrder_id();
        TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The empty string, "1" and null are sent to the refund call exactly as written
                // here.
                String result = OrderApi.applyOrderRefund(userId, orderId, "", "1", (List) null);
                String msg = ResponseUtils.getResponseMessage(result);
                int code = ResultCodeParser.getResponseCode(result);
                if (100 == code) {
                    Message msgGrant = getHandler().obtainMessage();
                    msgGrant.what = 1;
                    msgGrant.obj = msg;
                    sendMessage(msgGrant);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), code, msg);
                }
            }
        }).start();
    }

    @Override
    public void adapterViewClick(final int position, View view) {
        switch (view.getId()) {
            //商家
            case R.id.tv_goods_order_list_order_merchant:
                Intent intent1 = new Intent(getPageContext(), ShopsMerchantInfoActivity.class);
                intent1.putExtra("merchant_id", getDataList().get(position).getMerchant_id());
                startActivity(intent1);
                break;
            //按钮1或按钮2
            case R.id.tv_goods_order_list_btn_1:
            case R.id.tv_goods_order_list_btn_2:
                // Recorded for every button tap, including actions that return no result, so
                // selectedPosition always points at the last row touched.
                selectedPosition = position;
                TextView textView = (TextView) view;
                // The action is chosen by comparing the trimmed button text to string resources,
                // so the adapter's labels decide what each button does. A label that matches none
                // of them does nothing.
                String msg = textView.getText().toString().trim();
                if (getString(R.string.go_to_pay).equals(msg)) {
                    Intent intent2 = new Intent(getPageContext(), PayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_sn", getDataList().get(position).getOrder_no());
                    // Payment details go inside a Bundle stored under the extra "bundle", not as
                    // direct extras.
                    bundle.putInt("mark", 6);
                    bundle.putString("money", getDataList().get(position).getPay_amount());
                    intent2.putExtra("bundle", bundle);
                    // Request code 10 makes onActivityResult set this row's state to "2" when
                    // payment returns RESULT_OK.
                    startActivityForResult(intent2, 10);
                }
                //取消订单
                if (msg.equals(getString(R.string.cancel_order))) {
                    // Only the first listener sends the request; both listeners close the dialog.
                    DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.is_cancel_order), new HHDialogListener() {
                        @Override
                        public void onClick(Dialog dialog, View v) {
                            // Cancelling sends state "6" to the server. The list then updates from
                            // the server on reload, not through a local change.
                            changeOrderState(position, "6");
                            dialog.dismiss();
                        }
                    }, new HHDialogListener() {
                        @Override
                        public void onClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }
                    }, true);
                }
                //申请退款
                if (msg.equals(getString(R.string.apply_refund))) {
                    DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.is_apply_refund), new HHDialogListener() {
                        @Override
                        public void onClick(Dialog dialog, View v) {
                            applyRefund(position);
                            dialog.dismiss();
                        }
                    }, new HHDialogListener() {
                        @Override
                        public void onClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }
                    }, true);
                }
                //查看物流
                if (msg.equals(getString(R.string.view_logistics))) {
                    Intent intent6 = new Intent(getPageContext(), ShopsLogisticsListActivity.class);
                    intent6.putExtra("logistics_number", getDataList().get(position).getLogistics_number());
                    intent6.putExtra("logistics_company", getDataList().get(position).getLogistics_company());
                    startActivity(intent6);
                }
                //确认收货
                if (msg.equals(getString(R.string.confirm_receive))) {
                    DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.is_receive_goods), new HHDialogListener() {
                        @Override
                        public void onClick(Dialog dialog, View v) {
                            // Confirming receipt sends state "4".
                            changeOrderState(position, "4");
                            dialog.dismiss();
                        }
                    }, new HHDialogListener() {
                        @Override
                        public void onClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }
                    }, true);
                }
                //去评价
                if (msg.equals(getString(R.string.go_to_comment))) {
                    Intent intent4 = new Intent(getPageContext(), ShopsAddCommentActivity.class);
                    intent4.putExtra("order_id", getDataList().get(position).getOrder_id());
                    // Passes the row's goods list along with its order_id; request code 11 maps to
                    // state "5" on success.
                    intent4.putExtra("list", getDataList().get(position).getOrder_goods_list());
                    startActivityForResult(intent4, 11);
                }
                //删除订单
                if (msg.equals(getString(R.string.delete))) {
                    DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.is_delete_order), new HHDialogListener() {
                        @Override
                        public void onClick(Dialog dialog, View v) {
                            // Deleting uses the same state request with "7".
                            changeOrderState(position, "7");
                            dialog.dismiss();
                        }
                    }, new HHDialogListener() {
                        @Override
                        public void onClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }
                    }, true);
                }
                //申请售后
                if (msg.equals(getString(R.string.apply_for_after_sale))) {
                    Intent intent7 = new Intent(getPageContext(), ShopsApplyForAfterSaleActivity.class);
                    intent7.putExtra("order_id", getDataList().get(position).getOrder_id());
                    // Request code 1 makes onActivityResult set the row's state to "7".
                    startActivityForResult(intent7, 1);
                }
                //输入物流单号
                if (msg.equals(getString(R.string.input_logistics_num))){
                    Intent intent8 = new Intent(getPageContext(), ShopInputLogisticNumActivity.class);
                    intent8.putExtra("order_id", getDataList().get(position).getOrder_id());
                    // Request code 5 makes onActivityResult set the row's state to "9" once the
                    // logistics number is saved.
                    startActivityForResult(intent8, 5);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The receiver registered in initData hears this broadcast too, so the sending fragment
     * reloads as well.
     */
    private void broadcastOrderStateChange() {
        Intent intent = new Intent("edit_goods_order_state_success");
        LocalBroadcastManager.getInstance(getPageContext()).sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10://支付
                    getDataList().get(selectedPosition).setOrder_state("2");
                    orderAdapter.notifyDataSetChanged();
                    broadcastOrderStateChange();
                    break;
                case 11://评价
                    getDataList().get(selectedPosition).setOrder_state("5");
                    orderAdapter.notifyDataSetChanged();
                    broadcastOrderStateChange();
                    break;
                case 1://售后
                    getDataList().get(selectedPosition).setOrder_state("7");
                    orderAdapter.notifyDataSetChanged();
                    broadcastOrderStateChange();
                    break;
                case 5://添加物流单号
                    getDataList().get(selectedPosition).setOrder_state("9");
                    orderAdapter.notifyDataSetChanged();
                    broadcastOrderStateChange();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        super.processHandlerMsg(msg);
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
            case 1:
                // Success for both state changes and refunds: show the server's message, reload
                // the current list and tell other lists to reload.
                TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                onRefresh();
                broadcastOrderStateChange();
                break;
            case ResponseUtils.MSG_ERROR:
                // A network error shows a fixed string; any other error code shows the server
                // message carried in obj.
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

    //订单状态修改
    private class OrderStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                onRefresh();
            }
        }
    }
}
