/*
 * Lets a logged-in user set a payment password after proving identity with an SMS code and the
 * login password. The code button asks SmsCodeHelper to send a code for the stored login name. The
 * submit button runs submit(), which validates the fields on the UI thread and then sends the
 * request from a background thread. The outcome comes back through the activity's handler to
 * processHandlerMsg. That method always dismisses the progress dialog, shows a toast, and on
 * success closes the page with RESULT_OK.
 */
package com.zenvirix.yijianzhuang.base.setting.ui;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.setting.SettingRequest;
import com.zenvirix.yijianzhuang.utils.CountDownHelper;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.SmsCodeHelper;
import com.zenvirix.yijianzhuang.utils.UserSession;

/**
 * @descripiton 设置支付密码
 */
public class PwdPaySetActivity extends HHBaseActivity implements View.OnClickListener {

	/** 验证码 */
	private EditText codeEdit;
	/** 密码 */
	private EditText payPwdEdit;
	/** 确认密码 */
	private EditText payPwdAgainEdit;
	/** 获取验证码 */
	private TextView codeButton;
	/** 提交按钮 */
	private TextView submitButton;
	/** 登陆密码 */
	private EditText loginPwdEdit;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.setting_activity_pwd_pay_set, null);
		codeEdit = findView(view, R.id.et_set_pay_pwd_code);
		payPwdEdit = findView(view, R.id.et_set_pay_pwd_pay_pwd);
		payPwdAgainEdit = findView(view, R.id.et_set_pay_pwd_pay_pwd_again);
		codeButton = findView(view, R.id.tv_set_pay_pwd_get_code);
		submitButton = findView(view, R.id.tv_set_pay_pwd_submit);
		loginPwdEdit = findView(view, R.id.et_set_login_pwd);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_pay_pwd_get_code:
			// The code is requested for the login name held by UserSession, not for anything typed
			// on this page, and codeButton is handed to the helper with the request.
			SmsCodeHelper.sendCodeWithCountdown(getPageContext(), UserSession.getLoginName(getPageContext()), "22", codeButton);
			break;
		case R.id.tv_set_pay_pwd_submit:
			submit();
			break;

		default:
			break;
		}
	}

	/**
	 * 提交设置
	 */
	private void submit() {
		// Checks run in this fixed order and stop at the first failure, so one tap shows at most
		// one toast. Every value is trimmed first, so " 12345 " counts as 5 characters and is
		// rejected by the length checks below.
		if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
			TipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_code));
		} else if (TextUtils.isEmpty(loginPwdEdit.getText().toString().trim())) {
			TipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_login_pwd_pay));
		} else if (loginPwdEdit.getText().toString().trim().length() < 6) {
			TipUtils.getInstance().showToast(getPageContext(), getString(R.string.login_again_type_fail));
		} else if (TextUtils.isEmpty(payPwdEdit.getText().toString().trim())) {
			TipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_pay_pwd));
		} else if (payPwdEdit.getText().toString().trim().length() < 6) {
			TipUtils.getInstance().showToast(getPageContext(), getString(R.string.pay_type_fail));
		} else if (TextUtils.isEmpty(payPwdAgainEdit.getText().toString().trim())) {
			TipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_pay_pwd_again));
		} else if (payPwdAgainEdit.getText().toString().trim().length() < 6) {
			TipUtils.getInstance().showToast(getPageContext(), getString(R.string.pay_again_type_fail));
		} else if (!payPwdEdit.getText().toString().trim().equals(payPwdAgainEdit.getText().toString().trim())) {
			TipUtils.getInstance().showToast(getPageContext(), getString(R.string.pwd_same_no));
		} else {
			// The dialog stays up until processHandlerMsg dismisses it, which it does for any
			// message it receives.
			TipUtils.getInstance().showProgressDialog(getPageContext(), getString(R.string.hh_loading));
			new Thread() {
				@Override
				public void run() {
					// Sends user id, SMS code, new payment password and login password, in that
					// order.
					String result = SettingRequest.setPayPwd(UserSession.getUserId(getPageContext()), codeEdit.getText()
							.toString().trim(), payPwdEdit.getText().toString().trim(), loginPwdEdit.getText().toString().trim());

					int code = ResultCodeParser.getResponseCode(result);
					String msg = ResponseUtils.getResponseMessage(result);
					// Only code 100 counts as success and is posted as what=1 with the server
					// message as obj. Every other code goes through sendErrorMessage, whose code
					// processHandlerMsg later reads from arg1.
					if (code == 100) {
						Message message = getHandler().obtainMessage();
						message.what = 1;
						message.obj = msg;
						sendMessage(message);
					} else {
						ResponseUtils.sendErrorMessage(getHandler(), code, msg);
					}
				}
			}.start();
		}
	}

	@Override
	public void initValues() {
		setTopTitleRes(R.string.edit_pay_pwd);
	}

	@Override
	public void initListeners() {
		codeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			codeButton.setEnabled(true);
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			CountDownHelper.getInstance().startCountDown(codeButton, 120, getPageContext());
			break;
		case 1:
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// RESULT_OK tells a caller that started this page for a result that the password was
			// set.
			setResult(RESULT_OK);
			finish();
			break;
		case ResponseUtils.MSG_ERROR:
			switch (msg.arg1) {
			// Network failures show a fixed string resource; any other error code shows the server
			// message carried in obj.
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

}
