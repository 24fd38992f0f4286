/*
 * Contract shared by the base pages: they expose a top bar layout and a content frame, hold one
 * content view plus overlay views, and are built by calling initView, initValues and
 * initListeners, as HHBaseFragment does in that order.
 */
package com.albetia.hhbaseutils.imp;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 页面(Activity和Fragment)的基本操作
 */
public interface HHPageBaseOper {

    Context getPageContext();

    /**
     * 顶部标题栏所在的布局
     */
    LinearLayout getBaseTopLayout();

    /**
     * 内容容器，内容View和加载状态的View都放在这里
     */
    FrameLayout getBaseContainerLayout();

    /**
     * In HHFragment, this replaces the previous content view and leaves overlay views in place.
     */
    void setBaseView(View view);

    View getBaseView();

    /**
     * Adds a view to the content container; HHFragment places it above the content view.
     */
    void addViewToContainer(View view);

    /**
     * 创建页面的内容View
     */
    View initView();

    /**
     * 内容View创建之后初始化数据
     */
    void initValues();

    /**
     * 设置监听器
     */
    void initListeners();

    /**
     * 处理Handler消息
     */
    void processHandlerMsg(Message msg);
}
