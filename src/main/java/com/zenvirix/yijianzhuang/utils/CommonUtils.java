/*
 * Static helpers with no shared state: a timestamped image save path, a check for whether any
 * installed app handles a URI scheme, a decimal input limit for an EditText, image cache clearing,
 * and formatting seconds as hh:mm:ss.
 */
package com.zenvirix.yijianzhuang.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.widget.EditText;

import com.albetia.hhbaseutils.PathUtils;
import com.zenvirix.yijianzhuang.config.StoragePaths;
import com.zenvirix.yijianzhuang.utils.image.DataCleaner;

public class CommonUtils {

    /**
     * Creates the save directory first, then names the file by the current milliseconds; two calls
     * in the same millisecond return the same path.
     */
    public static String createImagePath() {
        PathUtils.createDirectory(StoragePaths.saveImagePath);
        return StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
    }

    /**
     * resolveActivity returns null when no activity matches a VIEW intent for this scheme, so a
     * non-null component means some installed app handles it.
     */
    public static boolean isAlipayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    public static boolean isWeixinInstalled(Context context) {
        Uri uri = Uri.parse("weixin://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;//有安装
    }

    /**
     * EditText实现限制输入位数和小数点位数
     *
     * @param editText 需要限制的EditText
     * @param digNums  小数点位数
     * @param count    总位数限制
     */
    public static void setDecimalFilter(final EditText editText, final int digNums, final int count) {
        // Returning null accepts the typed text, returning "" drops it, and any other value
        // replaces it; the text being replaced in dest is still removed either way, so deletions
        // always go through.
        InputFilter lengthfilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                Log.i("wu", "start==" + start + "==end==" + end + "==dstart==" + dstart + "==dend" + dend);
                // A leading "." typed into an empty field becomes "0.".
                if (dest.length() == 0 && source.equals(".")) {
                    return "0.";
                }
                String dvalue = dest.toString();
                // dest is the text before the edit; for example, with count 8, "12345.67" already
                // has 8 characters, so any further insertion is dropped.
                if (dvalue.length() >= count) {
                    return "";
                }
                // More than one part after splitting on a literal dot means a decimal point with
                // digits after it.
                String[] splitArray = dvalue.split("\\.");

                if (splitArray.length > 1) {
                    String dotValue = splitArray[1];
                    int diff = editText.getText().toString().trim().indexOf(".");
                    // For example, with digNums 2 and text "3.14", the dot is at index 1;
                    // inserting at dstart 4 is dropped, while inserting at or before index 1 is
                    // still allowed.
                    if (dotValue.length() == digNums && diff < dstart) {
                        return "";
                    }
                }
                return null;
            }
        };
        // setFilters replaces every filter already on the EditText, including a maxLength set in
        // the layout.
        editText.setFilters(new InputFilter[]{lengthfilter});
    }

    /**
     * 清理图片缓存
     */
    public static void clearImageCache(Context context) {
        // Uses the application context so the cleaner does not hold on to an activity, then
        // requests garbage collection.
        DataCleaner.getInstance().clearCache(context.getApplicationContext());
        System.gc();
    }


    /**
     * 将总时长（秒），格式转换成 00:00:00
     */
    public static String formatDuration(long totalDuration) {
        // 获取时分秒
        long hour = totalDuration / 3600;
        // For example, 3725 seconds gives hour 1, minute 125/60 = 2 and second 5, so the result is
        // "01:02:05"; an hour count over 99 prints all of its digits.
        long minute = (totalDuration % 3600) / 60;
        long second = totalDuration % 60;
        // 创建字符串时间
        String durationShown = hour > 9 ? (hour + "") : ("0" + hour);
        // 拼接分钟
        durationShown = durationShown + ":";
        durationShown = durationShown + (minute > 9 ? (minute + "") : ("0" + minute));
        // 拼接秒
        durationShown = durationShown + ":";
        durationShown = durationShown + (second > 9 ? (second + "") : ("0" + second));
        return durationShown;
    }
}
