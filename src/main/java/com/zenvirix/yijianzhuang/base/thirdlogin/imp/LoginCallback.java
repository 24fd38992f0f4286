/*
 * Callback contract through which a third-party login reports failure, success or cancellation.
 */
package com.zenvirix.yijianzhuang.base.thirdlogin.imp;

import com.zenvirix.yijianzhuang.base.thirdlogin.model.OtherLoginModel;

public interface LoginCallback {
    void onLoginFailed(String error);

    void onLoginSuccess(OtherLoginModel model);

    void onLoginCancel();
}
