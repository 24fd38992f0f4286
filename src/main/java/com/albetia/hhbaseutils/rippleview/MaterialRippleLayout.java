/*
 * FrameLayout that draws the theme's selectableItemBackground as its foreground and makes itself
 * clickable, so the touch feedback shows even when no child handles the click.
 */
package com.albetia.hhbaseutils.rippleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 点击时显示水波纹的布局，水波纹是系统的selectableItemBackground
 */
public class MaterialRippleLayout extends FrameLayout {

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        setForeground(array.getDrawable(0));
        // Releases the styled-attribute array once the drawable has been taken from it.
        array.recycle();
        setClickable(true);
    }
}
