/*
 * Fragment that shows its content at once: after the base layout is inflated, it places
 * initView()'s result in the container and then runs initValues and initListeners.
 */
package com.albetia.hhbaseutils.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 没有加载状态的Fragment：创建后直接显示内容View
 */
public abstract class HHBaseFragment extends HHFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super must run first, because it creates the container that setBaseView adds to.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setBaseView(initView());
        initValues();
        initListeners();
        return view;
    }
}
