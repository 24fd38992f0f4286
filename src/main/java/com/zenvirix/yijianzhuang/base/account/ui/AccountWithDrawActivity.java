/*
 * A withdrawal screen that fetches the user's balance, fee percentage, minimum amount and default
 * payout account on a background thread, then fills the form when the handler gets message 1. As
 * the amount is typed, a watcher keeps it to two decimals, handles a leading dot or zero, and
 * shows the fee as amount times chargeRate. Confirm hides the keyboard and posts message 20, which
 * checks the amount and then opens the inherited six-digit password popup. The entered password,
 * amount and accountId are sent to the server; success shows the server message and closes with
 * RESULT_OK.
 */
package com.zenvirix.yijianzhuang.base.account.ui;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.SystemUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.account.AccountApi;
import com.zenvirix.yijianzhuang.base.account.model.AccountManagerListModel;
import com.zenvirix.yijianzhuang.base.account.model.AccountWithDrawModel;
import com.zenvirix.yijianzhuang.base.setting.ui.PwdPaySetActivity;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

/**
 * 提现
 */

public class AccountWithDrawActivity extends PutInPswActivity {

    private TextView chooseAccountView, accountTypeView, accountNumView, pswView, sureView, poundageView,
            hintView, hint2View;
    private EditText amountEdit;
    private TextView maxMoneyView;
    private ImageView accountIconView;
    /**
     * Parsed from the load response only when the code is 100; fillAccountInfo and the
     * minimum-amount check in message 20 read it.
     */
    private AccountWithDrawModel withdrawModel;
    /**
     * Balance as a string; it stays empty until fillAccountInfo runs and is parsed with a default
     * of 0 when compared.
     */
    private String userFees = "";
    /**
     * Account sent with the withdrawal; set from the default account in fillAccountInfo or
     * replaced by the account picker's result.
     */
    private String accountId = "";
    /**
     * Fee as a fraction, not a percentage; it stays null until fillAccountInfo assigns it.
     */
    private Double chargeRate;
    private LinearLayout defaultAccountLayout;

    @Override
    public boolean initOnCreate() {
        setTopTitleRes(R.string.account_promote);
        return false;
    }

