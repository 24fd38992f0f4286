/*
 * Starts Alipay payment on a worker thread and reads the status out of the SDK's result string. A
 * caller starts the payment, receives the result on its handler, then passes that string to
 * isPaySuccess.
 */
package com.zenvirix.yijianzhuang.base.account.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

public class AlipayHelper {

	/**
	 * 在子线程中调起支付宝支付，支付结果通过handler发送
	 */
	public static void startAlipay(final Activity activity, final Handler handler, final String orderInfo) {
		Thread payThread = new Thread() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				// pay blocks until the Alipay flow returns, so it runs on its own thread. The raw
				// result is posted with what 10000.
				String result = alipay.pay(orderInfo, true);
				Message msg = new Message();
				// 支付结果消息标识
				msg.what = 10000;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		payThread.start();
	}

	/**
	 * 判断是否支付成功
	 */
	public static boolean isPaySuccess(String result) {
		String resultStatus = "";
		boolean isSuccess = false;
		// A null or empty result, or one without a resultStatus segment, counts as failure.
		if (!TextUtils.isEmpty(result)) {
			String resultSplit[] = result.split(";");
			for (int i = 0; i < resultSplit.length; i++) {
				if (resultSplit[i].startsWith("resultStatus=")) {
					// 取消--{resultStatus={6001}}
					// 成功--{resultStatus={9000}}
					String resultStatusInfo = resultSplit[i].split("=")[1];
					// For the segment "resultStatus={9000}", split gives "{9000}", and trimming
					// the braces leaves "9000", the only value treated as success.
					resultStatus = resultStatusInfo.substring(1, resultStatusInfo.length() - 1);
					break;
				}
			}
			if (resultStatus.equals("9000")) {
				isSuccess = true;
			}
		}
		return isSuccess;
	}
}
