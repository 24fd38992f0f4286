/*
 * Starts WeChat login and learns its outcome by local broadcast. On first use, login registers the
 * app with the WeChat SDK and a receiver for the success action. It then either shows an install
 * prompt or sends a SendAuth request. The finished OtherLoginModel arrives only as the "para"
 * extra of that broadcast, and the receiver passes it to the callback stored by the latest login
 * call.
 */
package com.zenvirix.yijianzhuang.base.thirdlogin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.thirdlogin.imp.LoginCallback;
import com.zenvirix.yijianzhuang.base.thirdlogin.model.OtherLoginModel;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxLoginManager {

    private static WxLoginManager instance;
    public static WxLoginManager getInstance() {
        if (null == instance) {
            synchronized (WxLoginManager.class) {
                if (null == instance) {
                    instance = new WxLoginManager();
                }
            }
        }
        return instance;
    }
    private LoginCallback loginCallback;
    private LocalBroadcastManager broadcastManager;
    private WxLoginReceiver receiver;

    private OtherLoginModel loginModel =new OtherLoginModel();

    private IWXAPI wxApi;

    private Activity activity;
    public void login(Activity context,LoginCallback callback){
        this.activity=context;
        this.loginCallback=callback;
        TipUtils.getInstance().showProgressDialog(context, activity.getString(R.string.loginning),false);
        if(wxApi==null){
            // Created and registered only on the first login, using the activity passed then.
            // Later logins reuse it.
            wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
        if(broadcastManager==null){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.zenvirix.yijianzhuanglogin_wx_chat_success");
            // Registered once, with the first activity's LocalBroadcastManager, and stays
            // registered across later logins.
            broadcastManager = LocalBroadcastManager.getInstance(activity);
            receiver= new WxLoginReceiver();
            broadcastManager.registerReceiver(receiver, intentFilter);
        }
        // Without WeChat installed, the dialog is dismissed and a toast is shown, and
        // loginCallback is not called in this branch.
        if (!wxApi.isWXAppInstalled()) {
            TipUtils.getInstance().dismissProgressDialog();
            TipUtils.getInstance().showToast(activity, R.string.install_wechat_please);
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            //SendAuth应用授权相关类
            req.scope = "snsapi_userinfo";
            // WeChat returns the state value along with the auth result.
            req.state = "clothing_wechat_sdk";
            wxApi.sendReq(req);
        }
    }




    //接收微信登录成功的广播
    private class WxLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zenvirix.yijianzhuanglogin_wx_chat_success".equals(intent.getAction())) {
                // A broadcast without the para extra is ignored, and the callback is not called.
                if(intent.getSerializableExtra("para")!=null){
                    // Replaces the model field, so the initial OtherLoginModel is used only until
                    // the first successful broadcast.
                    loginModel = (OtherLoginModel) intent.getSerializableExtra("para");
                    loginCallback.onLoginSuccess(loginModel);
                }
            }
        }
    }

}
