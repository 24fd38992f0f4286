// Stand-in for the app's backend server: coupons (a shop's coupons, receiving one, the user's coupons by state,
// deleting one), on the store of StubServer.
package com.zenvirix.yijianzhuang.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The shops' coupons are the rows of "coupons"; a received one is a row of "user_coupons" (user_coupon_id, user_id,
 * coupon_id, state "1" unused or "2" used). An unused coupon whose end_time has passed counts as expired ("3").
 */
public class CouponActions {
    static void register() {
        StubServer.addAction("user/couponlist", CouponActions::couponList);
        StubServer.addAction("user/addusercouponinfo", CouponActions::receive);
        StubServer.addAction("coupon/usercouponlist", CouponActions::userCoupons);
        StubServer.addAction("coupon/delusercoupon", CouponActions::delete);
    }

    /**
     * The coupons of the shop ("-1", "0" or empty: of all shops); the use limit under both names the app's
     * models read (the goods page's use_limit_fees, the coupon centre's uselimit_fees).
     */
    private static StubServer.Reply couponList(StubServer.Request request) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray coupons = StubServer.table("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject coupon = coupons.optJSONObject(i);
            String merchantId = request.get("merchant_id");
            if (merchantId.matches("|0|-1") || merchantId.equals(coupon.optString("merchant_id"))) {
                result.put(new JSONObject(coupon, new String[]{"coupon_id", "coupon_name", "coupon_amount", "uselimit_fees", "end_time"})
                        .put("use_limit_fees", coupon.optString("uselimit_fees")));
            }
        }
        return StubServer.page(result, request);
    }

    private static StubServer.Reply receive(StubServer.Request request) throws Exception {
        if (AccountActions.user(request) == null) {
            return StubServer.fail("用户不存在");
        }
        JSONObject coupon = StubServer.find("coupons", "coupon_id", request.get("coupon_id"));
        if (coupon == null) {
            return StubServer.fail("优惠券不存在");
        }
        if (StubServer.find("user_coupons", "user_id", request.get("user_id"), "coupon_id", request.get("coupon_id")) != null) {
            return StubServer.fail("您已领取过该优惠券");
        }
        StubServer.table("user_coupons").put(new JSONObject().put("user_coupon_id", StubServer.nextId("user_coupons", "user_coupon_id"))
                .put("user_id", request.get("user_id")).put("coupon_id", request.get("coupon_id")).put("state", "1"));
        return StubServer.ok("领取成功", "");
    }

    /**
     * The user's coupons of the state (1 unused, 2 used, 3 expired) with the count of each state; a shop
     * ("-1": all) and an order amount ("0": any) keep only the unused coupons that the order can use.
     */
    private static StubServer.Reply userCoupons(StubServer.Request request) throws Exception {
        int[] counts = new int[4];
        JSONArray list = new JSONArray();
        JSONArray rows = StubServer.table("user_coupons");
        BigDecimal price = new BigDecimal(request.get("price").isEmpty() ? "0" : request.get("price"));
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            JSONObject coupon = StubServer.find("coupons", "coupon_id", row.optString("coupon_id"));
            if (coupon == null || !request.get("user_id").equals(row.optString("user_id"))) {
                continue;
            }
            int state = state(row, coupon);
            counts[state]++;
            boolean shop = "-1".equals(request.get("merchant_id")) || request.get("merchant_id").equals(coupon.optString("merchant_id"));
            boolean amount = price.signum() == 0 || price.compareTo(new BigDecimal(coupon.optString("uselimit_fees", "0"))) >= 0;
            if (String.valueOf(state).equals(request.get("state")) && shop && amount) {
                list.put(new JSONObject(coupon, new String[]{"coupon_id", "merchant_name", "coupon_name", "uselimit_fees",
                        "coupon_amount", "end_time"}).put("relation_id", row.optString("user_coupon_id")));
            }
        }
        StubServer.Reply page = StubServer.page(list, request);
        return new StubServer.Reply(page.code, page.msg, new JSONObject().put("notuse_num", counts[1] + "")
                .put("use_num", counts[2] + "").put("expired_num", counts[3] + "").put("relation_list", page.result));
    }

    private static StubServer.Reply delete(StubServer.Request request) throws Exception {
        JSONArray rows = StubServer.table("user_coupons");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (request.get("user_coupon_id").equals(row.optString("user_coupon_id"))
                    && request.get("user_id").equals(row.optString("user_id"))) {
                rows.remove(i);
                return StubServer.ok("删除成功", "");
            }
        }
        return StubServer.fail("优惠券不存在");
    }

    /** 2 when used, 3 when unused past its end_time (yyyy-MM-dd), else 1. */
    static int state(JSONObject userCoupon, JSONObject coupon) {
        if ("2".equals(userCoupon.optString("state"))) {
            return 2;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return coupon.optString("end_time").compareTo(today) < 0 ? 3 : 1;
    }
}
