// Stand-in for the QQ SDK's UserInfo: reads the signed-in QQ user's profile; with no QQ client there is
// none, so the listener gets the error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ client not installed", "：未安装QQ"));
    }
}
