/*
 * Switches a page between three overlay views (loading, no data, failed) and its content view, and
 * builds the content view only on the first success. The constructor inflates each overlay, adds
 * it hidden to the page's container and records it in a map keyed by state. changeLoadState then
 * shows the content view or the single overlay for the given state. Entering LOADING always calls
 * the load callback, so tapping the failed view starts loading again.
 */
package com.albetia.hhbaseutils.manager;

import android.view.View;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.imp.HHLoadViewImp;
import com.albetia.hhbaseutils.imp.HHPageBaseOper;
import com.albetia.hhbaseutils.model.HHLoadState;

import java.util.EnumMap;
import java.util.Map;

/**
 * 管理页面的加载状态：加载中、没有数据、加载失败的View盖在内容View之上，加载成功时显示内容View。
 * 第一次加载成功时才创建内容View(initView、initValues、initListeners)。
 */
public class LoadViewManager {
    private HHPageBaseOper page;
    private HHLoadViewImp loadImp;
    /**
     * SUCCESS has no entry here, so for SUCCESS every overlay is hidden and only the content view
     * is shown.
     */
    private Map<HHLoadState, View> stateViews = new EnumMap<>(HHLoadState.class);

    public LoadViewManager(HHPageBaseOper page, HHLoadViewImp loadImp) {
        this.page = page;
        this.loadImp = loadImp;
        addStateView(HHLoadState.LOADING, R.layout.hh_include_loading);
        addStateView(HHLoadState.NODATA, R.layout.hh_include_no_data);
        addStateView(HHLoadState.FAILED, R.layout.hh_include_failed);
        // 加载失败时点击重新加载
        setLoadViewClickListener(HHLoadState.FAILED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLoadState(HHLoadState.LOADING);
            }
        }, false);
    }

    private void addStateView(HHLoadState state, int layoutId) {
        View view = View.inflate(page.getPageContext(), layoutId, null);
        view.setVisibility(View.GONE);
        page.addViewToContainer(view);
        stateViews.put(state, view);
    }

    /**
     * 改变加载状态，进入加载中时调用onPageLoad
     */
    public void changeLoadState(HHLoadState state) {
        // The content view is built once: initView, initValues and initListeners run in this
        // order, only on the first SUCCESS while getBaseView is still null.
        if (state == HHLoadState.SUCCESS && page.getBaseView() == null) {
            page.setBaseView(page.initView());
            page.initValues();
            page.initListeners();
        }
        if (page.getBaseView() != null) {
            page.getBaseView().setVisibility(state == HHLoadState.SUCCESS ? View.VISIBLE : View.GONE);
        }
        for (Map.Entry<HHLoadState, View> entry : stateViews.entrySet()) {
            entry.getValue().setVisibility(entry.getKey() == state ? View.VISIBLE : View.GONE);
        }
        // Runs after the views are switched, so the loading overlay is already visible when
        // loading begins.
        if (state == HHLoadState.LOADING) {
            loadImp.onPageLoad();
        }
    }

    /**
     * 设置状态View的点击事件
     *
     * @param state    加载状态
     * @param listener 点击监听
     * @param textOnly true时只有提示文字响应点击，false时整个状态View响应点击
     */
    public void setLoadViewClickListener(HHLoadState state, View.OnClickListener listener, boolean textOnly) {
        View view = stateViews.get(state);
        // With textOnly, the listener goes on the hh_tv_load_state child inside the overlay
        // instead of on the whole overlay.
        if (textOnly) {
            view = ViewFinder.findView(view, R.id.hh_tv_load_state);
        }
        view.setOnClickListener(listener);
    }
}
