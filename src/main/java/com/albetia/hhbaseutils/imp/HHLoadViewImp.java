/*
 * Contract for pages with loading states: initOnCreate decides whether the page starts loading,
 * and onPageLoad fetches the data. changeLoadState and getLoadViewManager give access to the state
 * and its manager.
 */
package com.albetia.hhbaseutils.imp;

import com.albetia.hhbaseutils.manager.LoadViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;

/**
 * 有加载状态的页面
 */
public interface HHLoadViewImp {

    /**
     * 页面创建时执行
     *
     * @return false时页面进入加载状态并调用onPageLoad；true时状态由页面自己设置
     */
    boolean initOnCreate();

    /**
     * 进入加载状态时执行，在这里请求数据
     */
    void onPageLoad();

    void changeLoadState(HHLoadState state);

    LoadViewManager getLoadViewManager();
}
