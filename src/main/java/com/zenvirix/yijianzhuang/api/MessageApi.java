/*
 * Builds the system message requests: a paged list, the unread count, marking one read, deleting
 * one and clearing all, each posted through ApiClient.request with the user id.
 */
package com.zenvirix.yijianzhuang.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统消息的请求
 */
public class MessageApi {

    /**
     * 系统消息列表
     */
    public static String getSystemNewsList(String user_id, int page) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("page", page + "");
        // Page size is fixed at 30; the page number is converted to text.
        param.put("page_size", "30");
        return ApiClient.request("news/systemnewslist", param);
    }

    /**
     * 未读消息数（result.not_read_count）
     */
    public static String getUnreadCount(String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        // Read the count with ResultCodeParser.getJsonValue(json, "result", "not_read_count").
        return ApiClient.request("news/notreadcount", param);
    }

    /**
     * 标记已读
     */
    public static String setSystemNewsRead(String info_id, String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("info_id", info_id);
        param.put("user_id", user_id);
        // Read and delete both identify the message by info_id together with user_id.
        return ApiClient.request("news/editsystemnewsstate", param);
    }

    /**
     * 删除一条消息
     */
    public static String deleteSystemNews(String info_id, String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("info_id", info_id);
        param.put("user_id", user_id);
        return ApiClient.request("news/delsystemnews", param);
    }

    /**
     * 清空消息
     */
    public static String clearSystemNews(String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        // Unlike delete, no info_id is sent.
        return ApiClient.request("news/clearsystemnews", param);
    }
}
