/*
 * Login screen for a phone number and password that can prefill both fields and remember the
 * password. initValues fills the phone from a login_name extra or the stored login name, and the
 * password from the stored "password" value. login validates the fields and then calls
 * ApiRequest.login on a new thread. It parses the reply into loginModel and posts what 0 on code
 * 100, or an error message otherwise. processHandlerMsg saves or clears the remembered password,
 * stores the session and finishes with RESULT_OK. The forget-password screen (request 10) can send
 * back a phone number that refills the field.
 */
package com.zenvirix.yijianzhuang.ui.user.login;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.yijianzhuang.MainActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ApiRequest;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.model.LoginModel;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

/**
 * 登录界面
 */
public class UserPwdLoginActivity extends HHBaseActivity
		implements
			View.OnClickListener {

	private ImageView		closeView;
	private EditText		phoneEdit, passwordEdit;
	private CheckBox		rememberCheckBox;
	private TextView		loginView, forgetPasswordView;

	/**
	 * Set on the worker thread from every reply, whatever its code, and used on the what 0 path.
	 * If parsing yields null there, only the toast is shown and the screen stays open.
	 */
	private LoginModel		loginModel;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_pwd_login, null);
		closeView = findView(view, R.id.iv_login_close);
		phoneEdit = findView(view, R.id.et_login_phone);
		passwordEdit = findView(view, R.id.et_login_password);
		rememberCheckBox = findView(view, R.id.tv_login_is_remember_password);
		loginView = findView(view, R.id.tv_login_login);
		forgetPasswordView = findView(view, R.id.tv_login_forget_password);
		return view;
	}

	@Override
	public void initValues() {
		getBaseTopLayout().removeAllViews();
		String loginName = "";
		// An explicit login_name extra takes priority. Otherwise the stored login name is used,
		// unless it is empty or the literal "0", in which case the field starts empty.
		if (TextUtils.isEmpty(getIntent().getStringExtra("login_name"))) {
			if (!"0".equals(UserSession.getLoginName(getPageContext()))
					&& !TextUtils.isEmpty(UserSession.getLoginName(getPageContext()))) {
				loginName = UserSession.getLoginName(getPageContext());
			}
		} else {
			loginName = getIntent().getStringExtra("login_name");
		}
		phoneEdit.requestFocus();
		phoneEdit.setText(loginName);
		// Puts the cursor after the prefilled text, for example at index 11 for an 11-character
		// phone.
		phoneEdit.setSelection(loginName.length());
		
		// A non-empty stored password is only written when the remember box was ticked at the last
		// successful login, so the box is ticked again here.
		String password = UserSession.getValue(getPageContext(), "password");
		if (!TextUtils.isEmpty(password)) {
			passwordEdit.setText(password);
			rememberCheckBox.setChecked(true);
		}
	}

	@Override
	public void initListeners() {
		closeView.setOnClickListener(this);
		loginView.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
	}

	/**
	 * Validation stops at the first failing rule with one toast. Values are trimmed, so the
	 * trimmed password is what gets sent and later stored.
	 */
	private void login() {
		final String phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_phone_num);
			return;
		} else if (phone.length() < 11) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_true_phone);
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
		// Read on the main thread and captured, so the worker uses the value from the moment of
		// the tap.
		final String clientId = UserSession.getClientId(getPageContext());
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = ApiRequest.login(phone, password, clientId);
				// Parsed before the code check, so even an error reply replaces loginModel.
				loginModel = JsonParseUtils.parseModel(LoginModel.class, json);
				int code = ResultCodeParser.getResponseCode(json);
				String msg = ResponseUtils.getResponseMessage(json);
				if (100 == code) {
					ResponseUtils.sendHandlerMessage(getHandler(), 0, code, msg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				// Request 10 is the forget-password screen, whose RESULT_OK intent carries the
				// phone as login_name.
				case 10 :
					if (null != data) {
						String loginName = data.getStringExtra("login_name");
						phoneEdit.requestFocus();
						phoneEdit.setText(loginName);
						phoneEdit.setSelection(loginName.length());
					}
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_login_close :
				finish();
				break;
			case R.id.tv_login_forget_password :
				startActivityForResult(new Intent(getPageContext(),
						UserForgetPasswordActivity.class), 10);
				break;
			case R.id.tv_login_login :
				login();
				break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
			case 0 :
				TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
				if (null != loginModel) {
					// The password is read from the field again here. When the box is unticked,
					// the stored value becomes an empty string, which initValues treats as nothing
					// remembered.
					if (rememberCheckBox.isChecked()) {
						UserSession.putValue(getPageContext(), "password",
								passwordEdit.getText().toString().trim());
					} else {
						UserSession.putValue(getPageContext(), "password", "");
					}
					// The server's model is given the typed phone as its login name before it is
					// saved.
					loginModel.setLogin_name(phoneEdit.getText().toString().trim());
					UserSession.saveLoginModel(getPageContext(), loginModel);
					// is_just_main makes this screen start MainActivity itself before returning
					// RESULT_OK.
					if (getIntent().getBooleanExtra("is_just_main", false)) {
						startActivity(new Intent(getPageContext(), MainActivity.class));
					}
					setResult(RESULT_OK);
					finish();
				}
				break;
			case ResponseUtils.MSG_ERROR: // 接口请求错误
				switch (msg.arg1) {
					case ResultCodeParser.NET_ERROR: // 网络连接错误
						TipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
						break;
					default : // 服务返回提示
						TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
						break;
				}
				break;
		}
	}
}
