/*
 * Puts a title bar into a page's top layout and keeps a reference to it for later lookup.
 */
package com.albetia.hhbaseutils.topview;

import android.widget.LinearLayout;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.imp.HHPageBaseOper;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;

/**
 * 页面顶部标题栏的样式，把标题栏放进页面的顶部布局
 */
public class TitleStyle {

    /**
     * 标题栏模式
     */
    public enum TopMode {
        /** 返回按钮、标题、右侧更多 */
        DEFAULT
    }

    private HHPageBaseOper page;
    private HHTopViewManagerImp topViewManager;

    public TitleStyle(HHPageBaseOper page) {
        this.page = page;
    }

    /**
     * 设置标题栏模式，替换顶部布局中原有的View
     */
    public void setTopMode(TopMode mode) {
        LinearLayout topLayout = page.getBaseTopLayout();
        // Clearing first means a second setTopMode call replaces the bar instead of stacking
        // another one; every mode currently builds a DefaultTopViewManager.
        topLayout.removeAllViews();
        topViewManager = new DefaultTopViewManager(page);
        int height = page.getPageContext().getResources().getDimensionPixelSize(R.dimen.hh_top_height);
        // -1 is MATCH_PARENT width; the height is the hh_top_height dimension in pixels.
        topLayout.addView(topViewManager.getTitleLayout(), new LinearLayout.LayoutParams(-1, height));
    }

    /**
     * 获取当前的标题栏
     */
    public HHTopViewManagerImp getTopViewManager() {
        // Null until setTopMode has run.
        return topViewManager;
    }
}
