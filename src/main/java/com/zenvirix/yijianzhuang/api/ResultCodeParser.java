/*
 * Reads the code and nested values from server replies without throwing, mapping failures to fixed
 * codes or an empty string.
 */
package com.zenvirix.yijianzhuang.api;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 解析接口返回的json：{"code":100,"msg":"...","result":...}
 */
public class ResultCodeParser {
    /** 网络请求失败（ApiClient 没有拿到返回） */
    public static final int NET_ERROR = -1;
    /** 返回的内容无法解析 */
    public static final int PARSE_ERROR = 100001;

    /**
     * 获取返回码：100 成功，101 无数据，103 取消类操作成功，-1 网络错误，100001 返回无法解析
     */
    public static int getResponseCode(String json) {
        // null and empty both mean a failed request, as ApiClient returns null on failure.
        if (TextUtils.isEmpty(json)) {
            return NET_ERROR;
        }
        try {
            return new JSONObject(json).getInt("code");
        } catch (Exception e) {
            return PARSE_ERROR;
        }
    }

    /**
     * 按键的路径取值，如 getJsonValue(json, "result", "user_id")；取不到时返回 ""
     */
    public static String getJsonValue(String json, String... keys) {
        try {
            Object value = new JSONObject(json);
            for (String key : keys) {
                // A step that is not an object throws and yields "".
                value = ((JSONObject) value).get(key);
            }
            // JSON null becomes ""; with no keys the whole object is returned as text.
            return JSONObject.NULL.equals(value) ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
