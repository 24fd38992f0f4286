/*
 * Lets a user set a new password using a phone number, an SMS verification code and the password
 * typed twice. A tap on the send-code view passes the phone text to SmsCodeHelper. The submit view
 * runs resetPassword, which validates the fields on the main thread, shows a progress dialog and
 * calls ApiRequest.resetPassword on a new thread. That thread posts either a what 0 message or an
 * error message. processHandlerMsg then closes the dialog and shows the server's text; on success
 * it also returns the trimmed phone to the caller as the login_name extra.
 */
package com.zenvirix.yijianzhuang.ui.user.login;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ApiRequest;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.SmsCodeHelper;

/**
 * 忘记密码
 */
public class UserForgetPasswordActivity extends HHBaseActivity
		implements
			View.OnClickListener {

	private ImageView	closeView;
	private EditText	phoneEdit, verifyCodeEdit, passwordEdit,
			confirmPasswordEdit;
	private TextView	sendCodeView, submitView;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_forget_password, null);
		closeView = findView(view, R.id.iv_forget_password_close);
		phoneEdit = findView(view, R.id.et_forget_password_phone);
		verifyCodeEdit = findView(view, R.id.et_forget_password_verify_code);
		sendCodeView = findView(view, R.id.tv_forget_password_send_verify_code);
		passwordEdit = findView(view, R.id.et_forget_password_password);
		confirmPasswordEdit = findView(view, R.id.et_forget_password_confirm_password);
		submitView = findView(view, R.id.tv_forget_password_sure);
		return view;
	}

	@Override
	public void initValues() {
		// Empties the base activity's top bar, since this layout has its own close view.
		getBaseTopLayout().removeAllViews();
	}

	@Override
	public void initListeners() {
		closeView.setOnClickListener(this);
		sendCodeView.setOnClickListener(this);
		submitView.setOnClickListener(this);
	}

	/**
	 * Each check returns after the first rule that fails, so one tap reports one problem. Every
	 * field is trimmed first, and the trimmed values are the ones sent.
	 */
	private void resetPassword() {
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
		String confirmPwd = confirmPasswordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(confirmPwd)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.confirm_input_password);
			return;
		} else if (confirmPwd.length() < 6) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.pwd_fail);
			return;
		} else if (!password.equals(confirmPwd)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.password_not_same);
			return;
		}
		// The dialog stays up until processHandlerMsg dismisses it, which it does for both the
		// success message and the error message.
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Here code is still the captured String from the field. The int code below is
				// declared after this call and only shadows it from that point on.
				String json = ApiRequest.resetPassword(phone, code, password);
				int code = ResultCodeParser.getResponseCode(json);
				String msg = ResponseUtils.getResponseMessage(json);
				// A response code of 100 is the only success case; any other value goes through
				// sendErrorMessage.
				if (100 == code) {
					// what 0 marks success for processHandlerMsg, and obj carries the server's
					// message text for the toast.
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
			case R.id.iv_forget_password_close :
				finish();
				break;
			case R.id.tv_forget_password_send_verify_code :
				String phone = phoneEdit.getText().toString().trim();
				// The phone is passed as typed; the "3" argument and the countdown on sendCodeView
				// are handled inside SmsCodeHelper.
				SmsCodeHelper.sendCodeWithCountdown(getPageContext(), phone, "3", sendCodeView);
				break;
			case R.id.tv_forget_password_sure :
				resetPassword();
				break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
			case 0 :
				TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
				Intent intent = new Intent();
				// The phone is read from the field again rather than taken from the value sent.
				// UserPwdLoginActivity reads this extra for request 10 and puts it into its own
				// phone field.
				intent.putExtra("login_name", phoneEdit.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
				break;
			case ResponseUtils.MSG_ERROR: // 接口请求错误
				// arg1 is compared with the parser's NET_ERROR code. A network error shows a local
				// string, and any other failure shows the server's message from obj.
				switch (msg.arg1) {
					case ResultCodeParser.NET_ERROR: // 网络连接错误
						TipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
						break;
					default : // 服务返回提示
						TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
				}
				break;
		}
	}

}
