/*
 * Runs a countdown on a TextView that ticks once per second and makes the view unclickable while
 * it counts, then restores the send-code text and clickability when it ends. Each call starts its
 * own timer, and the shared instance holds no state.
 */
package com.zenvirix.yijianzhuang.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.R;

/**
 * 倒计时工具类
 */
public class CountDownHelper {

    private static CountDownHelper instance;

    public static CountDownHelper getInstance() {
        if (null == instance) {
            instance = new CountDownHelper();
        }
        return instance;
    }

    public void startCountDown(final TextView textView, int second, final Context context) {
        // The total is second × 1000 ms with a 1000 ms tick; each tick shows the remaining time in
        // whole seconds, with the milliseconds truncated by integer division.
        new CountDownTimer(1000 * second, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setClickable(false);
                final String countDownShow = String.format(context.getString(R.string.get_code_latter), millisUntilFinished / 1000);
                textView.setText(countDownShow);
            }

            @Override
            public void onFinish() {
                textView.setText(R.string.user_send_code);
                textView.setClickable(true);
            }
        }.start();
    }
}
