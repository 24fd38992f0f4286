/*
 * Page that routes its content through a LoadViewManager, so the content view first appears on the
 * first SUCCESS.
 */
package com.albetia.hhbaseutils.ui;

import com.albetia.hhbaseutils.imp.HHLoadViewImp;
import com.albetia.hhbaseutils.manager.LoadViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;

/**
 * 有加载状态的页面：加载中、加载成功、没有数据、加载失败(点击重试)
 */
public abstract class HHBaseDataActivity extends HHActivity implements HHLoadViewImp {

    private LoadViewManager loadViewManager;

    /**
     * initOnCreate返回false时进入加载状态，由onPageLoad加载数据
     */
    @Override
    protected void onViewsReady() {
        // The manager exists before initOnCreate runs, so that method may already call
        // changeLoadState. When it returns true, no load is started here.
        loadViewManager = new LoadViewManager(this, this);
        if (!initOnCreate()) {
            changeLoadState(HHLoadState.LOADING);
        }
    }

    @Override
    public void changeLoadState(HHLoadState state) {
        // Every state change goes through the manager, which also triggers onPageLoad on LOADING.
        loadViewManager.changeLoadState(state);
    }

    @Override
    public LoadViewManager getLoadViewManager() {
        return loadViewManager;
    }
}
