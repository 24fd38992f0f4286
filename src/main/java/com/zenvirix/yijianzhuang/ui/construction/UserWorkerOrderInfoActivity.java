/*
 * Shows one construction order to either the customer side or the worker side, as chosen by the
 * "type" extra, and offers the actions allowed for the order's current state. Each network call
 * runs on a new thread and posts its result to the base class handler, and processHandlerMsg
 * handles it on the UI thread. Loading the order stores orderInfo. fillOrderInfo and
 * refreshButtons then draw the views and pick the bottom buttons, and onOrderButtonClick reads the
 * same state again to decide what a tap does. Child screens are started with request code 3, and
 * an OK result from them reloads the order.
 */
package com.zenvirix.yijianzhuang.ui.construction;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.model.construction.UserOrderInfoModel;
import com.zenvirix.yijianzhuang.ui.PayActivity;
import com.zenvirix.yijianzhuang.ui.shops.WorkerAddCommentActivity;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;

/**
 * 工人订单详情
 */
public class UserWorkerOrderInfoActivity extends HHBaseDataActivity implements View.OnClickListener {
    /**
     * Assigned only inside loadOrderInfo's worker thread when the response code is 100, and read
     * on the UI thread after handler message 0 arrives. Before the first successful load it is
     * null.
     */
    private UserOrderInfoModel orderInfo;// 订单信息
    /**
     * Taken once from the launching intent and sent with every info request. The order id passed
     * to the edit, delete and child-screen calls comes from orderInfo instead.
     */
    private String constructionOrderId;// 订单id
    //数据初始化参数(1、本人（用户端），2、工人)
    private String type;

    private TextView stateText;
    private ImageView stateIcon;
    private TextView workerNameText, workerPhoneText;
    private LinearLayout workerCallLayout;
    private TextView masterNameText, masterPhoneText;
    private LinearLayout masterCallLayout;
    private TextView addressText;
    private TextView remarkText;
    private TextView totalText;
    /**
     * Holds both action buttons and is hidden entirely when the current side has no action in the
     * current state.
     */
    private LinearLayout buttonLayout;// 底部按钮区域
    /**
     * onClick maps button2 to num 2 and button1 to num 1. Where only one action exists, button1
     * carries it and button2 is hidden.
     */
    private TextView button2, button1;

