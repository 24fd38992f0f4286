/*
 * Adds no behaviour to HHRefreshListView; its only constructor takes layout attributes, so it is
 * created by layout inflation.
 */
package com.albetia.hhbaseutils.view.swipe;

import android.content.Context;
import android.util.AttributeSet;

import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;

/**
 * HHBaseListViewActivity的下拉刷新列表
 */
public class SwipeRefreshListView extends HHRefreshListView {

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
