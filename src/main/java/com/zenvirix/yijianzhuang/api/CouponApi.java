/*
 * Builds the coupon list and coupon delete requests and posts them through ApiClient.request.
 */
package com.zenvirix.yijianzhuang.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户优惠券的请求
 */
public class CouponApi {

    /**
     * 用户的优惠券列表
     *
     * @param merchant_id "-1" 为全部店铺
     * @param price       订单金额，"0" 为不限
     * @param state       1：未使用 2：已使用 3：已过期
     */
    public static String getUsableCouponList(String merchant_id, String price, String state, int page, String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("merchant_id", merchant_id);
        param.put("price", price);
        param.put("state", state);
        param.put("user_id", user_id);
        // The page number is sent as text and the page size is fixed at 30 per request.
        param.put("page", page + "");
        param.put("page_size", "30");
        return ApiClient.request("coupon/usercouponlist", param);
    }

    /**
     * 删除优惠券
     */
    public static String deleteCoupon(String user_id, String user_coupon_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("user_coupon_id", user_coupon_id);
        // Returns the raw reply; check it with ResultCodeParser.getResponseCode.
        return ApiClient.request("coupon/delusercoupon", param);
    }
}
