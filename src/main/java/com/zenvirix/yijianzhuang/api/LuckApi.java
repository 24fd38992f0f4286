/*
 * Builds the lucky wheel requests for the page info, one draw and the paged winner list, each
 * posted through ApiClient.request with the user id.
 */
package com.zenvirix.yijianzhuang.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 幸运大转盘的请求
 */
public class LuckApi {

    /**
     * 转盘页面：奖项、剩余次数、中奖名单
     */
    public static String getGameMain(String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        // Returns the raw reply, or null on a network failure.
        return ApiClient.request("game/gameinfo", param);
    }

    /**
     * 抽奖一次，返回抽中的奖项
     */
    public static String getGameOptions(String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        return ApiClient.request("game/drawlottery", param);
    }

    /**
     * 中奖名单
     */
    public static String getWinnerList(String user_id, int page) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        // Pages are sent as text with a fixed size of 30.
        param.put("page", page + "");
        param.put("page_size", "30");
        return ApiClient.request("game/winnerlist", param);
    }
}
