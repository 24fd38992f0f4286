/*
 * Lets the user enter a recharge amount, choose Alipay or WeChat, and start the payment.
 * startRecharge checks the amount and that the chosen payment app is installed. It then calls
 * AccountApi.addRecharge on a worker thread, stores the Alipay order string or the parsed WeChat
 * model in fields, and posts message 0 with the response code. processHandlerMsg passes that data
 * to AlipayHelper or WxPayManager. The Alipay outcome comes back as handler message 10000 and the
 * WeChat outcome as a local broadcast to PayStateReceiver; either success closes the page with
 * RESULT_OK.
 */
package com.zenvirix.yijianzhuang.base.account.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.account.AccountApi;
import com.zenvirix.yijianzhuang.base.account.model.WxRechargeModel;
import com.zenvirix.yijianzhuang.base.account.pay.AlipayHelper;
import com.zenvirix.yijianzhuang.base.account.pay.WxPayManager;
import com.zenvirix.yijianzhuang.utils.CommonUtils;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

/**
 * 充值
 */
public class AccountRechargeActivity extends HHBaseActivity {

    /**
     * 充值金额
     */
    private EditText amountInput;
    /**
     * 选择支付方式
     */
    private RadioGroup payTypeGroup;
    /**
     * 微信支付
     */
    private RadioButton wechatRadio;
    /**
     * 支付宝支付
     */
    private RadioButton alipayRadio;
    /**
     * 确定充值
     */
    private TextView submitButton;
    /**
     * 充值金额接口需要的参数
     */
    private String payType = "";
    /**
     * 支付宝
     */
    private String  alipayResult;
    /**
     * 错误信息
     */
    private String errorMessage;
    /**
     * 微信
     */
    private WxRechargeModel wxRechargeModel;

    /**
     * 广播
     */
    private PayStateReceiver receiver;
    /**
     * 支付成功、取消、失败时的广播的通知管理器
     */
    private LocalBroadcastManager lbm;

    @Override
    public void initValues() {
        setTopTitleRes(R.string.account_recharge);
        // The amount field is limited through CommonUtils.setDecimalFilter with the arguments 2
        // and 10, and startRecharge still checks for a positive value on submit.
        CommonUtils.setDecimalFilter(amountInput, 2, 10);
        // Registering before any payment starts means a WeChat result broadcast cannot arrive
        // before the receiver exists; onDestroy unregisters it.
        registerPayReceiver();
    }

    /**
     * 注册支付结果的广播接收器
     */
    private void registerPayReceiver() {
        // LocalBroadcastManager only delivers intents sent through it inside this process, so the
        // three pay-state actions below must be broadcast the same way to reach this page.
        lbm = LocalBroadcastManager.getInstance(getPageContext());
        receiver = new PayStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("meet_pay_state_success");
        filter.addAction("meet_pay_state_cancel");
        filter.addAction("meet_pay_state_failed");
        lbm.registerReceiver(receiver, filter);
    }

    /**
     * 注销
     */
    private void unregisterPayReceiver() {
        // Both fields are set together in registerPayReceiver, so the check skips unregistering
        // when registration never ran.
        if (receiver != null && lbm != null) {
            lbm.unregisterReceiver(receiver);
        }
    }

