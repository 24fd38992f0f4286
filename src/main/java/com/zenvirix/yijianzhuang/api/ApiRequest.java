/*
 * Builds the form parameters for the start page, SMS codes, login, registration, password reset
 * and third-party login, and posts each through ApiClient.request, returning the raw reply string
 * or null.
 */
package com.zenvirix.yijianzhuang.api;

import com.albetia.hhbaseutils.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录、注册、验证码和启动页的请求
 */
public class ApiRequest {

    /**
     * 启动页图片
     */
    public static String getStartPageInfo() {
        // Sends no parameters; an empty map is passed rather than null.
        return ApiClient.request("app.system/startpageinfo", new HashMap<String, String>());
    }

    /**
     * 获取短信验证码
     *
     * @param login_name 手机号
     * @param type       1：注册 3：找回密码 4：绑定手机 21：添加提现账号 22：设置支付密码
     */
    public static String getVerifyCode(String login_name, String type) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("login_name", login_name);
        param.put("type", type);
        // The type code picks which flow the SMS code is for; callers pass it as a string.
        return ApiClient.request("user/getverifycode", param);
    }

    /**
     * 账号密码登录
     */
    public static String login(String login_name, String login_pwd, String client_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("login_name", login_name);
        // 密码与绑定手机号时一样，两次 EncryptUtils.encrypt 后发送
        param.put("login_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(login_pwd)));
        // client_id is passed through unchanged.
        param.put("client_id", client_id);
        return ApiClient.request("user/login", param);
    }

    /**
     * 注册
     */
    public static String register(String login_name, String verify_code, String login_pwd, String client_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("login_name", login_name);
        param.put("verify_code", verify_code);
        // Uses the same double encryption as login, so a password registered here is sent in the
        // same form as at login.
        param.put("login_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(login_pwd)));
        param.put("client_id", client_id);
        return ApiClient.request("user/register", param);
    }

    /**
     * 找回密码
     */
    public static String resetPassword(String login_name, String verify_code, String login_pwd) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("login_name", login_name);
        param.put("verify_code", verify_code);
        // Same double encryption as login and register, so a reset password matches what login
        // later sends.
        param.put("login_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(login_pwd)));
        return ApiClient.request("user/resetpassword", param);
    }

    /**
     * 第三方登录
     *
     * @param login_type 1：QQ 2：微信
     */
    public static String thirdLogin(String login_type, String client_id, String head_img, String nick_name, String open_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("login_type", login_type);
        param.put("client_id", client_id);
        param.put("head_img", head_img);
        param.put("nick_name", nick_name);
        param.put("open_id", open_id);
        // The profile fields are sent as given; nothing here checks for empty values.
        return ApiClient.request("user/thirdlogin", param);
    }
}
