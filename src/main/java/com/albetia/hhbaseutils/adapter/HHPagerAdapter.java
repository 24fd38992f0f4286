/*
 * Base ViewPager adapter with one page per list item. Subclasses create each page view, add it to
 * the container and return it; that view also serves as the page's key object.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器基类，每页对应列表中的一条数据
 *
 * @param <T> 每页的数据类型
 */
public abstract class HHPagerAdapter<T> extends PagerAdapter {
    private List<T> list;
    private Context context;

    public HHPagerAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works only because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Hands the list item at this position to the subclass's three-argument overload.
        return instantiateItem(container, position, list.get(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object must be the view that instantiateItem added.
        container.removeView((View) object);
    }

    /**
     * 创建一页，把View加入container并返回它
     */
    public abstract Object instantiateItem(ViewGroup container, int position, T item);

    protected Context getContext() {
        return context;
    }
}
