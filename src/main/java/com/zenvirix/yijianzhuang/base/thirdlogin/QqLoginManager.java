/*
 * Runs QQ login in two stages through the Tencent SDK. login opens authorization, and on success
 * QqAuthListener stores the token and open id, then requests the user profile through
 * QqUserInfoListener. That listener fills the shared OtherLoginModel with avatar, nickname and QQ
 * type and passes it to the LoginCallback. The Tencent instance and both listeners are built on
 * the first login and reused. activity and callback are replaced on every call, so results of an
 * earlier login still in progress go to the newest callback.
 */
package com.zenvirix.yijianzhuang.base.thirdlogin;

import android.app.Activity;
import android.text.TextUtils;

import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.thirdlogin.imp.LoginCallback;
import com.zenvirix.yijianzhuang.base.thirdlogin.model.OtherLoginModel;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ登录管理类
 */
public class QqLoginManager {

    private static QqLoginManager instance;
    private Activity activity;
    public static QqLoginManager getInstance() {
        if (null == instance) {
            synchronized (QqLoginManager.class) {
                if (null == instance) {
                    instance = new QqLoginManager();
                }
            }
        }
        return instance;
    }
    private LoginCallback loginCallback;

    /**
     * One model object is reused across logins and refilled on each success. If a later login
     * stores no open id, the one from an earlier login stays in the model.
     */
    private OtherLoginModel loginModel =new OtherLoginModel();
    /**
    * 登录qq
    * */
    private Tencent tencent;
    private QqAuthListener authListener;
    private QqUserInfoListener userInfoListener;
    public void login(Activity context, LoginCallback callback) {
        activity = context;
        loginCallback = callback;
        TipUtils.getInstance().showProgressDialog(activity, activity.getString(R.string.loginning),false);
        if(tencent==null){
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID",activity);
        }
        if(authListener==null){
            authListener = new QqAuthListener();
        }
        if(userInfoListener==null){
            userInfoListener = new QqUserInfoListener();
        }
        // The outcome of authorization arrives at authListener's onComplete, onError or onCancel.
        tencent.login(activity, "all", authListener);
    }

    public class QqAuthListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // A null response and an empty JSON object both fail before parsing, with different
            // message prefixes so the two cases can be told apart.
            if (null == response) {
                loginCallback.onLoginFailed("AuthorizeListener response== null" + activity.getString(R.string.privilege_grant_failed));
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                loginCallback.onLoginFailed("AuthorizeListener response length==0" + activity.getString(R.string.privilege_grant_failed));
                return;
            }
            //保存授权的基本信息
            saveAuthInfo(jsonResponse);
            //请求获取QQ用户基础资料
            UserInfo info = new UserInfo(activity.getApplicationContext(),tencent.getQQToken());
            // The profile request takes its token from tencent.getQQToken(), which saveAuthInfo
            // has just set, so saveAuthInfo must run first.
            info.getUserInfo(userInfoListener );

        }


        @Override
        public void onError(UiError e) {
            loginCallback.onLoginFailed( activity.getString(R.string.privilege_grant_failed) + e.errorDetail);
        }

        @Override
        public void onCancel() {
            loginCallback.onLoginCancel();
        }

        private void saveAuthInfo(JSONObject response) {
            try {
                String accessToken = response.getString("access_token");
                String expiresIn = response.getString("expires_in");
                String openId = response.getString("openid");
                // All three values must be non-empty or nothing is stored. A missing key throws,
                // and the catch drops it, so login still moves on to the profile request.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(openId)) {
                    tencent.setAccessToken(accessToken, expiresIn);
                    tencent.setOpenId(openId);
                    loginModel.setOpenId(openId);
                }
            } catch (Exception e) {
            }
        }
    }

    public class QqUserInfoListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                loginCallback.onLoginFailed(activity.getString(R.string.privilege_grant_failed));
                return;
            }
            try {
                JSONObject obj = (JSONObject) response;
                // A missing avatar or nickname key throws, and the catch turns that into
                // onLoginFailed with the exception message.
                String avatar = obj.getString("figureurl_qq_2");//头像
                String nickName = obj.getString("nickname");//昵称
                loginModel.setAvatar(avatar);
                loginModel.setNickName(nickName);
                // Only this path sets the type, so a successful QQ login always reports
                // LoginType.QQ.
                loginModel.setType(LoginManager.LoginType.QQ);
                loginCallback.onLoginSuccess(loginModel);
            } catch (Exception e) {
                loginCallback.onLoginFailed(activity.getString(R.string.privilege_grant_failed)+"e=="+e.getMessage());
            }
        }

        @Override
        public void onError(UiError e) {
            loginCallback.onLoginFailed(activity.getString(R.string.privilege_grant_failed)+e.errorDetail);
        }

        @Override
        public void onCancel() {
            loginCallback.onLoginCancel();
        }
    }

}