    @Override
    public boolean initOnCreate() {
        setTopTitleRes(R.string.worker_order_info);
        //获取订单id
        constructionOrderId = getIntent().getStringExtra("construction_order_id");
        //获取数据初始化参数
        type = getIntent().getStringExtra("type");
        //无数据状态，点击重新加载数据
        getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新页面
                changeLoadState(HHLoadState.LOADING);
            }
        }, false);
        return false;
    }

    @Override
    public void onPageLoad() {
        // Also called from handler case 2, so a successful state change redraws the page from
        // fresh server data.
        loadOrderInfo();
    }

    @Override
    public View initView() {
        // Inflated without a parent and returned for the base class to attach. The fields below
        // are bound here and are used by initListeners, which comes later.
        View view = View.inflate(getPageContext(), R.layout.activity_worker_info, null);
        stateText = findView(view, R.id.tv_worker_order_state);
        stateIcon = findView(view, R.id.iv_worker_order_state);
        workerNameText = findView(view, R.id.tv_worker_order_info_worker_name);
        workerPhoneText = findView(view, R.id.tv_worker_order_info_worker_phone);
        workerCallLayout = findView(view, R.id.llayout_worker_order_info_worker_call);
        masterNameText = findView(view, R.id.tv_worker_order_info_master_name);
        masterPhoneText = findView(view, R.id.tv_worker_order_info_master_phone);
        masterCallLayout = findView(view, R.id.llayout_worker_order_info_master_call);
        addressText = findView(view, R.id.tv_worker_order_info_master_adress);
        remarkText = findView(view, R.id.tv_worker_order_info_master_remark);
        totalText = findView(view, R.id.tv_worker_order_info_master_total);
        buttonLayout = findView(view, R.id.llayout_worker_order_info_btn);
        button2 = findView(view, R.id.tv_worker_order_info_btn_2);
        button1 = findView(view, R.id.tv_worker_order_info_btn_1);
        return view;
    }

    @Override
    public void initValues() {

    }

    @Override
    public void initListeners() {
        // Only these four views get this listener, and onClick's switch covers exactly their ids.
        workerCallLayout.setOnClickListener(this);
        masterCallLayout.setOnClickListener(this);
        button2.setOnClickListener(this);
        button1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llayout_worker_order_info_worker_call:
                // Dials the same number shown in workerPhoneText, and the master row below dials
                // the number shown in masterPhoneText.
                callPhone(orderInfo.getTelephone());
                break;
            case R.id.llayout_worker_order_info_master_call:
                callPhone(orderInfo.getMobile_tel());
                break;
            case R.id.tv_worker_order_info_btn_2:
                onOrderButtonClick(2);
                break;
            case R.id.tv_worker_order_info_btn_1:
                onOrderButtonClick(1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pay, comment and both after-sale screens all use request code 3. Any of them returning
        // OK passes RESULT_OK on to this screen's caller and reloads the order so the state and
        // buttons update.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 3:
                    setResult(RESULT_OK);
                    loadOrderInfo();
                    break;
            }
        }
    }

    private void onOrderButtonClick(int num) {
        // Mirrors refreshButtons case by case, with state and side choosing the action. In states
        // "2", "3" and "6" num is ignored because only button1 is shown there. For example, with
        // state "4" and type "1", num 2 asks to delete and num 1 opens the comment screen.
        switch (orderInfo.getOrder_state()) {
            case "1":
                if (type.equals("1")) {
                    if (num == 1) {
                        //(去支付)个人
                        Intent intent = new Intent(getPageContext(), PayActivity.class);
                        Bundle bundle = new Bundle();
                        // PayActivity gets its inputs inside a nested Bundle stored under
                        // "bundle", not as top-level extras.
                        bundle.putInt("mark", 1);
                        bundle.putString("money", orderInfo.getOrder_total_fees());
                        bundle.putString("order_sn", orderInfo.getConstruction_order_sn());
                        intent.putExtra("bundle", bundle);
                        startActivityForResult(intent, 3);
                    } else {
                        //(删除)个人
                        confirmDelete();
                    }
                }
                break;
            case "2":
                if (type.equals("2")) {
                    //(完成)工人
                    changeOrderState("1");
                }
                break;
            case "3":
                if (type.equals("1")) {
                    //(确认完成)个人
                    changeOrderState("2");
                }
                break;
            case "4":// 已完成待评
                if (type.equals("1")) {
                    if (num == 1) {
                        //(去评论)个人
                        Intent intent = new Intent(getPageContext(), WorkerAddCommentActivity.class);
                        intent.putExtra("construction_order_id", orderInfo.getConstruction_order_id());
                        startActivityForResult(intent, 3);
                    } else {
                        //(删除)个人
                        confirmDelete();
                    }
                }
                break;
            case "5":// 已完成
                if (type.equals("1")) {
                    if (num == 1) {
                        //(售后)个人
                        Intent intent = new Intent(getPageContext(), UserWorkerAfterSaleActivity.class);
                        // Opens the same after-sale screen as the worker's state "6" action, but
                        // with type "1" for the customer side.
                        intent.putExtra("type", "1");
                        intent.putExtra("construction_order_id", orderInfo.getConstruction_order_id());
                        startActivityForResult(intent, 3);
                    } else {
                        //(删除)个人
                        confirmDelete();
                    }
                }
                break;
            case "6":// 退货中
                if (type.equals("2")) {
                    //(查看售后)工人
                    Intent intent = new Intent(getPageContext(), UserWorkerAfterSaleActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("construction_order_id", orderInfo.getConstruction_order_id());
                    startActivityForResult(intent, 3);
                }
                break;
        }
    }

    //修改订单状态
    private void changeOrderState(final String type) {
        // The parameter type shadows the type field. Here it is the change code sent to
        // editConstructionOrder: "1" for the worker finishing in state "2", and "2" for the
        // customer confirming in state "3".
        TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
        // On code 100 it posts what 2 with the server message, and on any other code it posts
        // MSG_ERROR. processHandlerMsg dismisses the progress dialog shown above in either case.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = UserApiUrls.editConstructionOrder(orderInfo.getConstruction_order_id(), type);
                int code = ResultCodeParser.getResponseCode(json);
                String msg = ResponseUtils.getResponseMessage(json);
                if (100 == code) {
                    ResponseUtils.sendHandlerMessage(getHandler(), 2, code, msg);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), code, msg);
                }
            }
        }).start();
    }

    // 拨打电话
    public void callPhone(String phoneCall) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed from
        // here. A null number becomes the text "tel:null" through string concatenation.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneCall));
        startActivity(intent);
    }

    // 删除确认框
    public void confirmDelete() {
        // The first listener confirms the delete and the second only closes the dialog.
        // deleteOrder starts only after the dialog has been dismissed.
        DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.really_delete), new HHDialogListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
                deleteOrder();
            }
        }, new HHDialogListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        }, true);
    }

    // 删除订单
    private void deleteOrder() {
        TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // On success it posts what 1, which makes the handler show the message, set
                // RESULT_OK and close this screen.
                String json = UserApiUrls.deleteConstructionOrder(orderInfo.getConstruction_order_id());
                int code = ResultCodeParser.getResponseCode(json);
                String msg = ResponseUtils.getResponseMessage(json);
                if (100 == code) {
                    ResponseUtils.sendHandlerMessage(getHandler(), 1, code, msg);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), code, msg);
                }
            }
        }).start();
    }

    /**
     * The first argument goes to button2 and the second to button1. For example, (GONE, VISIBLE)
     * hides button2 and shows button1.
     */
    private void setButtonsVisibility(int visibility_1, int visibility_2) {
        button2.setVisibility(visibility_1);
        button1.setVisibility(visibility_2);
    }

    /**
     * Uses the same order as setButtonsVisibility. An empty first text is passed where button2 is
     * hidden.
     */
    private void setButtonTexts(String text_1, String text_2) {
        button2.setText(text_1);
        button1.setText(text_2);
    }

    private void refreshButtons() {
        // Each case sets the state icon and then shows the button area only for the side that can
        // act in that state. An unknown state hides the buttons and leaves the icon as it was.
        switch (orderInfo.getOrder_state()) {
            case "1":// 未支付
                stateIcon.setImageResource(R.drawable.shops_pending_payment);
                // The customer side gets delete on button2 and pay on button1, matching num 2 and
                // num 1 in onOrderButtonClick.
                if (type.equals("1")) {
                    //(删除)个人
                    //(去支付)个人
                    buttonLayout.setVisibility(View.VISIBLE);
                    setButtonsVisibility(View.VISIBLE, View.VISIBLE);
                    setButtonTexts(getString(R.string.delete), getString(R.string.go_to_pay));
                } else {
                    buttonLayout.setVisibility(View.GONE);
                }
                break;
            case "2":// 施工中
                stateIcon.setImageResource(R.drawable.shops_pending_send_goods);
                // Only the worker can act while work is in progress, and the action is to mark the
                // work finished.
                if ("1".equals(type)) {
                    //当前页是个人
                    buttonLayout.setVisibility(View.GONE);
                } else {
                    //(完成)工人
                    buttonLayout.setVisibility(View.VISIBLE);
                    setButtonsVisibility(View.GONE, View.VISIBLE);
                    setButtonTexts("", getString(R.string.complte));
                }
                break;
            case "3":// 已完成待确认
                stateIcon.setImageResource(R.drawable.shops_pending_send_goods);
                // After the worker finishes, only the customer can act, by confirming completion.
                if ("1".equals(type)) {
                    //当前页是个人
                    //(确认完成)个人
                    buttonLayout.setVisibility(View.VISIBLE);
                    setButtonsVisibility(View.GONE, View.VISIBLE);
                    setButtonTexts("", getString(R.string.sure_complte));
                } else {
                    buttonLayout.setVisibility(View.GONE);
                }
                break;
            case "4":// 已完成待评
                stateIcon.setImageResource(R.drawable.shops_transaction_success);
                if ("1".equals(type)) {
                    //当前页是个人
                    //(删除)个人
                    //(去评论)个人
                    buttonLayout.setVisibility(View.VISIBLE);
                    setButtonsVisibility(View.VISIBLE, View.VISIBLE);
                    setButtonTexts(getString(R.string.delete), getString(R.string.go_to_comment));
                } else {
                    buttonLayout.setVisibility(View.GONE);
                }
                break;
            case "5":// 已完成
                stateIcon.setImageResource(R.drawable.shops_transaction_success);
                if ("1".equals(type)) {
                    //(删除)个人
                    //(售后)个人
                    buttonLayout.setVisibility(View.VISIBLE);
                    setButtonsVisibility(View.VISIBLE, View.VISIBLE);
                    setButtonTexts(getString(R.string.delete), getString(R.string.after_sale));
                } else {
                    buttonLayout.setVisibility(View.GONE);
                }
                break;
            case "6":// 退货中
                stateIcon.setImageResource(R.drawable.shops_refund);
                // While a return is in progress, only the worker sees a button, which opens the
                // after-sale screen with type "2".
                if ("1".equals(type)) {
                    //当前页是个人
                    buttonLayout.setVisibility(View.GONE);
                } else {
                    //(查看售后)工人
                    buttonLayout.setVisibility(View.VISIBLE);
                    setButtonsVisibility(View.GONE, View.VISIBLE);
                    setButtonTexts("", getString(R.string.check_after_sale));
                }
                break;
            default:
                buttonLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void fillOrderInfo() {
        // Reached only from handler case 0 after code 100. The guard leaves the views unchanged if
        // orderInfo is still null at that point.
        if (orderInfo != null) {
            stateText.setText(orderInfo.getOrder_state_str());
            refreshButtons();

            workerNameText.setText(orderInfo.getConstruction_nick_name());
            workerPhoneText.setText(orderInfo.getTelephone());
            masterNameText.setText(orderInfo.getConsignee());
            masterPhoneText.setText(orderInfo.getMobile_tel());
            addressText.setText(orderInfo.getAddress_detail());
            remarkText.setText(orderInfo.getMemo());
            // The total is shown as received, with a currency sign prefixed and no number
            // formatting applied.
            totalText.setText("\uffe5" + orderInfo.getOrder_total_fees());
        }
    }

    private void loadOrderInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result is posted as what 0 with an empty message whatever the outcome. If
                // the code is not 100, any earlier orderInfo is kept unchanged.
                String json = UserApiUrls.getConstructionOrderInfo(constructionOrderId);
                int code = ResultCodeParser.getResponseCode(json);
                if (100 == code) {
                    orderInfo = JsonParseUtils.parseModel(UserOrderInfoModel.class, json);
                }
                ResponseUtils.sendHandlerMessage(getHandler(), 0, code, "");
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Runs for every message, including load results where no progress dialog was shown.
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                // Code 100 shows the content and fills it. Code 101 shows the no-data view, whose
                // tap listener is set in initOnCreate. Any other code shows the failed view.
                if (msg.arg1 == 100) {
                    changeLoadState(HHLoadState.SUCCESS);
                    fillOrderInfo();
                } else {
                    if (101 == msg.arg1) {
                        changeLoadState(HHLoadState.NODATA);
                    } else {
                        changeLoadState(HHLoadState.FAILED);
                    }
                }
                break;
            case 1:// 删除订单
                // Shows the server message that was posted with the delete result.
                TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                setResult(RESULT_OK);
                finish();
                break;
            case 2:
                TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                // Unlike a delete, the screen stays open: it reloads to show the new state and
                // marks the result OK so the caller can refresh as well.
                onPageLoad();
                setResult(RESULT_OK);
                break;
            case ResponseUtils.MSG_ERROR:
                // A network failure shows the library's generic network error text, and any other
                // failing code shows the server's message.
                if (ResultCodeParser.NET_ERROR == msg.arg1) {
                    TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                } else {
                    TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                }
                break;
        }
    }
}
