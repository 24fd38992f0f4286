/*
 * Four states used by LoadViewManager, where only SUCCESS has no overlay view.
 */
package com.albetia.hhbaseutils.model;

/**
 * 页面的加载状态：加载中、加载成功、没有数据、加载失败
 */
public enum HHLoadState {
    LOADING, SUCCESS, NODATA, FAILED
}
