/*
 * Builds requests for the home page, location lookup, hot searches, flash sales, goods search,
 * sharing and the red packet draw. Each method fills a parameter map and posts it through
 * ApiClient.request, except getGoodsList, which delegates to OrderApi.getGoodsList so that search
 * and order screens share one request builder.
 */
package com.zenvirix.yijianzhuang.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页、搜索、分享和抽红包的请求
 */
public class RequestBuilder {

    /**
     * 首页数据
     */
    public static String buildPageRequest(String district_id, int page, String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("district_id", district_id);
        param.put("user_id", user_id);
        param.put("page", page + "");
        // Home data is paged 30 items per request, like the other lists.
        param.put("page_size", "30");
        return ApiClient.request("index/homepage", param);
    }

    /**
     * 根据定位获取地区id（result.district_id）
     */
    public static String buildLocateRequest(String la, String lo, String district_name, String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        // Latitude and longitude are passed as text exactly as the caller formatted them, with
        // district_name alongside.
        param.put("la", la);
        param.put("lo", lo);
        param.put("district_name", district_name);
        param.put("user_id", user_id);
        // Read the id with ResultCodeParser.getJsonValue(json, "result", "district_id").
        return ApiClient.request("index/locatedistrict", param);
    }

    /**
     * 热门搜索
     */
    public static String getHotSearchList(String district_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("district_id", district_id);
        return ApiClient.request("goods/hotsearchlist", param);
    }

    /**
     * 限时抢购
     */
    public static String getRushBuyList() {
        return ApiClient.request("goods/rushbuylist", new HashMap<String, String>());
    }

    /**
     * 搜索商品列表，与 OrderApi.getGoodsList 同一个接口（不区分用户和商家）
     */
    public static String getGoodsList(String key_words, String order_type, String type, String class_id, int page) {
        // Fixes the second and fifth arguments of OrderApi.getGoodsList to "0" and forwards the
        // rest in order, with class_id and page as its last two.
        return OrderApi.getGoodsList(key_words, "0", order_type, type, "0", class_id, page);
    }

    /**
     * 分享记录列表
     */
    public static String getShareList(int page, String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("page", page + "");
        param.put("page_size", "30");
        return ApiClient.request("user/sharelist", param);
    }

    /**
     * 分享信息
     */
    public static String getShareInfo(String type, String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("type", type);
        param.put("user_id", user_id);
        return ApiClient.request("user/shareinfo", param);
    }

    /**
     * 添加邀请记录
     */
    public static String addInviteRecord(String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        return ApiClient.request("user/addinviterecord", param);
    }

    /**
     * 抽红包页面数据（中奖名单分页）
     */
    public static String getPumpRedBagInfo(int page) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("page", page + "");
        param.put("page_size", "30");
        // Sends no user id, only paging.
        return ApiClient.request("red/pumpredbaginfo", param);
    }

    /**
     * 抽红包（result.red_type, result.red_id）
     */
    public static String drawPumpRedBag(String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        // Read the outcome with getJsonValue(json, "result", "red_type") and likewise red_id.
        return ApiClient.request("red/drawpumpredbag", param);
    }
}
