package com.albetia.hhbaseutils.imp;

import android.view.View;

/**
 * 顶部标题栏
 */
public interface HHTopViewManagerImp {

    /**
     * 标题栏的根布局
     */
    View getTitleLayout();
}
