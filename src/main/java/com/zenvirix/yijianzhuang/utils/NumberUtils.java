/*
 * Formats a double to a set number of decimals, and parses strings to int, float or double. Each
 * parser returns the caller's default for null or empty input and -100 when parsing fails.
 */
package com.zenvirix.yijianzhuang.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class NumberUtils {

    /**
     * 格式化小数
     * @param d 要格式化的数
     * @param n 小数位数,至少保留一位
     */
    public static String formatDecimal(double d, int n) {

        // The pattern is "0.0" followed by n−1 extra zeros, so n = 3 gives "0.000" and any n ≤ 1
        // gives one decimal. DecimalFormat rounds half-even, so 0.25 with n = 1 gives "0.2", and
        // it uses the default locale's decimal separator.
        String p = "0.0";

        for (int i = 1; i < n; i++) {
            p = p + "0";
        }

        DecimalFormat decimalFormat = new DecimalFormat(p);
        return decimalFormat.format(d);
    }

    /**
     * 把String转为int,为空返回默认值,解析失败返回-100
     */
    public static int parseIntOrDefault(String num, int def) {
        // For example, "12" gives 12, while "abc" or "12.5" gives -100, which cannot be told apart
        // from a real input of "-100".
        if (!TextUtils.isEmpty(num)) {
            try {
                def = Integer.valueOf(num);
            } catch (Exception e) {
                def = -100;
            }
        }
        return def;
    }

    /**
     * 把String转为float,为空返回默认值,解析失败返回-100
     */
    public static float parseFloatOrDefault(String num, float def) {
        // Parses the same way as the int version: empty input returns def unchanged, and text that
        // cannot be parsed returns -100f.
        if (!TextUtils.isEmpty(num)) {
            try {
                def = Float.valueOf(num);
            } catch (Exception e) {
                def = -100f;
            }
        }
        return def;
    }

    /**
     * 把String转为double,为空返回默认值,解析失败返回-100
     */
    public static double parseDoubleOrDefault(String num, double def) {
        // Parses the same way as the int version: empty input returns def unchanged, and text that
        // cannot be parsed returns -100.0.
        if (!TextUtils.isEmpty(num)) {
            try {
                def = Double.valueOf(num);
            } catch (Exception e) {
                def = -100.0;
            }
        }
        return def;
    }

}
