// Stand-in for the app's backend server: its account actions (SMS code, register, login, third-party login,
// reset password, start page, user info and personal centre, daily sign-in, binding a phone or a QQ/WeChat
// account, editing the profile with the head image), on the store of StubServer.
package com.zenvirix.yijianzhuang.stub;

import io.rong.imlib.RongServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

/**
 * Users live in the table "users"; their login_pwd is kept in the form the app sends (two rounds of
 * EncryptUtils.encrypt), so login compares it as it comes. SMS codes live in "sms_codes": there is no SMS
 * gateway, the code is logged and {@link #smsCode} reads it. Sign-ins go to "sign_records", uploaded head images
 * to "uploads" (upload_id, user_id, file_url, size).
 */
public class AccountActions {
    /** SMS code types the app sends (ApiRequest.getVerifyCode) */
    static final String CODE_REGISTER = "1";
    static final String CODE_RESET_PASSWORD = "3";
    static final String CODE_BIND_PHONE = "4";
    static final String CODE_PAY_PASSWORD = "22";

    private static final Random RANDOM = new Random();

    static void register() {
        StubServer.addAction("user/getverifycode", AccountActions::issueCode);
        StubServer.addAction("user/register", AccountActions::registerUser);
        StubServer.addAction("user/login", AccountActions::login);
        StubServer.addAction("user/thirdlogin", AccountActions::thirdLogin);
        StubServer.addAction("user/resetpassword", AccountActions::resetPassword);
        StubServer.addAction("app.system/startpageinfo", request -> StubServer.ok("获取成功",
                new JSONObject(StubServer.object("settings"), new String[]{"start_page", "timestamp"})));
        StubServer.addAction("user/userinfo", request -> withUser(publicUser(user(request))));
        StubServer.addAction("user/userpersonalcenter", AccountActions::personalCenter);
        StubServer.addAction("sign/addsigninrecord", AccountActions::signIn);
        StubServer.addAction("user/bindtelphone", AccountActions::bindPhone);
        StubServer.addAction("user/singlebind", AccountActions::bindSingle);
        StubServer.addAction("user/singleedituserinfo", AccountActions::editUserInfo);
    }

    /** The last SMS code issued to this phone for this type, or null. */
    public static String smsCode(String loginName, String type) throws Exception {
        JSONObject row = codeRow(loginName, type);
        return row == null ? null : row.optString("code");
    }

    private static StubServer.Reply issueCode(StubServer.Request request) throws Exception {
        String loginName = request.get("login_name");
        String type = request.get("type");
        if (!loginName.matches("1\\d{10}")) {
            return StubServer.fail("请输入正确的手机号");
        }
        boolean registered = StubServer.find("users", "login_name", loginName) != null;
        if (CODE_REGISTER.equals(type) && registered) {
            return StubServer.fail("该手机号已注册");
        }
        if (CODE_BIND_PHONE.equals(type) && registered) {
            return StubServer.fail("该手机号已被使用");
        }
        if (CODE_RESET_PASSWORD.equals(type) && !registered) {
            return StubServer.fail("该手机号未注册");
        }
        JSONObject row = codeRow(loginName, type);
        if (row == null) {
            row = new JSONObject().put("login_name", loginName).put("type", type);
            StubServer.table("sms_codes").put(row);
        }
        row.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
        System.out.println("[stub server] SMS code for " + loginName + " (type " + type + "): " + row.optString("code"));
        return StubServer.ok("验证码已发送", "");
    }

    private static StubServer.Reply registerUser(StubServer.Request request) throws Exception {
        String loginName = request.get("login_name");
        if (StubServer.find("users", "login_name", loginName) != null) {
            return StubServer.fail("该手机号已注册");
        }
        if (!useCode(loginName, CODE_REGISTER, request.get("verify_code"))) {
            return StubServer.fail("验证码错误");
        }
        JSONObject user = newUser(loginName, loginName, "");
        user.put("login_pwd", request.get("login_pwd")).put("client_id", request.get("client_id"));
        return StubServer.ok("注册成功", new JSONObject().put("user_id", user.optString("user_id")));
    }

