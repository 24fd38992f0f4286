/*
 * Wraps findViewById with an unchecked generic cast, so callers need no explicit cast.
 */
package com.albetia.hhbaseutils;

import android.app.Activity;
import android.view.View;

/**
 * 查找View
 */
public class ViewFinder {

    /**
     * 在父View中查找子View
     *
     * @param parent 父View
     * @param id     子View的id
     * @return 子View，没有找到时返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> T findView(View parent, int id) {
        // Because of erasure, nothing is checked here. A wrong target type fails with
        // ClassCastException at the caller's assignment, and a missing id returns null.
        return (T) parent.findViewById(id);
    }

    /**
     * 在Activity的布局中查找View
     */
    @SuppressWarnings("unchecked")
    public static <T> T findInActivity(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