    @Override
    public void onPageLoad() {
        // Each page load refetches balance and account data, which arrives later as handler
        // message 1.
        loadWithdrawInfo();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.account_activity_withdraw, null);
        amountEdit = findView(view, R.id.et_with_draw_money);
        maxMoneyView = findView(view, R.id.tv_with_draw_max_money);
        chooseAccountView = findView(view, R.id.tv_with_draw_chose_account);
        accountTypeView = findView(view, R.id.tv_with_draw_account_type);
        accountNumView = findView(view, R.id.tv_with_draw_account_num);
        pswView = findView(view, R.id.tv_with_draw_pwd);
        sureView = findView(view, R.id.tv_with_draw_sure);
        poundageView = findView(view, R.id.tv_poundage);
        accountIconView = findView(view, R.id.imageview_acc);
        hint2View = findView(view, R.id.tv_hint2);
        hintView = findView(view, R.id.tv_hint);
        defaultAccountLayout = findView(view, R.id.linearLayout_default_acc);
        return view;
    }

    @Override
    public void initValues() {
        // The fee line shows zero until the amount watcher recomputes it.
        poundageView.setText(String.format(getString(R.string.poundage), "0.00"));
    }

    @Override
    public void initListeners() {
        chooseAccountView.setOnClickListener(this);
        pswView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        defaultAccountLayout.setOnClickListener(this);
        //金额输入框监听
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The watcher removes itself before any setText so its own edits do not call it again,
            // and every branch below adds it back.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //删除当前事件监听
                amountEdit.removeTextChangedListener(this);
                //判断小数点后只能输入两位
                if (s.toString().contains(".")) {
                    // Digits after the dot are length minus one minus the dot index; for "12.345"
                    // that is 6 - 1 - 2 = 3, so the text is cut at dot index plus 3 to "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        amountEdit.setText(s);
                        // Setting the text resets the cursor, so it is moved back to the end.
                        amountEdit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot at position 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    amountEdit.setText(s);
                    amountEdit.setSelection(2);
                }

                // A leading zero may be followed only by a dot; for "05" the text is cut back to
                // "0" with the cursor at 1, and the fee is not recomputed on this path.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        amountEdit.setText(s.subSequence(0, 1));
                        amountEdit.setSelection(1);
                        amountEdit.addTextChangedListener(this);
                    } else {
                        //加入事件监听并做相应改变
                        amountEdit.addTextChangedListener(this);
                        // For "0.50" at a chargeRate of 0.006 the fee is 0.003, shown as "0.00"
                        // after rounding to two places.
                        double money = NumberUtils.parseDoubleOrDefault(s.toString().trim(), 0) * chargeRate;
                        poundageView.setText(String.format(getString(R.string.poundage), NumberUtils.formatDecimal(money, 2)));
                    }
                } else {
                    //加入事件监听并做相应改变
                    amountEdit.addTextChangedListener(this);
                    // Same fee calculation for amounts not starting with zero; "100" at 0.006
                    // gives "0.60".
                    double money = NumberUtils.parseDoubleOrDefault(s.toString().trim(), 0) * chargeRate;
                    poundageView.setText(String.format(getString(R.string.poundage), NumberUtils.formatDecimal(money, 2)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class's onClick handles the password keypad ids, so this call is needed for the
        // popup to respond.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_with_draw_chose_account:
            case R.id.linearLayout_default_acc:
                Intent intent = new Intent(getPageContext(), AccountManagerListActivity.class);
                // Request code 10 is the one onActivityResult matches to read the chosen account.
                intent.putExtra("is_choose_account", true);
                startActivityForResult(intent, 10);
                break;
            case R.id.tv_with_draw_sure:
                confirmWithdraw();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断是否成功获取到数据
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //选择账户返回数据
                case 10:
                    if (data != null) {
                        chooseAccountView.setVisibility(View.GONE);
                        defaultAccountLayout.setVisibility(View.VISIBLE);
                        // The picker returns the account under the "model" extra; its id replaces
                        // accountId whatever its type.
                        AccountManagerListModel model = (AccountManagerListModel) data.getSerializableExtra("model");
                        accountId = model.getUser_account_id();
                        accountNumView.setText(getString(R.string.with_draw_account_num) + model.getUser_account());
                        int accountType = -1;

                        // Maps the server's type strings "1", "2", "3" to 0, 1, 2; any other value
                        // leaves -1, so the icon and type text stay as they were while the number
                        // and id change.
                        switch (model.getAccount_type()) {
                            case "1":
                                accountType = 0;
                                break;
                            case "2":
                                accountType = 1;
                                break;
                            case "3":
                                accountType = 2;
                                break;
                            default:
                                break;
                        }

                        switch (accountType) {
                            //支付宝
                            case 0:
                                accountIconView.setImageResource(R.drawable.account_alipay);
                                accountTypeView.setText(model.getCard_master() +
                                        "(" + getString(R.string.account_alipay) + ")");
                                break;
                            //微信
                            case 1:
                                accountIconView.setImageResource(R.drawable.account_wechat);
                                accountTypeView.setText(model.getCard_master() +
                                        "(" + getString(R.string.account_wechat) + ")");
                                break;
                            //银行卡
                            case 2:
                                accountIconView.setImageResource(R.drawable.account_bank);
                                // Bank cards show the bank name in the brackets instead of a fixed
                                // label.
                                accountTypeView.setText(model.getCard_master() +
                                        "(" + model.getBank_name() + ")");
                                break;
                            default:
                                break;
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

    //加载用户余额
    private void loadWithdrawInfo() {
        // The request runs off the main thread; only the handler message touches views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = AccountApi.getUserFeesAndDefault(UserSession.getUserId(getPageContext()));
                int code = ResultCodeParser.getResponseCode(json);
                if (code == 100) {
                    // Codes other than 100 leave withdrawModel as it was, and processHandlerMsg
                    // marks the page failed.
                    withdrawModel = JsonParseUtils.parseModel(AccountWithDrawModel.class, json);
                }
                // processHandlerMsg treats what 1 as the load result and reads the response code
                // from arg1.
                ResponseUtils.sendHandlerMessage(getHandler(), 1, code, "");
            }
        }).start();
    }

    //提现
    private void addWithdraw(final String withdrawPwd) {
        final String memId = UserSession.getUserId(getPageContext());
        // 提现金额
        final String money = amountEdit.getText().toString().trim();
        // 备注
        final String note = "";
        // The progress dialog is closed by processHandlerMsg, which dismisses it on every message.
        TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.add_withdraw_ing, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = AccountApi.addWithdrawals(money, withdrawPwd, accountId,  memId);
                int code = ResultCodeParser.getResponseCode(json);
                String msg = ResponseUtils.getResponseMessage(json);
                // Success is posted as what 0 with the server text; other codes go to the
                // MSG_ERROR case, which shows a network-error string or the server message.
                if (code == 100) {
                    ResponseUtils.sendHandlerMessage(getHandler(), 0, code, msg);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), code, msg);
                }
            }
        }).start();
    }

    //确认提现
    private void confirmWithdraw() {
        // The keyboard is hidden first and the checks run 100 ms later as message 20 on the
        // handler, so they do not run on this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemUtils.hideKeyboard(getPageContext(), amountEdit);
                Message msg = obtainMessage();
                msg.what = 20;
                getHandler().sendMessageDelayed(msg, 100);
            }
        }).start();
    }

    //填充用户账户信息
    private void fillAccountInfo() {
        // Runs only after a load with code 100, so withdrawModel is set by then.
        userFees = withdrawModel.getUser_fees();
        maxMoneyView.setText(userFees);
        hint2View.setText(withdrawModel.getWithdrawals_desc());
        // The server gives a percentage; "0.6" becomes 0.006, and an unparsable value gives 0.
        chargeRate = (NumberUtils.parseDoubleOrDefault(withdrawModel.getCharge(), 0) / 100);
        //是否设置提现账户，没有设置隐藏默认账号选择部分
        if (TextUtils.isEmpty(withdrawModel.getAccount_info().getUser_account_id())) {
            defaultAccountLayout.setVisibility(View.GONE);
        } else {
            //填充账户信息
            chooseAccountView.setVisibility(View.GONE);
            accountNumView.setText(getString(R.string.with_draw_account_num) + withdrawModel.getAccount_info().getUser_account());
            // No default case: an unknown type leaves the icon and type text unset.
            switch (withdrawModel.getAccount_info().getAccount_type()) {
                //支付宝
                case "1":
                    accountIconView.setImageResource(R.drawable.account_alipay);
                    accountTypeView.setText(withdrawModel.getAccount_info().getCard_master()
                            + "(" + getString(R.string.account_alipay) + ")");
                    break;
                //微信
                case "2":
                    accountIconView.setImageResource(R.drawable.account_wechat);
                    accountTypeView.setText(withdrawModel.getAccount_info().getCard_master()
                            + "(" + getString(R.string.account_wechat) + ")");
                    break;
                //银行卡
                case "3":
                    accountIconView.setImageResource(R.drawable.account_bank);
                    accountTypeView.setText(withdrawModel.getAccount_info().getCard_master()
                            + "(" + withdrawModel.getAccount_info().getBank_name() + ")");
                    break;
            }
        }
        // Assigned even when the id is empty, so accountId is then empty until an account is
        // picked.
        accountId = withdrawModel.getAccount_info().getUser_account_id();
    }

    @Override
    public void processHandlerMsg(Message message) {
        // Called for every message, including 20 and 1, whether or not a dialog is showing.
        TipUtils.getInstance().dismissProgressDialog();
        switch (message.what) {
            case 1:
                switch (message.arg1) {
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        // The form is filled only when the load succeeded; any other code marks
                        // the page failed.
                        fillAccountInfo();
                        break;
                    case ResultCodeParser.NET_ERROR:
                        changeLoadState(HHLoadState.FAILED);
                        break;
                    default:
                        changeLoadState(HHLoadState.FAILED);
                        break;
                }
                break;
            case 0://提现成功
                TipUtils.getInstance().showToast(getPageContext(), (String) message.obj);
                // Reports RESULT_OK to the activity that started this screen before closing.
                setResult(RESULT_OK);
                finish();
                break;
            case ResponseUtils.MSG_ERROR:
                switch (message.arg1) {
                    case ResultCodeParser.NET_ERROR:
                        TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        break;
                    default:
                        TipUtils.getInstance().showToast(getPageContext(), (String) message.obj);
                        break;
                }
                break;
            case 20:
                // Checks run in order (empty, zero, over balance, under minimum); the first to
                // fail shows a toast and returns without opening the popup.
                String amount = amountEdit.getText().toString().trim();// 提现金额
                // 判空
                if (TextUtils.isEmpty(amount)) {
                    TipUtils.getInstance().showToast(getPageContext(), getString(R.string.please) + getString(R.string.input_with_draw_money));
                    return;
                }
                // The amount is rejected when either its int parse or its float parse gives 0.
                if (NumberUtils.parseIntOrDefault(amount, 0) == 0 || 0 == NumberUtils.parseFloatOrDefault(amount, 0.0f)) {
                    TipUtils.getInstance().showToast(getPageContext(), getString(R.string.withdraw_count_not_0));
                    return;
                }
                // With a balance of "50.00", an amount of "60" fails here because 50.0 < 60.0.
                if (NumberUtils.parseDoubleOrDefault(userFees, 0) < NumberUtils.parseDoubleOrDefault(amount, 0)) {
                    TipUtils.getInstance().showToast(getPageContext(), getString(R.string.over_money));
                    return;
                }
                // The minimum comes from the load response; an amount of "5" against a minimum of
                // "10" is rejected with the minimum shown in the message.
                if (NumberUtils.parseDoubleOrDefault(withdrawModel.getMin_charge(), 0)
                        > NumberUtils.parseDoubleOrDefault(amount, 0)) {
                    TipUtils.getInstance().showToast(getPageContext(), String.format(getResources().getString(R.string.min_money),
                            withdrawModel.getMin_charge()));
                    return;
                }
                // The popup calls back onPswEntered once six digits are entered.
                showPutInWindow();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPswEntered(String password, PopupWindow pwdPopWindow) {
        // The popup is closed before the request, and the six-digit password is passed as it was
        // entered.
        pwdPopWindow.dismiss();
        addWithdraw(password);
    }

    @Override
    protected void onForgetPsw() {
        // The password popup is not closed here, so it is still open on return.
        startActivity(new Intent(getPageContext(), PwdPaySetActivity.class));
    }

}
