/*
 * Cashier screen that pays one order by balance, Alipay or WeChat. onPageLoad fetches the balance
 * and the password-set flag on a worker thread and posts what 0. onClick chooses the channel, and
 * pay() posts the cashier reply as what 1 or MSG_ERROR to processHandlerMsg. For balance that step
 * finishes the page; for Alipay or WeChat it launches the SDK. Alipay results come back as what
 * 10000 and WeChat results as local broadcasts, and success ends in finishWithResult. payType,
 * alipayResult and wxRechargeModel are written on worker threads and read on the main thread after
 * the message arrives.
 */
package com.zenvirix.yijianzhuang.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.base.account.AccountApi;
import com.zenvirix.yijianzhuang.base.account.model.WxRechargeModel;
import com.zenvirix.yijianzhuang.base.account.pay.AlipayHelper;
import com.zenvirix.yijianzhuang.base.account.pay.WxPayManager;
import com.zenvirix.yijianzhuang.base.account.ui.PutInPswActivity;
import com.zenvirix.yijianzhuang.base.setting.ui.PwdPaySetActivity;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

/**
 * 支付：余额(支付密码)、支付宝、微信。
 * Intent参数"bundle"：mark(int，1施工订单 2施工者入驻 3品牌入驻 4公司入驻 5个人入驻 6商品订单)、money、order_sn；
 * 支付成功时以RESULT_OK关闭。
 */
public class PayActivity extends PutInPswActivity {
    /** 收银台的支付方式：1余额 2支付宝 3微信 */
    private static final String PAY_BALANCE = "1";
    /**
     * Channel codes are sent as strings and compared with equals, never by identity.
     */
    private static final String PAY_ALIPAY = "2";
    private static final String PAY_WECHAT = "3";

    private TextView moneyView, sureView;
    private RadioButton balanceRadio, alipayRadio;
    /**
     * Order kind, sent to the cashier as its decimal string.
     */
    private int mark;
    private String money, orderSn;
    /**
     * Both come from getUserFees and stay null until a load returns code 100; each restart
     * refreshes them.
     */
    private String userFees, isPwdSet;
    /**
     * Channel of the request in flight. It must be set before the worker starts, because a what 1
     * message means different things per channel.
     */
    private String payType;
    /**
     * Alipay order string from the cashier reply, handed to AlipayHelper.startAlipay.
     */
    private String alipayResult;
    /**
     * Null unless the last WeChat request parsed; processHandlerMsg checks it before paying.
     */
    private WxRechargeModel wxRechargeModel;
    /**
     * Kept so onDestroy can unregister it; still null if initValues never ran.
     */
    private PayStateReceiver receiver;

    @Override
    public boolean initOnCreate() {
        setTopTitleRes(R.string.pay_title);
        // The caller must supply the "bundle" extra. getInt returns 0 and getString returns null
        // for keys missing from it.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mark = bundle.getInt("mark");
        money = bundle.getString("money");
        orderSn = bundle.getString("order_sn");
        return false;
    }

