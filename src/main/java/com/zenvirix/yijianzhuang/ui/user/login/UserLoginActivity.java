/*
 * Entry screen that leads to password login, registration, a QQ or WX_CHAT login, or simply
 * closes. Password login and registration run as child activities, and their RESULT_OK makes this
 * screen finish as well. For the two platforms, LoginManager reports back through the
 * LoginCallback methods. On success, loginWithThird sends the platform's avatar, nickname and
 * openId to the server on a new thread, stores the parsed ThirdModel and posts a what 0 message.
 * processHandlerMsg then either opens the phone-binding screen or saves the session and finishes.
 */
package com.zenvirix.yijianzhuang.ui.user.login;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.yijianzhuang.MainActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ApiRequest;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.thirdlogin.LoginManager;
import com.zenvirix.yijianzhuang.base.thirdlogin.imp.LoginCallback;
import com.zenvirix.yijianzhuang.base.thirdlogin.model.OtherLoginModel;
import com.zenvirix.yijianzhuang.model.user.ThirdModel;
import com.zenvirix.yijianzhuang.ui.user.UserEditBundPhoneActivity;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

/**
 * 用户登录界面
 */
public class UserLoginActivity extends HHBaseActivity
		implements View.OnClickListener, LoginCallback {

	private TextView	loginView, registerView, lookAroundView, qqLoginView,
			wxLoginView;

	/**
	 * Written on the worker thread in loginWithThird and read by processHandlerMsg once the what 0
	 * message arrives; it stays null until a request succeeds.
	 */
	private ThirdModel	thirdModel;
	/**
	 * Sent to the server as the login type. onClick sets "1" before a QQ login and "2" before a
	 * WX_CHAT login, so it matches the last platform chosen.
	 */
	private String		loginType	= "2";

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_user_login, null);
		loginView = findView(view, R.id.tv_user_login);
		registerView = findView(view, R.id.tv_user_register);
		lookAroundView = findView(view, R.id.tv_user_looking_around);
		qqLoginView = findView(view, R.id.tv_user_login_qq);
		wxLoginView = findView(view, R.id.tv_user_login_wx);
		return view;
	}

	@Override
	public void initValues() {
		getBaseTopLayout().removeAllViews();
	}

	@Override
	public void initListeners() {
		loginView.setOnClickListener(this);
		registerView.setOnClickListener(this);
		lookAroundView.setOnClickListener(this);

		qqLoginView.setOnClickListener(this);
		wxLoginView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_user_login :
				// Request code 2: a RESULT_OK from the password screen closes this screen with
				// RESULT_OK as well.
				startActivityForResult(new Intent(getPageContext(), UserPwdLoginActivity.class),
						2);
				break;
			case R.id.tv_user_register :
				// Request code 3: on RESULT_OK this screen finishes without setting a result of
				// its own.
				startActivityForResult(new Intent(getPageContext(),
						UserRegisterActivity.class), 3);
				break;
			case R.id.tv_user_looking_around :
				// Leaves without logging in and without setting a result.
				finish();
				break;
			case R.id.tv_user_login_qq :
				loginType = "1";
				LoginManager.getInstance().login(this, LoginManager.LoginType.QQ, this);
				break;
			case R.id.tv_user_login_wx :
				loginType = "2";
				LoginManager.getInstance().login(this, LoginManager.LoginType.WX_CHAT, this);
				break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
			case 0 :
				TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
				// An is_bind of "0" sends the user to bind a phone first (request code 1); in that
				// case the session is not saved here.
				if ("0".equals(thirdModel.getIs_bind())) {// 未绑定手机
					Intent intent = new Intent(getPageContext(),
							UserEditBundPhoneActivity.class);
					intent.putExtra("model", thirdModel);
					intent.putExtra("is_bind", true);
					startActivityForResult(intent, 1);
				} else {
					UserSession.saveThirdModel(getPageContext(), thirdModel);
					// When the caller set is_just_main, MainActivity is started before this screen
					// closes.
					if (getIntent().getBooleanExtra("is_just_main", false)) {
						startActivity(new Intent(getPageContext(), MainActivity.class));
					}
					setResult(RESULT_OK);
					finish();

				}

				break;
			case ResponseUtils.MSG_ERROR: // 接口请求错误
				if (ResultCodeParser.NET_ERROR == msg.arg1) {// 网络连接错误
					TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				} else {// 服务返回提示
					TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as the user backing out of a child screen, leaves this screen
		// open.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				case 1 :
				case 2 :
					setResult(RESULT_OK);
					finish();
					break;
				// A registration that ends with RESULT_OK has already opened either the password
				// login screen or a new instance of this screen, so this copy just closes.
				case 3 :
					finish();
					break;
			}
		}
	}

	@Override
	public void onLoginSuccess(OtherLoginModel model) {
		// Closes any progress dialog before the server call. loginWithThird shows no dialog of its
		// own, and processHandlerMsg here dismisses none.
		TipUtils.getInstance().dismissProgressDialog();
		loginWithThird(model);
	}

	private void loginWithThird(final OtherLoginModel model) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// loginType is read when this thread runs, so it carries the platform picked in
				// the last onClick.
				String json = ApiRequest.thirdLogin(loginType,
						UserSession.getClientId(getPageContext()),
						model.getAvatar(), model.getNickName(),
						model.getOpenId());
				int code = ResultCodeParser.getResponseCode(json);
				String msg = ResponseUtils.getResponseMessage(json);
				// thirdModel is parsed only on code 100 and before the message is posted, so
				// processHandlerMsg finds it set on the what 0 path.
				if (100 == code) {
					thirdModel = JsonParseUtils.parseModel(ThirdModel.class, json);
					ResponseUtils.sendHandlerMessage(getHandler(), 0, code, msg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	@Override
	public void onLoginFailed(String content) {
		TipUtils.getInstance().dismissProgressDialog();
		TipUtils.getInstance().showToast(getPageContext(), content);
	}

	@Override
	public void onLoginCancel() {
		TipUtils.getInstance().dismissProgressDialog();
		TipUtils.getInstance().showToast(getPageContext(), R.string.cancel);
	}
}