    private static StubServer.Reply login(StubServer.Request request) throws Exception {
        JSONObject user = StubServer.find("users", "login_name", request.get("login_name"));
        if (user == null || request.get("login_name").isEmpty()
                || !user.optString("login_pwd").equals(request.get("login_pwd"))) {
            return StubServer.fail("账号或密码错误");
        }
        user.put("client_id", request.get("client_id"));
        // the chat server's token for this login (RongConnectionManager connects with it)
        return StubServer.ok("登录成功", publicUser(user).put("user_rong_token", RongServer.getToken(user.optString("user_id"))));
    }

    /** QQ (login_type 1) or WeChat (2): the user with this open id, made on first login, with its chat token; is_bind 0 until a phone is bound. */
    private static StubServer.Reply thirdLogin(StubServer.Request request) throws Exception {
        String key = "1".equals(request.get("login_type")) ? "qqopen_id" : "wxopen_id";
        if (request.get("open_id").isEmpty()) {
            return StubServer.fail("登录失败");
        }
        JSONObject user = StubServer.find("users", key, request.get("open_id"));
        if (user == null) {
            user = newUser("", request.get("nick_name"), request.get("head_img")).put(key, request.get("open_id"));
        }
        user.put("client_id", request.get("client_id"));
        return StubServer.ok("登录成功", publicUser(user).put("is_bind", user.optString("login_name").isEmpty() ? "0" : "1")
                .put("user_rong_token", RongServer.getToken(user.optString("user_id"))));
    }

    private static StubServer.Reply resetPassword(StubServer.Request request) throws Exception {
        JSONObject user = StubServer.find("users", "login_name", request.get("login_name"));
        if (user == null || request.get("login_name").isEmpty()) {
            return StubServer.fail("该手机号未注册");
        }
        if (!useCode(request.get("login_name"), CODE_RESET_PASSWORD, request.get("verify_code"))) {
            return StubServer.fail("验证码错误");
        }
        user.put("login_pwd", request.get("login_pwd"));
        return StubServer.ok("密码重置成功", "");
    }

    /**
     * tel_type 1 binds the phone to a user of a third-party login and sets its login password; 2 changes the
     * phone after checking the login password. The SMS code (type 4) is the new phone's.
     */
    private static StubServer.Reply bindPhone(StubServer.Request request) throws Exception {
        JSONObject user = user(request);
        String loginName = request.get("login_name");
        boolean bind = "1".equals(request.get("tel_type"));
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        if (StubServer.find("users", "login_name", loginName) != null) {
            return StubServer.fail("该手机号已被使用");
        }
        if (!bind && !user.optString("login_pwd").equals(request.get("login_pwd"))) {
            return StubServer.fail("登录密码错误");
        }
        if (!useCode(loginName, CODE_BIND_PHONE, request.get("verify_code"))) {
            return StubServer.fail("验证码错误");
        }
        if (bind) {
            user.put("login_pwd", request.get("login_pwd"));
        }
        user.put("login_name", loginName);
        return StubServer.ok(bind ? "绑定成功" : "更换成功", "");
    }

    /** modify_type 1 QQ, 2 WeChat: binds the open id in modify_key to the user; an empty key unbinds. */
    private static StubServer.Reply bindSingle(StubServer.Request request) throws Exception {
        JSONObject user = user(request);
        String key = "1".equals(request.get("modify_type")) ? "qqopen_id" : "2".equals(request.get("modify_type")) ? "wxopen_id" : null;
        String openId = request.get("modify_key");
        if (user == null || key == null) {
            return StubServer.fail("绑定失败");
        }
        JSONObject owner = openId.isEmpty() ? null : StubServer.find("users", key, openId);
        if (owner != null && owner != user) {
            return StubServer.fail("该账号已绑定其他用户");
        }
        user.put(key, openId);
        return StubServer.ok(openId.isEmpty() ? "解绑成功" : "绑定成功", "");
    }

