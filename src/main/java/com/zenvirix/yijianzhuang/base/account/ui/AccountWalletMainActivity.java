/*
 * Shows the user's wallet: the balance, the red-packet total and the WeChat binding. It also links
 * to recharge, withdrawal, transaction details and withdrawal records. loadWalletInfo fetches the
 * data on a worker thread into string fields and posts message 0; processHandlerMsg then sets the
 * load state and refreshWalletViews copies the fields to the views. isPwdSet and isBindWx also
 * decide what the withdraw and bind buttons do. Child pages opened for a result trigger a reload
 * on RESULT_OK. Bind changes go through a WeChat login via LoginManager, whose callback passes the
 * open id to unbindWx, and a success posts message 1.
 */
package com.zenvirix.yijianzhuang.base.account.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.base.account.AccountApi;
import com.zenvirix.yijianzhuang.base.setting.ui.PwdPaySetActivity;
import com.zenvirix.yijianzhuang.base.thirdlogin.imp.LoginCallback;
import com.zenvirix.yijianzhuang.base.thirdlogin.LoginManager;
import com.zenvirix.yijianzhuang.base.thirdlogin.model.OtherLoginModel;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

/**
 * 我的钱包
 */
public class AccountWalletMainActivity extends HHBaseDataActivity implements View.OnClickListener, LoginCallback {

    private ImageView backButton;
    private TextView transactionRecordView;
    private TextView rechargeView;
    private TextView promoteView;
    private TextView detailsView;
    private TextView accountEditView;
    private TextView withdrawalRecordView;
    /**
     * 用户余额
     */
    private TextView moneyText;
    private TextView bindStatusView;
    private LinearLayout accountEditLayout;
    private TextView withDrawTotalView;//我的钱包页面红包总额
    private String userFees = "";
    /**
     * Before any successful load this holds "", not "0", so tapping withdraw skips the password
     * page and moves on to the WeChat check.
     */
    private String isPwdSet = "";//支付密码设置状态：1已设置，0未设置
    private String redAmount;//总红包金额
    /**
     * Starts at "0", so the bind row starts a WeChat login until a load reports "1".
     */
    private String isBindWx = "0";//wx是否绑定 1绑定 0未绑定

    @Override
    public boolean initOnCreate() {
        setTopTitleRes(R.string.account_my_wallet);
        return false;
    }

