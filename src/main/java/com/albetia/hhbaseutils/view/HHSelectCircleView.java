/*
 * Draws a row of dot indicators. setCircleCount rebuilds the dots and selects the first one.
 * setSelectPosition repaints every dot and gives only the matching index the darker colour.
 */
package com.albetia.hhbaseutils.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * ViewPager的页码指示：一排小圆点，当前页的圆点颜色不同
 */
public class HHSelectCircleView extends LinearLayout {
    private static final int NORMAL_COLOR = Color.LTGRAY;
    private static final int SELECTED_COLOR = Color.DKGRAY;

    public HHSelectCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 设置圆点的个数，第一个为选中
     */
    public void setCircleCount(int count) {
        removeAllViews();
        // Dots are 6dp wide. Half-size margins on both sides put neighbours one dot apart; at
        // density 2 that gives 12px dots with a 12px gap.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View circle = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(circle, params);
        }
        setSelectPosition(0);
    }

    /**
     * 选中指定位置的圆点
     */
    public void setSelectPosition(int position) {
        // A position outside 0..count-1 leaves every dot in the normal colour.
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
            getChildAt(i).setBackground(circle);
        }
    }
}
