/*
 * Builds the content view as soon as the page's views are ready, with no load states.
 */
package com.albetia.hhbaseutils.ui;

/**
 * 没有加载状态的页面：创建后直接显示内容View
 */
public abstract class HHBaseActivity extends HHActivity {

    @Override
    protected void onViewsReady() {
        setBaseView(initView());
        initValues();
        initListeners();
    }
}
