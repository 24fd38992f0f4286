/*
 * Abstract splash screen whose subclasses supply the default image, the delay, whether a saved
 * image may be shown, and what happens at the end. initView builds a full-screen cropped
 * ImageView, initValues fills it and posts a delayed handler message, and processHandlerMsg runs
 * onSplashFinished when that message arrives.
 */
package com.zenvirix.yijianzhuang.ui;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.yijianzhuang.utils.UserSession;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

/**
 * 闪屏：显示闪屏图片，getSplashDelay毫秒后调用onSplashFinished。
 * isLocalSplashEnabled为true并且保存过闪屏图片路径时显示保存的图片，否则显示getSplashImageRes。
 */
public abstract class BaseSplashActivity extends HHBaseActivity {
    /**
     * Built in code rather than inflated, so the whole page is this one view.
     */
    private ImageView splashImage;

    @Override
    public View initView() {
        splashImage = new ImageView(getPageContext());
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return splashImage;
    }

    @Override
    public void initValues() {
        // Read even when the local splash is disabled, but used only when both the flag and a
        // non-empty path hold.
        String localPath = UserSession.getValue(getPageContext(), "preference_splash_drawable_local_path");
        if (isLocalSplashEnabled() && !TextUtils.isEmpty(localPath)) {
            // The default resource doubles as placeholder and error image, so a missing or broken
            // saved file still shows the default splash.
            ImageLoader.getInstance().loadImage(getPageContext(), getSplashImageRes(), localPath, splashImage);
        } else {
            splashImage.setImageResource(getSplashImageRes());
        }
        // What 0 carries no data; any message reaching processHandlerMsg ends the splash.
        getHandler().sendEmptyMessageDelayed(0, getSplashDelay());
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Skips onSplashFinished if the page is already closing, for example when the user backed
        // out during the delay.
        if (!isFinishing()) {
            onSplashFinished();
        }
    }

    /** 默认的闪屏图片 */
    protected abstract int getSplashImageRes();

    /** 闪屏显示的毫秒数 */
    protected abstract int getSplashDelay();

    /** 是否显示保存的闪屏图片 */
    protected abstract boolean isLocalSplashEnabled();

    /** 闪屏结束 */
    protected abstract void onSplashFinished();
}