    @Override
    public void onPageLoad() {
        // The same fetch also runs after a child page returns with RESULT_OK and after a
        // successful bind change through message 1.
        loadWalletInfo();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.account_activity_my_wallet, null);
        backButton = findView(view, R.id.img_account_my_wallet_back);
        //交易记录
        transactionRecordView = findView(view, R.id.tv_account_transaction_record);
        moneyText = findView(view, R.id.tv_account_my_wallet_money);
        rechargeView = findView(view, R.id.tv_account_my_wallet_recharge);//充值
        promoteView = findView(view, R.id.tv_account_my_wallet_promote);//提现
        detailsView = findView(view, R.id.tv_transaction_details);//交易明细
        accountEditView = findView(view, R.id.tv_account_my_wallet_account_edit);//绑定微信
        withdrawalRecordView = findView(view, R.id.tv_withdrawal_record);//提现记录
        withDrawTotalView = findView(view, R.id.tv_with_draw_total_price);//红包总额
        //是否绑定wx
        bindStatusView = findView(view, R.id.tv_account_my_wallet_account_is_bind);
        accountEditLayout = findView(view, R.id.ll_account_my_wallet_account_edit);
        return view;
    }

    @Override
    public void initValues() {
        // Clears the base top bar, because this layout has its own back button, which onClick
        // wires to finish.
        getBaseTopLayout().removeAllViews();
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        withdrawalRecordView.setOnClickListener(this);
        transactionRecordView.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        promoteView.setOnClickListener(this);
        detailsView.setOnClickListener(this);
        accountEditView.setOnClickListener(this);
        accountEditLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // 返回
            case R.id.img_account_my_wallet_back:
                finish();
                break;
            //充值
            case R.id.tv_account_my_wallet_recharge:
                intent = new Intent(getPageContext(), AccountRechargeActivity.class);
                // Request codes 10, 11 and 12 used in this switch match the reload cases in
                // onActivityResult.
                startActivityForResult(intent, 10);
                break;
            //提现
            case R.id.tv_account_my_wallet_promote:
                // Only the exact string "0" sends the user to set a password first. Any other
                // value goes on to the WeChat check, and withdrawal then also needs isBindWx to be
                // "1".
                if ("0".equals(isPwdSet)) {
                    //如果没有设置提现密码()
                    //跳转到设置提现密码界面
                    intent = new Intent(getPageContext(), PwdPaySetActivity.class);
                    startActivityForResult(intent, 12);
                } else {
                    if ("1".equals(isBindWx)) {
                        intent = new Intent(getPageContext(), AccountWithDrawActivity.class);
                        startActivityForResult(intent, 11);
                    } else {
                        TipUtils.getInstance().showToast(getPageContext(), R.string.please_bind_wx);
                    }
                }
                break;
            //交易明细
            case R.id.tv_transaction_details:
                intent = new Intent(getPageContext(), AccountDetailListActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            // 绑定或解绑微信
            case R.id.tv_account_my_wallet_account_edit:
            // The text and its row act the same: when bound they open the unbind confirmation, and
            // when unbound they start a WeChat login whose result arrives in onLoginSuccess.
            case R.id.ll_account_my_wallet_account_edit:
                if ("1".equals(isBindWx)) {
                    showUnbindDialog();
                } else {
                    LoginManager.getInstance().login(this, LoginManager.LoginType.WX_CHAT, this);
                }
                break;
            //提现记录
            case R.id.tv_withdrawal_record:
                startActivity(new Intent(getPageContext(), AccountWithDrawRecordListActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("", "requestCode==" + requestCode + "resultCode==" + resultCode + "RESULT_OK==" + RESULT_OK);
        // Only RESULT_OK reloads, so a cancelled child page keeps the current figures.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 10:
                case 11:
                case 12:
                case 13:
                    //重新加载数据
                    loadWalletInfo();
                    break;
            }
        }
    }

    /**
     * 联网拉取钱包信息，包括用户余额，是否设置支付密码，是否绑定了微信等
     */
    private void loadWalletInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread because AccountApi.getUserFees is a blocking call.
                String userId = UserSession.getUserId(getPageContext());
                String json = AccountApi.getUserFees(userId);
                int code = ResultCodeParser.getResponseCode(json);
                // On any other code the fields keep their previous values, and the handler only
                // marks the load as failed.
                if (code == 100) {
                    userFees = ResultCodeParser.getJsonValue(json, "result", "user_fees");
                    isPwdSet = ResultCodeParser.getJsonValue(json, "result", "isset_paypwd");
                    redAmount = ResultCodeParser.getJsonValue(json, "result", "red_amount");
                    isBindWx = ResultCodeParser.getJsonValue(json, "result", "is_bind_wx");
                }
                // Sends message 0 with arg1 set to the code; the values travel in the fields,
                // which are written before this send.
                ResponseUtils.sendHandlerMessage(getHandler(), 0, code, "");
            }
        }).start();
    }

    private void showUnbindDialog() {
        String message = getString(R.string.canel_bind_wx);
        DialogUtils.showConfirmDialog(getPageContext(), message, new HHDialogListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                // An empty open id is sent for the unbind request.
                unbindWx("");
                dialog.dismiss();
            }
        }, new HHDialogListener() {

            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }, true);
    }


    /**
     * Calls bindSingle with type "2" and the given open id, which is empty from the unbind dialog
     * or the WeChat login's id from onLoginSuccess. A success posts message 1 with the server
     * message; other codes go through sendErrorMessage to the MSG_ERROR case.
     */
    private void unbindWx(final String openId) {
        TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String userId = UserSession.getUserId(getPageContext());
                String result = UserApiUrls.bindSingle(userId, "2", openId);
                int code = ResultCodeParser.getResponseCode(result);
                String errorMessage = ResponseUtils.getResponseMessage(result);
                if (100 == code) {
                    ResponseUtils.sendHandlerMessage(getHandler(), 1, code, errorMessage);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), code, errorMessage);
                }
            }
        }).start();
    }

    /**
     * 刷新钱包信息
     */
    private void refreshWalletViews() {
        //用户的余额
        moneyText.setText(userFees);
        // Only called after a code-100 load, so redAmount and the other fields hold that reply's
        // values.
        withDrawTotalView.setText(String.format(getString(R.string.account_my_wallet_my_money), redAmount));
        if ("1".equals(isBindWx)) {
            bindStatusView.setText(R.string.have_bind);
        } else {
            // When unbound the status is left empty rather than showing a label.
            bindStatusView.setText("");
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Dismissed for every message, because the bind request shows a dialog before its worker
        // starts.
        TipUtils.getInstance().dismissProgressDialog();

        switch (msg.what) {
            case 0:
                switch (msg.arg1) {
                    case ResultCodeParser.NET_ERROR:
                        // A network error and any unrecognised code both mark the page FAILED.
                        changeLoadState(HHLoadState.FAILED);
                        break;
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        refreshWalletViews();
                        break;
                    default:
                        changeLoadState(HHLoadState.FAILED);
                        break;
                }
                break;
            case 1:
                // Shows the server message, then reloads so that isBindWx and the bind label
                // update.
                TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                onPageLoad();
                break;
            // Bind request errors arrive here: network errors get a fixed text, and others show
            // the server message in obj.
            case ResponseUtils.MSG_ERROR:
                switch (msg.arg1) {
                    case ResultCodeParser.NET_ERROR:
                        TipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    default:
                        TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                        break;
                }
                break;
        }
    }

    @Override
    public void onLoginSuccess(OtherLoginModel loginModel) {
        TipUtils.getInstance().dismissProgressDialog();
        // Dismisses any dialog from the login step, then sends the WeChat open id through the same
        // request that unbinding uses.
        unbindWx(loginModel.getOpenId());
    }

    @Override
    public void onLoginFailed(String message) {
        TipUtils.getInstance().dismissProgressDialog();
        TipUtils.getInstance().showToast(getPageContext(), message);
    }

    @Override
    public void onLoginCancel() {
        TipUtils.getInstance().dismissProgressDialog();
        TipUtils.getInstance().showToast(getPageContext(), R.string.cancel);
    }

}
