/*
 * Inflates the standard title bar once per page and exposes its back, title and more views so
 * pages can customize them. The back view finishes the page when the page is an Activity; for any
 * other page it is made invisible. The background setters act on the whole title layout.
 */
package com.albetia.hhbaseutils.topview;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.imp.HHPageBaseOper;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;

/**
 * 默认标题栏：左边返回，中间标题，右边更多
 */
public class DefaultTopViewManager implements HHTopViewManagerImp {
    private View titleLayout;
    private TextView backTextView, titleTextView, moreTextView;
    private LinearLayout moreLayout;

    public DefaultTopViewManager(HHPageBaseOper page) {
        // Inflated without a parent; TitleStyle adds it to the page's top layout with its own
        // layout params.
        titleLayout = View.inflate(page.getPageContext(), R.layout.hh_include_top, null);
        backTextView = ViewFinder.findView(titleLayout, R.id.hh_tv_top_back);
        titleTextView = ViewFinder.findView(titleLayout, R.id.hh_tv_top_title);
        moreLayout = ViewFinder.findView(titleLayout, R.id.hh_ll_top_more);
        moreTextView = ViewFinder.findView(titleLayout, R.id.hh_tv_top_more);
        // 只有Activity自己的标题栏有返回，Fragment的标题栏没有
        if (page instanceof Activity) {
            final Activity activity = (Activity) page;
            backTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the back view's space in the layout.
            backTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View getTitleLayout() {
        return titleLayout;
    }

    public TextView getBackTextView() {
        return backTextView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public LinearLayout getMoreLayout() {
        return moreLayout;
    }

    public TextView getMoreTextView() {
        return moreTextView;
    }

    /**
     * 用资源(颜色或图片)设置标题栏背景
     */
    public void setTopBackground(int resId) {
        // resId may be a color or a drawable resource; it replaces any background set earlier.
        titleLayout.setBackgroundResource(resId);
    }

    /**
     * 用颜色值设置标题栏背景
     */
    public void setTopBackgroundColor(int color) {
        titleLayout.setBackgroundColor(color);
    }
}
