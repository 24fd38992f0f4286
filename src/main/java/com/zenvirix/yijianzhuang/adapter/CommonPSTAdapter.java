/*
 * Feeds a fixed list of fragments to a FragmentPagerAdapter, with page titles taken by index from
 * a parallel string array for a sliding tab strip. getPageTitle needs the four-argument
 * constructor and an array at least as long as the fragment list.
 */
package com.zenvirix.yijianzhuang.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.LogUtils;

import java.util.List;

/**
 * 公用的PagerSlidingTabStrip的adapter
 *
 */
public class CommonPSTAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;
    private String[] typeArray;

    public CommonPSTAdapter(FragmentManager fm) {
        super(fm);
    }

    public CommonPSTAdapter(FragmentManager fm, Context context, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    public CommonPSTAdapter(FragmentManager fm, Context context, List<Fragment> list, String[] typeArray) {
        super(fm);
        this.list = list;
        this.typeArray = typeArray;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return typeArray[position];// 取数据
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // A NullPointerException from the base finishUpdate is caught and logged instead of
        // thrown, so the pager keeps running.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            LogUtils.info("", "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

}
