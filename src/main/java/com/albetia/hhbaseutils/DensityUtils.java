/*
 * Converts dp values to pixels for the current display.
 */
package com.albetia.hhbaseutils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtils {

    /**
     * dp转换成px，四舍五入
     */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values up from the half, so 3dp at density
        // 1.5 is 4.5 + 0.5, which gives 5px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
