/*
 * Full-screen image browser built on HHImageBrowerActivity. The title shows the current position
 * out of the total and follows ViewPager page changes. A save button downloads the current image
 * on a background thread to a timestamped file under StoragePaths.saveImagePath. The outcome goes
 * back through the handler to processHandlerMsg, which dismisses the progress dialog and shows a
 * toast.
 */
package com.zenvirix.yijianzhuang.base;

import android.Manifest;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.DownloadUtils;
import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.albetia.hhbaseutils.model.HHFabActionModel;
import com.albetia.hhbaseutils.ui.HHImageBrowerActivity;
import com.albetia.hhbaseutils.SystemUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.config.StoragePaths;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

/**
 * 图片浏览
 */
public class ImageBrowerActivity extends HHImageBrowerActivity implements
        ViewPager.OnPageChangeListener {
    private final int defaultCount = 2, defaultLimit = 3;

    /**
     * 图片总数目
     */
    private int imageCount = 0;

    //当前图片位置
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These window settings must be applied before super.onCreate, because
        // requestWindowFeature has to run before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置无状态栏
        super.onCreate(savedInstanceState);

    }

    @Override
    protected List<HHFabActionModel> getFabActionList() {
        return null;
    }


    @Override
    public void initValues() {
        // The title takes a 1-based position. For example, position 0 of 5 images gives the
        // arguments "1" and "5". The title is set before super.initValues runs.
        imageCount = getIntent().getIntExtra("flag_image_length", 1);
        int position = getIntent().getIntExtra("flag_image_position", 1);
        currentPosition = position;
        setTopTitle(String.format(getString(R.string.selection_img), (position + 1) + "", imageCount + ""));
        super.initValues();

        DefaultTopViewManager titleModel = (DefaultTopViewManager) getViewManager().getTopViewManager();

        titleModel.setTopBackground(R.color.half_main_base_color);
        /**
         * 初始化顶部标题非颜色属性
         */
        getBaseTopLayout().removeAllViews();
        // After the top bar is cleared, the title layout is added to the content container
        // instead.
        getBaseContainerLayout().addView(titleModel.getTitleLayout());
        TextView rightTextView = titleModel.getMoreTextView();
        rightTextView.setText(R.string.save);
        int padding = DensityUtils.dip2px(getPageContext(), 8.0F);
        // The left padding is doubled: with 8dp, the left side gets 16dp and the other sides 8dp.
        rightTextView.setPadding(padding*2, padding, padding, padding);
        rightTextView.setTextColor(ContextCompat.getColor(getPageContext(),R.color.white));
        titleModel.getBackTextView().setTextColor(ContextCompat.getColor(getPageContext(),R.color.white));
        titleModel.getTitleTextView().setTextColor(ContextCompat.getColor(getPageContext(),R.color.white));
        rightTextView.setOnClickListener(new View.OnClickListener() {// 保存当前图片
            @Override
            public void onClick(View v){
                String[] permission = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,

                };
                // Saving goes ahead only when this call returns false; otherwise nothing is
                // downloaded on this tap.
                if (!requestPermissionsIfNeeded(permission, ImageBrowerActivity.this.getResources().getString(R.string.please_open_read_external_storage))) {
                    TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.downloading, false);
                    String sourceUrl = ((HHSmallBigImageImp) getImageList().get(currentPosition)).getDefaultImage();
                    String targetUrl = ((HHSmallBigImageImp) getImageList().get(currentPosition)).getBigImage();
                    // Prefers the big image URL and falls back to the default one; when both are
                    // empty, nothing is saved.
                    if (!TextUtils.isEmpty(sourceUrl) || !TextUtils.isEmpty(targetUrl)) {
                        String image = TextUtils.isEmpty(targetUrl) ? sourceUrl : targetUrl;
                        saveImage(image);
                    }

                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses pending image loader requests for this page's context.
        ImageLoader.getInstance().pauseRequests(getPageContext());
    }

    /**
     * 保存图片
     * @param imageUrl 图片地址
     */
    private void saveImage(final String imageUrl) {
        TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.downloading, false);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name comes from the current time in milliseconds, so saves made in
                // different milliseconds get distinct files.
                String fileName = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
                boolean result = DownloadUtils.downloadFile(imageUrl, fileName);
                // what 2 marks success and 3 marks failure. The saved-path text is attached in
                // both cases but is shown only for success.
                Message msg = obtainMessage();
                String message = getString(R.string.down_finish_save_to) + fileName;
                if (result) {
                    msg.what = 2;
                    SystemUtils.scanMediaFile(ImageBrowerActivity.this, fileName);
                } else {
                    msg.what = 3;
                }
                msg.obj = message;
                sendMessage(msg);
            }
        });

        thread.start();
    }

    @Override
    public void onImagePositionChanged(int position) {

    }

    @Override
    public void initListeners() {
        // Page changes update currentPosition, which the save button uses to pick the image.
        getViewPager().setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition=position;
        setTopTitle(String.format(getString(R.string.selection_img), (position + 1) + "", imageCount + ""));

    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The base handling runs first, then the dialog is dismissed for every message, including
        // ones not handled here.
        super.processHandlerMsg(msg);
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 3:
                TipUtils.getInstance().showToast(getPageContext(),
                        R.string.down_image_failed);
                break;
            case 2:
                TipUtils.getInstance().showToast(getPageContext(), msg.obj + "");
                break;
        }
    }
}
