/*
 * Receives WeChat SDK callbacks for login and for sharing. After a granted login it trades the
 * auth code for a token on a worker thread, then fetches the profile on a second thread, and sends
 * the filled model out as a local broadcast. Each worker thread hands its result to the
 * main-thread handler: message 1 carries the access token and message 2 signals that the profile
 * is ready. Share results become one of three local broadcast actions, and every handled path ends
 * by finishing the activity.
 */
package com.zenvirix.yijianzhuang.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.ui.HHWXEntryActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.thirdlogin.WxApiUrls;
import com.zenvirix.yijianzhuang.base.thirdlogin.LoginManager;
import com.zenvirix.yijianzhuang.base.thirdlogin.model.OtherLoginModel;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = HHWXEntryActivity.class.getName();
	private IWXAPI wxApi;
	/**
	 * Shared by both worker threads and the handler: fetchAccessToken stores the openId, which
	 * fetchUserInfo then reads before adding avatar, nickname and login type.
	 */
	private OtherLoginModel loginModel = new OtherLoginModel();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// An empty token is treated as a network error, so the progress dialog is closed
				// and the activity ends with a toast.
				if (!TextUtils.isEmpty(msg.obj.toString())) {
					fetchUserInfo(msg.obj.toString());
				} else {
					TipUtils.getInstance().dismissProgressDialog();
					TipUtils.getInstance().showToast(WXEntryActivity.this, R.string.net_error);
					finish();
				}
				break;
			case 2:
				// Sends the completed loginModel under extra "para" to receivers of the
				// login-success action, then closes.
				Intent intent = new Intent();
				intent.setAction("com.zenvirix.yijianzhuanglogin_wx_chat_success");
				intent.putExtra("para", loginModel);
				LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (TextUtils.isEmpty("YOUR_WX_APP_ID")) {
			throw new RuntimeException("please set weixin appid.edit file assets/share.json");
		}
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// The SDK parses the launching intent and calls back onReq or onResp on this activity.
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would still return the first intent and the new response
		// would never be handled.
		setIntent(intent);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	protected void onDestroy() {
		Log.i("nel", "destory");
		super.onDestroy();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtils.info(TAG, "app receive weixin responce:" + resp);

		if (resp instanceof SendAuth.Resp) {
			SendAuth.Resp r = (SendAuth.Resp) resp;
			String str = r.code;
			int errCode = r.errCode;
			LogUtils.info("tkm", "errCode====" + errCode);
			// Only errCode 0 carries a usable code; any other value closes the dialog and ends
			// with a privilege-failed toast.
			if (errCode == 0) {
				fetchAccessToken(str);
			} else {
				TipUtils.getInstance().dismissProgressDialog();
				TipUtils.getInstance().showToast(this, R.string.privilege_grant_failed);
				finish();
			}
		} else if (resp instanceof SendMessageToWX.Resp) {
			// 分享
			if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				TipUtils.getInstance().dismissProgressDialog();
				LogUtils.info("pdh", "微信分享");
				Intent intent;
				// Success and user cancel get their own actions; denied and every other code map
				// to the failed action.
				switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					LogUtils.info(TAG, "weixin share success");
					intent = new Intent("action_share_success");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					LogUtils.info(TAG, "weixin share cenceled");
					intent = new Intent("action_share_cancel");
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
				default:
					LogUtils.info(TAG, "weixin share failed");
					intent = new Intent("action_share_failed");
					break;
				}
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

				finish();
			}

		}
	}

	/** 获取用户信息 */
	private void fetchUserInfo(final String accessToken) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// This network call runs off the main thread and relies on the openId already
				// stored by fetchAccessToken.
				String userInfo = WxApiUrls.requestUserInfo(accessToken, loginModel.getOpenId());
				String avatar = ResultCodeParser.getJsonValue(userInfo, "headimgurl");
				String nickname = ResultCodeParser.getJsonValue(userInfo, "nickname");
				String gender = ResultCodeParser.getJsonValue(userInfo, "sex");
				if (gender.equals("1")) {
				}
				loginModel.setAvatar(avatar);
				loginModel.setNickName(nickname);
				loginModel.setType(LoginManager.LoginType.WX_CHAT);
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** 获取token */
	private void fetchAccessToken(final String code) {

		LogUtils.info("Tkm", "getToken==");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String tokenReply = WxApiUrls.requestAccessToken(code);
				String openid = ResultCodeParser.getJsonValue(tokenReply, "openid");
				// The openId is stored before the token is posted, so the profile request that the
				// handler starts can read it.
				loginModel.setOpenId(openid);
				String accesstoken = ResultCodeParser.getJsonValue(tokenReply, "access_token");
				Message msg = new Message();
				msg.what = 1;
				msg.obj = accesstoken;
				handler.sendMessage(msg);
			}
		}).start();

	}

}
