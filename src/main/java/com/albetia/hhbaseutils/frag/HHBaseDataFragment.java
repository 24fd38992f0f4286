/*
 * Adds load-state handling to the fragment base. After the parent builds the view, a
 * LoadViewManager bound to this fragment is created, and subclasses change the visible state
 * through changeLoadState, which forwards to that manager. If the subclass's initOnCreate returns
 * false, the fragment switches to LOADING right away.
 */
package com.albetia.hhbaseutils.frag;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.imp.HHLoadViewImp;
import com.albetia.hhbaseutils.manager.LoadViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;

/**
 * Fragment基类,用来处理状态改变和一些常用方法
 */
public abstract class HHBaseDataFragment extends HHFragment implements HHLoadViewImp {

    private LoadViewManager loadViewManager;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This is assigned only here, after super.onCreateView, so changeLoadState and
        // getLoadViewManager must not be called before onCreateView.
        loadViewManager = new LoadViewManager(this,this);
        boolean loadRemote = initOnCreate();
        if(!loadRemote)
            changeLoadState(HHLoadState.LOADING);  //加载远程数据
        return view;
    }

    /**
     * 改变状态
     * @param state
     */
    @Override
    public void changeLoadState(HHLoadState state) {
        loadViewManager.changeLoadState(state);
    }

    /**
     * 获取LoadViewManager对象
     * @return LoadViewManager
     */
    @Override
    public LoadViewManager getLoadViewManager() {
        return loadViewManager;
    }

}
