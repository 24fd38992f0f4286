/*
 * Helpers that turn an API reply into a message for a page's Handler. Worker threads call them,
 * and the messages reach processHandlerMsg on the handler's thread: what identifies the request,
 * arg1 carries the result code and obj carries the text.
 */
package com.zenvirix.yijianzhuang.utils;

import android.os.Handler;
import android.os.Message;

import com.zenvirix.yijianzhuang.api.ResultCodeParser;

/**
 * 接口返回的提示信息，以及把请求结果发给页面的 Handler（processHandlerMsg 处理）
 */
public class ResponseUtils {
    /** 请求失败的消息：what 为 100，arg1 为返回码（-1 网络错误），obj 为提示 */
    public static final int MSG_ERROR = 100;

    /**
     * 返回的提示信息（msg），取不到时为 ""
     */
    public static String getResponseMessage(String json) {
        return ResultCodeParser.getJsonValue(json, "msg");
    }

    public static void sendHandlerMessage(Handler handler, int what, int arg1, Object obj) {
        // arg2 is always 0 through this overload.
        sendHandlerMessage(handler, what, arg1, 0, obj);
    }

    public static void sendHandlerMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
        // obtainMessage takes a pooled Message already aimed at this handler, and sendMessage
        // queues it on the handler's looper thread.
        Message msg = handler.obtainMessage(what, arg1, arg2, obj);
        handler.sendMessage(msg);
    }

    /**
     * 请求失败：what 为 {@link #MSG_ERROR}，arg1 为返回码，obj 为提示
     */
    public static void sendErrorMessage(Handler handler, int code, String msg) {
        sendHandlerMessage(handler, MSG_ERROR, code, msg);
    }
}
