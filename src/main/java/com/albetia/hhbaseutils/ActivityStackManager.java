/*
 * Keeps a process-wide list of open activities in a lazily created singleton. Pages add themselves
 * when created and remove themselves when destroyed. Callers iterate over a copy, so they can
 * finish pages while looping.
 */
package com.albetia.hhbaseutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存已经打开的Activity，页面创建时加入，销毁时移除
 */
public class ActivityStackManager {
    private static ActivityStackManager instance;
    private List<Activity> activityList = new ArrayList<>();

    private ActivityStackManager() {
    }

    public static synchronized ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are not checked, so an activity added twice needs two removals.
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 获取当前打开的Activity，返回一个副本，遍历时可以关闭其中的页面
     */
    public List<Activity> getActivityList() {
        return new ArrayList<>(activityList);
    }
}
