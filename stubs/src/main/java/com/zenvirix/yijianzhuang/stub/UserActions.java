// Stand-in for the app's backend server: the user's settings and addresses (login password, feedback, delivery
// addresses and the area list their chooser shows), on the store of StubServer.
package com.zenvirix.yijianzhuang.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Addresses live in "addresses" per user_id, with the names of their regions from "regions"; a user has at most one
 * default address. Regions keep provinces at layer 0 under parent "0", cities at 1, districts at 2, streets at 3;
 * the area chooser counts from 1 (provinces, under the country root "1"), so its layer_level is one more.
 * Feedback goes to "feedbacks". The pay password is kept in the form the app sends, as PayActions compares it.
 */
public class UserActions {
    static void register() {
        StubServer.addAction("user/editloginpwd", UserActions::editLoginPwd);
        StubServer.addAction("user/addfeedback", UserActions::addFeedback);
        StubServer.addAction("user/setpaypwd", UserActions::setPayPwd);
        StubServer.addAction("user/useraddresslist", request -> defaultFirst("addresses", request));
        StubServer.addAction("user/adduseraddress", request -> saveAddress(request, null));
        StubServer.addAction("user/edituseraddress", UserActions::editAddress);
        StubServer.addAction("user/arealist", UserActions::areaList);
        StubServer.addAction("user/deluseraddress", UserActions::deleteAddress);
        StubServer.addAction("user/setdefaultaddress", UserActions::setDefaultAddress);
    }

    /** The app sends only the address_id. */
    private static StubServer.Reply deleteAddress(StubServer.Request request) throws Exception {
        JSONArray rows = StubServer.table("addresses");
        for (int i = 0; i < rows.length(); i++) {
            if (request.get("address_id").equals(rows.optJSONObject(i).optString("address_id"))) {
                rows.remove(i);
                return StubServer.ok("删除成功", "");
            }
        }
        return StubServer.fail("地址不存在");
    }

    private static StubServer.Reply setDefaultAddress(StubServer.Request request) throws Exception {
        JSONObject address = StubServer.find("addresses", "address_id", request.get("address_id"));
        if (address == null || !address.optString("user_id").equals(request.get("user_id"))) {
            return StubServer.fail("地址不存在");
        }
        JSONArray rows = StubServer.table("addresses");
        for (int i = 0; i < rows.length(); i++) {
            if (address.optString("user_id").equals(rows.optJSONObject(i).optString("user_id"))) {
                rows.optJSONObject(i).put("is_default", "0");
            }
        }
        address.put("is_default", "1");
        return StubServer.ok("设置成功", "");
    }

    /** The old password must match the stored one; both come in the form login sends. */
    private static StubServer.Reply editLoginPwd(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        if (!user.optString("login_pwd").equals(request.get("old_pwd"))) {
            return StubServer.fail("原密码错误");
        }
        user.put("login_pwd", request.get("new_pwd"));
        return StubServer.ok("密码修改成功", "");
    }

    /** Sets the pay password (in the form the app sends) with the SMS code of type 22 and the login password. */
    private static StubServer.Reply setPayPwd(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        if (!user.optString("login_pwd").equals(request.get("login_pwd"))) {
            return StubServer.fail("登录密码错误");
        }
        if (!AccountActions.useCode(user.optString("login_name"), AccountActions.CODE_PAY_PASSWORD, request.get("verify_code"))) {
            return StubServer.fail("验证码错误");
        }
        if (request.get("pay_pwd").isEmpty()) {
            return StubServer.fail("请输入支付密码");
        }
        user.put("pay_pwd", request.get("pay_pwd"));
        return StubServer.ok("支付密码设置成功", "");
    }

