/*
 * Binds a phone number to a third-party login, or changes the current user's phone, depending on
 * the is_bind extra. initValues fixes the mode. Bind mode sends bindType "1" with the user id from
 * the ThirdModel extra, and change mode sends "2" with the session user id. submit validates the
 * form, calls bindPhone on a worker thread and posts the result to processHandlerMsg. On success
 * that stores the new login name, returns the phone to the caller and closes the screen.
 */
package com.zenvirix.yijianzhuang.ui.user;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.model.user.ThirdModel;
import com.zenvirix.yijianzhuang.utils.CountDownHelper;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.SmsCodeHelper;
import com.zenvirix.yijianzhuang.utils.UserSession;

/**
 * 编辑绑定手机号码
 * 传递参数:
 * is_bind true 绑定手机 / false 更换手机号码,默认false
 * model 第三方登录信息
 */
public class UserEditBundPhoneActivity extends HHBaseActivity implements View.OnClickListener {
    /**
     * 手机号
     */
    private EditText phoneEdit;
    /**
     * 验证码
     */
    private EditText codeEdit;
    /**
     * 密码
     */
    private EditText pwdEdit;
    /**
     * 获取验证码
     */
    private TextView getCodeText;
    /**
     * 提交
     */
    private TextView submitText;
    /**
     * 第三方登录
     */
    private ThirdModel thirdModel;
    /**
     * Read once in initValues; false when the intent has no is_bind extra.
     */
    private boolean isBind;
    /**
     * "1" for binding, "2" for changing; sent to the server and used in submit to choose where the
     * user id comes from.
     */
    private String bindType;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_edit_bund_phone, null);
        phoneEdit = findView(view, R.id.et_edit_bund_phone_phone);
        codeEdit = findView(view, R.id.et_edit_bund_phone_code);
        pwdEdit = findView(view, R.id.et_edit_bund_phone_pwd);
        getCodeText = findView(view, R.id.tv_edit_bund_phone_get_code);
        submitText = findView(view, R.id.tv_edit_bund_phone_submit);
        return view;
    }

    @Override
    public void initValues() {
        isBind = getIntent().getBooleanExtra("is_bind", false);
        if (isBind) {
            setTopTitleRes(R.string.bind_phone);
            pwdEdit.setHint(R.string.set_login_pwd);
            bindType = "1";
            // Only bind mode reads the ThirdModel, and submit later takes its user id, so bind
            // mode expects the model extra to be present.
            thirdModel = (ThirdModel) getIntent().getSerializableExtra("model");
        } else {
            setTopTitleRes(R.string.change_telnum);
            pwdEdit.setHint(R.string.input_start_pwd);
            bindType = "2";
        }
    }

    @Override
    public void initListeners() {
        getCodeText.setOnClickListener(this);
        submitText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit_bund_phone_get_code://获取验证码
                // The raw, untrimmed phone text is passed together with the code type "4" and the
                // getCodeText view.
                SmsCodeHelper.sendCodeWithCountdown(getPageContext(), phoneEdit.getText().toString(), "4", getCodeText);
                break;
            case R.id.tv_edit_bund_phone_submit:// 保存
                submit();
                break;
        }
    }

    /**
     * 方法的描述：修改或绑定手机号码
     */
    private void submit() {
        String phone = phoneEdit.getText().toString().trim();
        // Checks run in order and stop at the first failure, each with its own toast: empty phone,
        // phone under 11 characters, empty code, empty password, and password under 6 characters
        // after trimming.
        if (TextUtils.isEmpty(phone)) {
            TipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_phone_num));
        } else if (phone.length() < 11) {
            TipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_true_phone));
        } else {
            if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                TipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_code));
            } else if (TextUtils.isEmpty(pwdEdit.getText().toString().trim())) {
                TipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_password));
            } else if (pwdEdit.getText().toString().trim().length() < 6) {
                TipUtils.getInstance().showToast(getPageContext(), getString(R.string.pwd_fail));
            } else {
                TipUtils.getInstance().showProgressDialog(getPageContext(), getString(R.string.hh_loading));
                final String userId;
                // The user id comes from the third-party model when binding and from the session
                // when changing the number.
                if (bindType.equals("1")) {
                    userId = thirdModel.getUser_id();
                } else {
                    userId = UserSession.getUserId(getPageContext());
                }
                new Thread() {
                    public void run() {
                        String json = UserApiUrls.bindPhone(userId,
                                pwdEdit.getText().toString().trim(), bindType,
                                codeEdit.getText().toString().trim(), phone);
                        int code = ResultCodeParser.getResponseCode(json);
                        String msg = ResponseUtils.getResponseMessage(json);
                        // Code 100 is posted as what 1; every other code goes through
                        // sendErrorMessage.
                        if (code == 100) {
                            ResponseUtils.sendHandlerMessage(getHandler(),
                                    1, code, msg);
                        } else {
                            ResponseUtils.sendErrorMessage(getHandler(), code, msg);
                        }
                    }

                }.start();
            }
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            // On what 0 the get-code button is enabled again and a 2 * 60 = 120 second countdown
            // is started on it.
            case 0:
                TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                getCodeText.setEnabled(true);
                CountDownHelper.getInstance().startCountDown(getCodeText, 2 * 60, getPageContext());
                break;
            case 1://成功
                TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                // The new phone becomes the stored login_name before the result is returned.
                UserSession.putValue(getPageContext(), "login_name", phoneEdit.getText().toString().trim());
                // In bind mode the ThirdModel is read from the intent again and saved to the
                // session.
                if (bindType == "1") {//表示为绑定
                    UserSession.saveThirdModel(getPageContext(), (ThirdModel) getIntent().getSerializableExtra("model"));
                }
                Intent intent = new Intent();
                // The caller receives the trimmed phone in the "phone" extra along with RESULT_OK.
                intent.putExtra("phone", phoneEdit.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case ResponseUtils.MSG_ERROR:
                switch (msg.arg1) {
                    // A NET_ERROR code shows the generic network-error string; other failures show
                    // the server message.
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
