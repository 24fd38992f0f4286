/*
 * Base list adapter that keeps the context and the backing list for subclasses, which supply
 * getView. Counts come from the list, and item ids are positions.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，持有Context和数据列表
 *
 * @param <T> 条目数据类型
 */
public abstract class HHBaseAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> list;

    public HHBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Nothing is checked here, so position must be below getCount().
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an item when the list changes.
        return position;
    }

    protected Context getContext() {
        return context;
    }

    protected List<T> getList() {
        return list;
    }
}