    private static StubServer.Reply addFeedback(StubServer.Request request) throws Exception {
        if (request.get("content").trim().isEmpty()) {
            return StubServer.fail("请输入反馈内容");
        }
        StubServer.table("feedbacks").put(new JSONObject().put("feedback_id", StubServer.nextId("feedbacks", "feedback_id"))
                .put("user_id", request.get("user_id")).put("content", request.get("content"))
                .put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return StubServer.ok("提交成功，感谢您的反馈", "");
    }

    /** A page of the user's rows of the table (addresses, withdraw accounts), the default one first. */
    static StubServer.Reply defaultFirst(String table, StubServer.Request request) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray rows = StubServer.table(table);
        for (String isDefault : new String[]{"1", "0"}) {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (request.get("user_id").equals(row.optString("user_id")) && isDefault.equals(row.optString("is_default"))) {
                    result.put(row);
                }
            }
        }
        return StubServer.page(result, request);
    }

    private static StubServer.Reply editAddress(StubServer.Request request) throws Exception {
        JSONObject address = StubServer.find("addresses", "address_id", request.get("address_id"));
        if (address == null || !address.optString("user_id").equals(request.get("user_id"))) {
            return StubServer.fail("地址不存在");
        }
        return saveAddress(request, address);
    }

    /** Adds (address null) or edits the address; an edit without region ids keeps the old regions. */
    private static StubServer.Reply saveAddress(StubServer.Request request, JSONObject address) throws Exception {
        if (AccountActions.user(request) == null) {
            return StubServer.fail("用户不存在");
        }
        if (request.get("consignee").isEmpty() || request.get("address_detail").isEmpty()) {
            return StubServer.fail("请填写完整的收货信息");
        }
        if (!request.get("telphone").matches("1\\d{10}")) {
            return StubServer.fail("请输入正确的手机号");
        }
        boolean keepRegions = address != null && request.get("province_id").isEmpty();
        JSONObject province = region(request.get("province_id"), "0", "0");
        JSONObject city = province == null ? null : region(request.get("city_id"), request.get("province_id"), "1");
        JSONObject district = city == null ? null : region(request.get("district_id"), request.get("city_id"), "2");
        if (!keepRegions && district == null) {
            return StubServer.fail("请选择所在地区");
        }
        if (address == null) {
            address = new JSONObject().put("address_id", StubServer.nextId("addresses", "address_id"))
                    .put("user_id", request.get("user_id"));
            StubServer.table("addresses").put(address);
        }
        if (!keepRegions) {
            address.put("province_id", request.get("province_id")).put("province_name", province.optString("region_name"))
                    .put("city_id", request.get("city_id")).put("city_name", city.optString("region_name"))
                    .put("district_id", request.get("district_id")).put("district_name", district.optString("region_name"));
        }
        String isDefault = "1".equals(request.get("is_default")) ? "1" : "0";
        if ("1".equals(isDefault)) {
            JSONArray rows = StubServer.table("addresses");
            for (int i = 0; i < rows.length(); i++) {
                if (address.optString("user_id").equals(rows.optJSONObject(i).optString("user_id"))) {
                    rows.optJSONObject(i).put("is_default", "0");
                }
            }
        }
        address.put("consignee", request.get("consignee")).put("telphone", request.get("telphone"))
                .put("address_detail", request.get("address_detail")).put("is_default", isDefault);
        return StubServer.ok("保存成功", new JSONObject().put("address_id", address.optString("address_id")));
    }

    /** The region with this id, parent and layer, or null. */
    private static JSONObject region(String regionId, String parentId, String layer) throws Exception {
        JSONObject region = StubServer.find("regions", "region_id", regionId);
        return region != null && parentId.equals(region.optString("parent_id")) && layer.equals(region.optString("layer"))
                ? region : null;
    }

    /** The regions of the chooser's layer under parent_id (all provinces at layer 1), with their child counts. */
    private static StubServer.Reply areaList(StubServer.Request request) throws Exception {
        int layer = request.getInt("layer_level", 1) - 1;
        JSONArray regions = StubServer.table("regions");
        JSONArray result = new JSONArray();
        for (int i = 0; i < regions.length(); i++) {
            JSONObject region = regions.optJSONObject(i);
            if (region.optInt("layer") == layer && (layer == 0 || request.get("parent_id").equals(region.optString("parent_id")))) {
                int children = 0;
                for (int j = 0; j < regions.length(); j++) {
                    children += region.optString("region_id").equals(regions.optJSONObject(j).optString("parent_id")) ? 1 : 0;
                }
                result.put(new JSONObject(region, new String[]{"region_id", "region_name"}).put("child_count", children + ""));
            }
        }
        return result.length() == 0 ? new StubServer.Reply(StubServer.NO_DATA, "暂无数据", result) : StubServer.ok("获取成功", result);
    }
}
