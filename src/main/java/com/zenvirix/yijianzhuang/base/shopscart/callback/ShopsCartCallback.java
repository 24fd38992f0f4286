package com.zenvirix.yijianzhuang.base.shopscart.callback;

/**
 * Both methods receive the raw response string; the presenter parses it itself, and the type
 * parameter is not used by either method.
 */
public interface ShopsCartCallback<T> {
    /**
     * 成功回调
     *
     * @param result 参数
     */
    void onSuccess(String result);

    /**
     * 失败回调
     *
     * @param error 参数
     */
    void onFailure(String error);
}