    @Override
    public void onPageLoad() {
        // Read on the main thread so the worker only uses a final copy.
        final String userId = UserSession.getUserId(getPageContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network call, which is why it runs on a worker thread.
                String json = UserApiUrls.getUserFees(userId);
                int code = ResultCodeParser.getResponseCode(json);
                // 100 is the success code; on any other code the old balance and flag are kept.
                if (code == 100) {
                    userFees = ResultCodeParser.getJsonValue(json, "result", "user_fees");
                    isPwdSet = ResultCodeParser.getJsonValue(json, "result", "isset_paypwd");
                }
                // Sent for every code so the page always leaves its loading state, with the code
                // in arg1.
                ResponseUtils.sendHandlerMessage(getHandler(), 0, code, "");
            }
        }).start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 从设置支付密码等页面返回时重新读取是否已设置支付密码
        onPageLoad();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_pay, null);
        moneyView = findView(view, R.id.tv_pay_money);
        balanceRadio = findView(view, R.id.rb_pay_balance);
        alipayRadio = findView(view, R.id.rb_pay_alipay);
        sureView = findView(view, R.id.tv_pay_sure);
        return view;
    }

    @Override
    public void initValues() {
        // Shows money as passed in and the balance as it stands now; a null balance is formatted
        // as "null".
        moneyView.setText(String.format(getString(R.string.pay_money), money));
        balanceRadio.setText(String.format(getString(R.string.pay_balance), userFees));
        receiver = new PayStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("meet_pay_state_success");
        filter.addAction("meet_pay_state_cancel");
        filter.addAction("meet_pay_state_failed");
        // Registered on the local broadcast manager, so only broadcasts sent within this app
        // through it are received.
        LocalBroadcastManager.getInstance(getPageContext()).registerReceiver(receiver, filter);
    }

    @Override
    public void initListeners() {
        sureView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null guard covers a page destroyed before initValues registered the receiver.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getPageContext()).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Other clicks are left to the base class, which already got them through super.onClick.
        if (v.getId() != R.id.tv_pay_sure) {
            return;
        }
        if (balanceRadio.isChecked()) {
            // Unparsable or null strings count as 0. Example: balance "12.50" and money "20" give
            // 12.5 < 20, so the not-enough toast shows; a null balance blocks any positive amount.
            if (NumberUtils.parseDoubleOrDefault(userFees, 0) < NumberUtils.parseDoubleOrDefault(money, 0)) {
                TipUtils.getInstance().showToast(getPageContext(), R.string.pay_balance_not_enough);
            } else if ("0".equals(isPwdSet)) {
                TipUtils.getInstance().showToast(getPageContext(), R.string.pay_pwd_not_set);
                startActivity(new Intent(getPageContext(), PwdPaySetActivity.class));
            } else {
                showPutInWindow();
            }
        } else {
            // With balance unchecked, anything other than Alipay is treated as WeChat, and an
            // empty password is sent.
            pay(alipayRadio.isChecked() ? PAY_ALIPAY : PAY_WECHAT, "");
        }
    }

    @Override
    protected void onPswEntered(String password, PopupWindow popupWindow) {
        // The popup is closed before the request starts, and the entered password goes to the
        // cashier with the balance channel.
        popupWindow.dismiss();
        pay(PAY_BALANCE, password);
    }

    @Override
    protected void onForgetPsw() {
        startActivity(new Intent(getPageContext(), PwdPaySetActivity.class));
    }

    /**
     * 提交到收银台；余额支付直接完成，支付宝和微信返回调起支付的参数
     */
    private void pay(final String type, final String password) {
        // Set on the main thread before the worker starts, so the reply message always sees the
        // channel of this request.
        payType = type;
        // Non-cancellable progress dialog, closed by processHandlerMsg when any message arrives.
        TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.paying, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mark is sent as its decimal text, for example 6 becomes "6".
                String json = AccountApi.hybridPayCashier(orderSn, mark + "", type, password);
                int code = ResultCodeParser.getResponseCode(json);
                String msg = ResponseUtils.getResponseMessage(json);
                if (code == 100) {
                    if (PAY_ALIPAY.equals(type)) {
                        alipayResult = ResultCodeParser.getJsonValue(json, "result", "alipay_result");
                    } else if (PAY_WECHAT.equals(type)) {
                        // Parsed from the whole reply; a null result is handled when the message
                        // arrives.
                        wxRechargeModel = JsonParseUtils.parseModel(WxRechargeModel.class, json);
                    }
                    // The server message rides along as obj and becomes the toast for a balance
                    // payment.
                    ResponseUtils.sendHandlerMessage(getHandler(), 1, code, msg);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), code, msg);
                }
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Every handled message closes the progress dialog first, because each one ends a load or
        // a pay request.
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                // arg1 holds the getUserFees code; only 100 counts as loaded.
                changeLoadState(msg.arg1 == 100 ? HHLoadState.SUCCESS : HHLoadState.FAILED);
                break;
            case 1:
                if (PAY_BALANCE.equals(payType)) {
                    TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                    finishWithResult();
                } else if (PAY_ALIPAY.equals(payType)) {
                    AlipayHelper.startAlipay(this, getHandler(), alipayResult);
                } else if (wxRechargeModel != null) {
                    WxPayManager.getInstance(getPageContext()).pay(getPageContext(), wxRechargeModel);
                } else {
                    TipUtils.getInstance().showToast(getPageContext(), R.string.wx_pay_fa);
                }
                break;
            case 10000:
                // 支付宝支付结果
                if (AlipayHelper.isPaySuccess((String) msg.obj)) {
                    TipUtils.getInstance().showToast(getPageContext(), R.string.pay_success);
                    finishWithResult();
                } else {
                    TipUtils.getInstance().showToast(getPageContext(), R.string.wx_pay_fa);
                }
                break;
            case ResponseUtils.MSG_ERROR:
                // A network error gets the generic network toast; any other failure shows the
                // server message.
                if (msg.arg1 == ResultCodeParser.NET_ERROR) {
                    TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                } else {
                    TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    private void finishWithResult() {
        // RESULT_OK tells a caller that used startActivityForResult the order was paid.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 微信支付结果的广播
     */
    private class PayStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a success broadcast closes the page; cancel and failure leave it open so the
            // user can try again.
            if ("meet_pay_state_success".equals(intent.getAction())) {
                finishWithResult();
            } else if ("meet_pay_state_cancel".equals(intent.getAction())) {
                TipUtils.getInstance().showToast(context, R.string.wx_pay_cancel);
            } else {
                TipUtils.getInstance().showToast(context, R.string.wx_pay_fa);
            }
        }
    }
}
