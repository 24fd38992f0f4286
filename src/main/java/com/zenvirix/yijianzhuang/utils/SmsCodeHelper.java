/*
 * Validates a phone number, requests a verification code on a background thread, and hands the
 * result to a static main-thread Handler that shows a toast and starts the resend countdown. The
 * handler reads cachedContext and cachedTextView, which only sendCodeWithCountdown sets. So that
 * method is the entry point for the countdown path: calling requestCode directly leaves whatever
 * the previous call stored, or null before any call. Success and failure travel in one Message,
 * distinguished by what, with arg1 holding either the countdown length or the server's code.
 */
package com.zenvirix.yijianzhuang.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ApiRequest;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;

public class SmsCodeHelper {

    @SuppressLint("StaticFieldLeak")
    private static Context cachedContext;

    @SuppressLint("StaticFieldLeak")
    private static TextView cachedTextView;

    @SuppressLint("HandlerLeak")
    private static Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before branching so that every outcome closes the progress dialog opened
            // in requestCode.
            TipUtils.getInstance().dismissProgressDialog();
            switch (msg.what) {
                // arg1 here is the countdown length in seconds, for example 120 from
                // sendCodeWithCountdown, and obj is the server's message text.
                case 0: // 成功，开始倒计时
                    TipUtils.getInstance().showToast(cachedContext, (String) msg.obj);
                    cachedTextView.setEnabled(true);
                    CountDownHelper.getInstance().startCountDown(cachedTextView, msg.arg1, cachedContext);
                    break;
                case 1:
                    // On failure arg1 carries the server response code; a network error shows a
                    // fixed local string instead of the server message.
                    switch (msg.arg1) {
                        case ResultCodeParser.NET_ERROR:
                            TipUtils.getInstance().showToast(cachedContext, R.string.hh_net_error);
                            return;
                        default:
                            TipUtils.getInstance().showToast(cachedContext, (String) msg.obj);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 请求获取验证码
     *
     * @param countDownTime 倒计时时间
     * @param type 0：手机号
     */
    public static void requestCode(final Context context, final String phone, final String code, final int countDownTime, final int type) {
        if (type == 0) {
            if (TextUtils.isEmpty(phone)) {
                TipUtils.getInstance().showToast(context, R.string.input_phone_num);
                return;
            }
            // Only lengths below 11 are rejected; longer strings are sent as they are.
            if (phone.length() < 11) {
                TipUtils.getInstance().showToast(context, R.string.input_true_phone);
                return;
            }
        }
        TipUtils.getInstance().showProgressDialog(context, R.string.hh_loading, false);
        new Thread() {
            @Override
            public void run() {
                String json = "";
                // Only type 0 issues a request; the other type values send nothing to the server.
                if(type==0){
                    json = ApiRequest.getVerifyCode(phone,code);
                }
                int responseCode = ResultCodeParser.getResponseCode(json);
                String msgText = ResponseUtils.getResponseMessage(json);
                Message message = new Message();
                // A response code of 100 counts as success; every other code, including the
                // network error code, goes to the failure branch.
                if (100 == responseCode) {
                    message.what = 0;
                    message.arg1 = countDownTime;
                } else {
                    message.what = 1;
                    message.arg1 = responseCode;
                }
                // The message text is attached in both branches so the handler can toast it either
                // way.
                message.obj = msgText;
                messageHandler.sendMessage(message);
            }

        }.start();
    }

    public static void sendCodeWithCountdown(Context context, final String phone, final String code, TextView textView) {
        cachedContext = context;
        cachedTextView = textView;
        // Fixed to a 120-second countdown and type 0, the phone-number path.
        requestCode(context, phone, code, 120, 0);
    }

}