    /**
     * 支付结果的广播接收器
     */
    private class PayStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every outcome ends the wait started in startRecharge, so the progress dialog is
            // closed before branching.
            TipUtils.getInstance().dismissProgressDialog();
            // Only the success action closes the page; cancel shows a toast and leaves the page
            // open for another try, and any other action is treated as a failure.
            if ("meet_pay_state_success".equals(intent.getAction())) {
                //支付成功
                finishWithResult();
            } else if ("meet_pay_state_cancel".equals(intent.getAction())) {
                //支付取消
                TipUtils.getInstance().showToast(context, R.string.wx_pay_cancel);
            } else {
                //支付失败
                TipUtils.getInstance().showToast(context, R.string.wx_pay_fa);
            }
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.account_activity_recharge, null);
        amountInput = findView(view, R.id.et_recharge_money);
        payTypeGroup = findView(view, R.id.rg_recharge);
        wechatRadio = findView(view, R.id.rb_recharge_wechat_pay);
        alipayRadio = findView(view, R.id.rb_recharge_alipay_pay);
        submitButton = findView(view, R.id.tv_recharge_sure);
        return view;
    }

    @Override
    public void initListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecharge();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerPayReceiver in initValues, so the receiver does not outlive the page.
        unregisterPayReceiver();
    }

    /**
     * 开始充值
     */
    private void startRecharge() {
        // Both values are read on the UI thread and made final so the worker thread below can
        // capture them.
        final String userId = UserSession.getUserId(getPageContext());
        final String amount = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.recharge_hint);
        } else if (NumberUtils.parseFloatOrDefault(amount, 0) <= 0) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.recharge_is_zero);
        } else {
            //支付宝支付还是微信支付,1为支付宝，2为微信
            if (alipayRadio.isChecked()) {
                payType = "1";
            } else {
                // Any state other than Alipay checked, including neither button checked, is
                // treated as WeChat.
                payType = "2";
            }
            if ("1".equals(payType)) {
                // Stops before any network call when the chosen payment app is missing, so no
                // order is created that cannot be paid here.
                if (!CommonUtils.isAlipayInstalled(getPageContext())) {
                    TipUtils.getInstance().showToast(getPageContext(), R.string.xian_an_zhuang);
                    return;
                }
            } else if ("2".equals(payType)) {
                if(!CommonUtils.isWeixinInstalled(getPageContext())){
                    TipUtils.getInstance().showToast(getPageContext(), R.string.xian_an_zhuang_wechat);
                    return;
                }
            }
            // The dialog stays up during the request; processHandlerMsg dismisses it when the
            // reply message arrives.
            TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This is a blocking network call, hence the worker thread; payType is read
                    // from the field that this method set just before starting the thread.
                    String json = AccountApi.addRecharge(userId, amount, payType);
                    int code = ResultCodeParser.getResponseCode(json);
                    // For any code other than -1, the server message is kept in errorMessage for
                    // the default branch of processHandlerMsg.
                    if (code != -1) {
                        errorMessage = ResponseUtils.getResponseMessage(json);
                    }
                    // Only code 100 fills the payment data: for Alipay the order string under
                    // result.alipay_result, and for WeChat a model parsed from the whole reply.
                    if (code == 100) {
                        if ("1".equals(payType)) {
                            //支付宝
                            alipayResult = ResultCodeParser.getJsonValue(json, "result", "alipay_result");
                        } else if ("2".equals(payType)) {
                            //微信
                            wxRechargeModel = JsonParseUtils.parseModel(WxRechargeModel.class, json);
                            LogUtils.info("", "");
                        }

                    }
                    // Message 0 carries the code in arg1, while the payment data travels in fields
                    // that are written before sendMessage.
                    Message msg = getHandler().obtainMessage();
                    msg.what = 0;
                    msg.arg1 = code;
                    sendMessage(msg);
                }
            }).start();
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                switch (msg.arg1) {
                    // NET_ERROR shows a generic network toast instead of the server message.
                    case ResultCodeParser.NET_ERROR:
                        TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        break;
                    case 100:
                        // Switches on the payType field that startRecharge set, which still holds
                        // the type used for this request.
                        switch (payType) {
                            case "1":
                                //支付宝
                                AlipayHelper.startAlipay(this, getHandler(),
                                        alipayResult);
                                break;
                            case "2":
                                //微信
                                if (wxRechargeModel != null) {
                                    // A null model means parseModel returned nothing for a
                                    // code-100 reply, and that case is reported as a WeChat
                                    // failure.
                                    WxPayManager.getInstance(getPageContext()).pay(getPageContext(), wxRechargeModel);
                                } else {
                                    TipUtils.getInstance().showToast(getPageContext(), R.string.wx_pay_fa);
                                }
                                break;
                        }
                        break;
                    default:
                        // Any other code shows the errorMessage saved by the worker thread.
                        TipUtils.getInstance().showToast(getPageContext(), errorMessage);
                        break;
                }
                break;
            // Message 10000 is handled as the Alipay result, with the raw result string in obj; a
            // result that is not a success does nothing here.
            case 10000:
                // 支付宝充值
                if (AlipayHelper.isPaySuccess((String) msg.obj)) {
                    // 支付成功
                    finishWithResult();
                }
                break;
        }
    }

    /**
     * 关闭页面，并返回结果码
     */
    private void finishWithResult() {
        // RESULT_OK lets the wallet page, which opens this page with request code 10, reload its
        // balance.
        setResult(RESULT_OK);
        finish();
    }

}
