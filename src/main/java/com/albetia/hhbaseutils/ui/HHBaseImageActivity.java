/*
 * Base for pages that need photos. It starts a photo-picker activity for a result, passing a
 * selection limit and, optionally, a confirm colour. It then reads the returned list of path
 * strings and hands it to onPhotosSelected. Request code 10000 ties the launch to its result.
 */
package com.albetia.hhbaseutils.ui;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 选取图片Activity的基类 用来获取相机或者相册图片
 */
public abstract class HHBaseImageActivity extends HHBaseDataActivity {

    /**
     * 选取图片 使用自定义的相机相册
     *
     * @param maxNums 能选择的最多数量
     */
    protected void pickPhotosWithColor(int maxNums,int sureColor) {
        // Uses HHSelectPhotoActivity as the picker. A subclass of it can be passed to
        // launchPhotoSelectorWithColor directly.
        this.launchPhotoSelectorWithColor(maxNums,sureColor, HHSelectPhotoActivity.class);
    }

    /**
     * 启动选择图片的Activity
     *
     * @param errorClass 相机相册的Activity
     */
    protected void launchPhotoSelectorWithColor(int maxNums,int sureColor, Class<? extends HHSelectPhotoActivity> errorClass) {
        Intent intent = new Intent(this, errorClass);
        intent.putExtra("flag_select_count", maxNums);
        intent.putExtra("flag_sure_color",sureColor);
        // Both launch methods use request code 10000, the only code that onActivityResult acts on.
        this.startActivityForResult(intent, 10000);
    }

    /**
     * 选取图片 使用自定义的相机相册
     *
     * @param maxNums 能选择的最多数量
     */
    protected void pickPhotos(int maxNums) {
        this.launchPhotoSelector(maxNums, HHSelectPhotoActivity.class);
    }

    /**
     * 启动选择图片的Activity
     *
     * @param errorClass 相机相册的Activity
     */
    protected void launchPhotoSelector(int maxNums, Class<? extends HHSelectPhotoActivity> errorClass) {
        Intent intent = new Intent(this, errorClass);
        intent.putExtra("flag_select_count", maxNums);
        this.startActivityForResult(intent, 10000);
    }

    /**
     * 在获取到图片以后执行的方法
     *
     * @param photos 图片路径集合
     */
    protected abstract void onPhotosSelected(ArrayList<String> photos);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // Results with any other request code, or with a result code other than RESULT_OK
                // such as a cancel, are ignored.
                case 10000:
                    // 选择、拍摄图片
                    ArrayList<String> photos = data.getStringArrayListExtra("flag_result");
                    // A missing flag_result list counts as no selection, and onPhotosSelected is
                    // not called.
                    if (photos != null) {
                        this.onPhotosSelected(photos);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
