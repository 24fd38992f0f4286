/*
 * Single entry point for third-party login. A lazily created singleton records the chosen
 * LoginType and forwards the activity and callback to the QQ or WeChat manager.
 */
package com.zenvirix.yijianzhuang.base.thirdlogin;

import android.app.Activity;

import com.zenvirix.yijianzhuang.base.thirdlogin.imp.LoginCallback;

/**
 * 登录管理类
 */

public class LoginManager {

    private static LoginManager instance;
    /**
     * Double-checked locking: only the first caller that finds instance null inside the class lock
     * builds it.
     */
    public static LoginManager getInstance() {
        if (null == instance) {
            synchronized (LoginManager.class) {
                if (null == instance) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public enum LoginType {
        QQ,WX_CHAT
    }
    private LoginType loginType;

    public void login(Activity context ,LoginType type ,LoginCallback callback){
        this.loginType=type;
        // Each enum value has its own case. A null type throws NullPointerException at this
        // switch.
        switch (loginType){
            case QQ:
                QqLoginManager.getInstance().login(context,callback);
                break;
            case WX_CHAT:
                WxLoginManager.getInstance().login(context,callback);
                break;
        }
    }

}