    /**
     * modify_type 0: the head image (the file user_head, kept in "uploads"), 1: the nickname in modify_key,
     * 2: the sex ("0" man, "1" woman, "2" none); edit_value is what the user now has.
     */
    private static StubServer.Reply editUserInfo(StubServer.Request request) throws Exception {
        JSONObject user = user(request);
        String type = request.get("modify_type");
        String value = request.get("modify_key").trim();
        byte[] head = request.files.get("user_head");
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        if ("0".equals(type) && head != null && head.length > 0) {
            String uploadId = StubServer.nextId("uploads", "upload_id");
            value = "upload/head/" + user.optString("user_id") + "_" + uploadId + ".jpg";
            StubServer.table("uploads").put(new JSONObject().put("upload_id", uploadId)
                    .put("user_id", user.optString("user_id")).put("file_url", value).put("size", head.length));
            user.put("head_img", value);
        } else if ("1".equals(type) && !value.isEmpty()) {
            user.put("nick_name", value);
        } else if ("2".equals(type) && value.matches("[012]")) {
            user.put("sex", value);
        } else {
            return StubServer.fail("修改失败");
        }
        return StubServer.ok("修改成功", new JSONObject().put("edit_value", value));
    }

    /** Once a day: records the sign-in in "sign_records" and adds the settings' sign_points to the user's points. */
    private static StubServer.Reply signIn(StubServer.Request request) throws Exception {
        JSONObject user = user(request);
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        if (signedToday(user.optString("user_id"))) {
            return StubServer.fail("今天已经签到过了");
        }
        StubServer.table("sign_records").put(new JSONObject().put("user_id", user.optString("user_id"))
                .put("sign_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        int points = StubServer.object("settings").optInt("sign_points");
        user.put("user_points", String.valueOf(user.optInt("user_points") + points));
        return StubServer.ok("签到成功，获得" + points + "积分", "");
    }

    /** Whether the user has a sign-in record of today. */
    static boolean signedToday(String userId) throws Exception {
        return StubServer.find("sign_records", "user_id", userId, "sign_date",
                new SimpleDateFormat("yyyy-MM-dd").format(new Date())) != null;
    }

    /** The user with the order counts by the tabs of the order list (待付款, 待发货, 已发货, 已收货, 已取消). */
    private static StubServer.Reply personalCenter(StubServer.Request request) throws Exception {
        JSONObject user = user(request);
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        int[] counts = new int[6];
        JSONArray orders = StubServer.table("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            int state = OrderActions.buyersTab(order);
            if (user.optString("user_id").equals(order.optString("user_id")) && state > 0 && state < counts.length) {
                counts[state]++;
            }
        }
        return StubServer.ok("获取成功", publicUser(user).put("unpaid_num", counts[1] + "").put("pending_num", counts[2] + "")
                .put("received_num", counts[3] + "").put("evaluate_num", counts[4] + "").put("aftersale_num", counts[5] + "")
                .put("is_sign", signedToday(user.optString("user_id")) ? "1" : "0")
                .put("explain_content", StubServer.object("settings").optString("explain_content")));
    }

    // ---- helpers ----

    static JSONObject user(StubServer.Request request) throws Exception {
        return StubServer.find("users", "user_id", request.get("user_id"));
    }

    private static StubServer.Reply withUser(JSONObject result) {
        return result == null ? StubServer.fail("用户不存在") : StubServer.ok("获取成功", result);
    }

    /** A copy of the user without its passwords. */
    static JSONObject publicUser(JSONObject user) throws Exception {
        if (user == null) {
            return null;
        }
        JSONObject copy = new JSONObject();
        for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.endsWith("_pwd")) {
                copy.put(key, user.opt(key));
            }
        }
        return copy;
    }

    private static JSONObject newUser(String loginName, String nickName, String headImg) throws Exception {
        JSONObject user = new JSONObject().put("user_id", StubServer.nextId("users", "user_id"))
                .put("login_name", loginName).put("nick_name", nickName).put("head_img", headImg)
                .put("sex", "2").put("user_type", "0").put("merchant_id", "0")
                .put("is_identity", "0").put("user_points", "0").put("user_fees", "0.00")
                .put("qqopen_id", "").put("wxopen_id", "");
        StubServer.table("users").put(user);
        return user;
    }

    private static JSONObject codeRow(String loginName, String type) throws Exception {
        return StubServer.find("sms_codes", "login_name", loginName, "type", type);
    }

    /** True when the code matches the last one issued; a used code is spent. */
    static boolean useCode(String loginName, String type, String code) throws Exception {
        JSONObject row = codeRow(loginName, type);
        if (row == null || code.isEmpty() || !code.equals(row.optString("code"))) {
            return false;
        }
        row.put("code", "");
        return true;
    }
}
