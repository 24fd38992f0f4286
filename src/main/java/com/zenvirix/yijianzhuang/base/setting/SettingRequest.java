/*
 * Builds parameter maps for the settings, device and system-message endpoints and sends each
 * through ApiClient.request, returning the response string unchanged. The class holds no state,
 * and each call builds its own new map.
 */
package com.zenvirix.yijianzhuang.base.setting;

import com.albetia.hhbaseutils.EncodeUtils;
import com.albetia.hhbaseutils.EncryptUtils;
import com.zenvirix.yijianzhuang.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置模块的请求
 */
public class SettingRequest {

    /**
     * 使用帮助的地址（result.link_url）
     */
    public static String getUseHelperUrl() {
        // The help endpoint takes no parameters, so an empty map is sent.
        return ApiClient.request("app.system/usehelper", new HashMap<String, String>());
    }

    /**
     * 某一项说明的地址（result.link_url）
     */
    public static String getExplainSettingUrl(String helper_id) {
        Map<String, String> params = new HashMap<>();
        params.put("helper_id", helper_id);
        return ApiClient.request("app.system/explainsetting", params);
    }

    /**
     * 设置支付密码：支付密码与提现时一样两次 EncodeUtils.encode，登录密码与登录时一样两次 EncryptUtils.encrypt
     */
    public static String setPayPwd(String user_id, String verify_code, String pay_pwd, String login_pwd) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("verify_code", verify_code);
        params.put("pay_pwd", EncodeUtils.encode(EncodeUtils.encode(pay_pwd)));
        params.put("login_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(login_pwd)));
        return ApiClient.request("user/setpaypwd", params);
    }

    /**
     * 更新设备推送id，user_id 为 "" 时解除绑定（退出登录）
     */
    public static String updateDeviceState(String user_id, String client_id) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("client_id", client_id);
        return ApiClient.request("user/updatedevicestate", params);
    }

    /**
     * 用户的系统消息列表
     */
    public static String getSystemList(String user_id, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // The page number is sent as text, and page_size is fixed at 30 per request.
        params.put("page", page + "");
        params.put("page_size", "30");
        return ApiClient.request("user/systemusermsglist", params);
    }

    /**
     * 系统消息标为已读
     */
    public static String editSystemUserMsgState(String user_id, String info_id) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("info_id", info_id);
        return ApiClient.request("user/editsystemusermsgstate", params);
    }

    /**
     * 删除一条系统消息
     */
    public static String deleteSingleSystemUserMsg(String info_id, String user_id) {
        Map<String, String> params = new HashMap<>();
        // Takes info_id first and user_id second, the reverse of the other message methods, so
        // callers must watch the argument order.
        params.put("info_id", info_id);
        params.put("user_id", user_id);
        return ApiClient.request("user/delsystemusermsg", params);
    }

    /**
     * 清空系统消息
     */
    public static String emptySystemUserMsg(String user_id) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        return ApiClient.request("user/emptysystemusermsg", params);
    }
}
