/*
 * Registration screen that takes a phone number, an SMS code, a password, its confirmation and a
 * ticked agreement box. initValues turns the tail of the hint text into a colored, tappable span
 * that opens the agreement page in WebViewHelperActivity. register validates the fields in order
 * and then calls ApiRequest.register on a new thread with the stored client id. It keeps the
 * returned user_id in a field and posts what 0 on code 100, or an error message otherwise. On
 * success, processHandlerMsg returns RESULT_OK, opens UserPwdLoginActivity with the phone
 * prefilled and closes. The to-login view also returns RESULT_OK after opening UserLoginActivity,
 * so a UserLoginActivity that started this screen with request 3 finishes too.
 */
package com.zenvirix.yijianzhuang.ui.user.login;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ApiRequest;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.ui.WebViewHelperActivity;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.SmsCodeHelper;
import com.zenvirix.yijianzhuang.utils.UserSession;

/**
 * 注册界面
 */
public class UserRegisterActivity extends HHBaseActivity implements View.OnClickListener {
    private LinearLayout topLayout;
    private ImageView closeView;
    private EditText phoneEdit, verifyCodeEdit, passwordEdit, confirmPasswordEdit;
    private TextView sendCodeView, registerView, toLoginView;
    private CheckBox agreementCheckBox;
    private TextView agreementView;
    /**
     * Filled on the worker thread from the result.user_id field of the reply, whether or not the
     * code is 100.
     */
    private String userId;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_register, null);
        topLayout = findView(view, R.id.ll_register_top);
        closeView = findView(view, R.id.iv_register_close);
        phoneEdit = findView(view, R.id.et_register_phone);
        verifyCodeEdit = findView(view, R.id.et_register_verify_code);
        sendCodeView = findView(view, R.id.tv_register_send_verify_code);
        passwordEdit = findView(view, R.id.et_register_password);
        confirmPasswordEdit = findView(view, R.id.et_register_confirm_password);

        agreementCheckBox = findView(view, R.id.cb_register_agreement);
        agreementView = findView(view, R.id.tv_register_agreement);
        registerView = findView(view, R.id.tv_register_register);
        toLoginView = findView(view, R.id.tv_register_to_login);
        return view;
    }

    @Override
    public void initValues() {
        getBaseTopLayout().removeAllViews();
        final String hintString = getString(R.string.register_hint);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(hintString);
        // The span runs from index 6 to the end, so the first six characters keep the default
        // style. register_hint must therefore be at least six characters long, or setSpan throws.
        stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getPageContext(), R.color.main_color)), 6, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Covers the same range as the color span. Tapping it opens the agreement page, passing
        // the register_agreement string as the title and helper_id "10".
        stringBuilder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title", getString(R.string.register_agreement));
                intent.putExtra("helper_id", "10");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces ClickableSpan's default drawing, which underlines the text and applies
                // the link color. Only the ForegroundColorSpan color is left.
                ds.setUnderlineText(false);
            }
        }, 6, hintString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setText(stringBuilder);
    }

    @Override
    public void initListeners() {
        closeView.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        toLoginView.setOnClickListener(this);
    }

    /**
     * Checks run in the order phone, code, password, confirmation, agreement box, each returning
     * with one toast on its first failure. The agreement is checked only after all the fields
     * pass.
     */
    private void register() {
        final String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.input_phone_num);
            return;
        } else if (phone.length() < 11) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.input_true_phone);
            return;
        }
        final String code = verifyCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.input_verify_code);
            return;
        }
        final String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.input_password);
            return;
        } else if (password.length() < 6) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.pwd_fail);
            return;
        }
        String passwordAgain = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(passwordAgain)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.confirm_input_password);
            return;
        } else if (passwordAgain.length() < 6) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.pwd_fail);
            return;
        } else if (!password.equals(passwordAgain)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.password_not_same);
            return;
        } else if (!agreementCheckBox.isChecked()) {
            TipUtils.getInstance().showToast(getPageContext(), (R.string.please_register_hint));
            return;
        }
        // Captured on the main thread for the worker's request, like the field values above.
        final String clientId = UserSession.getClientId(getPageContext());
        TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Uses the captured String code; the int code declared two lines later shadows it
                // only from that point on.
                String json = ApiRequest.register(phone, code, password, clientId);
                userId = ResultCodeParser.getJsonValue(json, "result", "user_id");
                int code = ResultCodeParser.getResponseCode(json);
                String msg = ResponseUtils.getResponseMessage(json);
                if (100 == code) {
                    Message msg2 = obtainMessage();
                    msg2.what = 0;
                    msg2.obj = msg;
                    sendMessage(msg2);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), code, msg);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_register_close:
                finish();
                break;
            case R.id.tv_register_send_verify_code:
                String phone = phoneEdit.getText().toString().trim();
                // Same helper as on the forget-password screen, with "1" instead of "3" as its
                // third argument.
                SmsCodeHelper.sendCodeWithCountdown(getPageContext(), phone, "1", sendCodeView);
                break;
            case R.id.tv_register_register:
                register();
                break;
            case R.id.tv_register_to_login: // 跳转登录
                // Starts a fresh UserLoginActivity and returns RESULT_OK. That makes a
                // UserLoginActivity caller on request 3 finish, leaving only the new one.
                Intent intent = new Intent(getPageContext(), UserLoginActivity.class);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                // The result is set before finish so the caller sees RESULT_OK. The password
                // screen is started plainly, not for a result, and reads login_name in its
                // initValues.
                setResult(RESULT_OK);
                Intent intent = new Intent(getPageContext(), UserPwdLoginActivity.class);
                intent.putExtra("login_name", phoneEdit.getText().toString().trim());
                startActivity(intent);
                finish();
                break;
            case ResponseUtils.MSG_ERROR: // 接口请求错误
                // arg1 is compared with NET_ERROR to choose the local network message; other
                // failures show the server's text from obj.
                switch (msg.arg1) {
                    case ResultCodeParser.NET_ERROR: // 网络连接错误
                        TipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    default: // 服务返回提示
                        TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                }
                break;
        }
    }

}
