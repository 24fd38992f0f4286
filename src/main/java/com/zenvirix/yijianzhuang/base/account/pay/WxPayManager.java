/*
 * Sends WeChat payment requests through one shared IWXAPI and one reused PayReq, both created on
 * the first getInstance call. pay checks that the installed WeChat client reports a high enough
 * API level. If so, it copies the server's prepay data into the request and sends it; if not, it
 * only shows a toast.
 */
package com.zenvirix.yijianzhuang.base.account.pay;

import android.content.Context;

import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.account.model.WxRechargeModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPayManager {
	private static WxPayManager instance;
	private static IWXAPI api;
	static PayReq request;

	private WxPayManager() {
	}

	/**
	 * 获取实例
	 */
	public static WxPayManager getInstance(Context context) {
		if (null == instance) {
			instance = new WxPayManager();
			// The context is used only on the first call; later calls return the existing instance
			// and ignore their context.
			api = WXAPIFactory.createWXAPI(context, null);
			request = new PayReq();
		}
		return instance;
	}

	/**
	 * 调用微信支付
	 *
	 * @param context            上下文
	 * @param wxRechargeResponse 返回数据实体
	 */
	public void pay(Context context, WxRechargeModel wxRechargeResponse) {
		// 微信客户端支持支付的最低API版本
		boolean supportWxApi = api.getWXAppSupportAPI() >= 570425345;
		// Below the minimum supported level nothing is sent to WeChat; the user only sees a "not
		// supported" toast.
		if (supportWxApi) {
			// 返回支付结果参数完成提交微信服务器
			this.fillRequest(wxRechargeResponse);
		} else {
			TipUtils.getInstance().showToast(context, R.string.wx_pay_not_support);
		}
	}

	/**
	 * Every call overwrites the fields of the same shared request before sending, so only the
	 * latest order's values go out.
	 */
	private void fillRequest(WxRechargeModel response) {
		request.appId = response.getAppid();
		request.partnerId = response.getPartnerid();
		request.prepayId = response.getPrepayid();
		request.packageValue = response.getPackageValue();
		request.nonceStr = response.getNoncestr();
		request.timeStamp = response.getTimestamp();
		request.sign = response.getSign();
		sendRequest();
	}

	private void sendRequest() {
		api.sendReq(request);
	}
}
