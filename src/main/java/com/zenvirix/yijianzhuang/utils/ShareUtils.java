/*
 * Builds an HHShareModel, falling back to the app name, the default description and the default
 * link from string resources when title, description or url is null or empty. share_logo becomes
 * the image URL and bitmap becomes the thumbnail, and both are set when both are given. When
 * neither is given, the bundled share_logo mipmap is decoded and used as the thumbnail, so every
 * model returned has an image source.
 */
package com.zenvirix.yijianzhuang.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.albetia.hhbaseutils.model.HHShareModel;
import com.zenvirix.yijianzhuang.R;

public class ShareUtils {

    /**
     * 分享model
     * @param title 标题
     * @param description 描述
     * @param url 链接
     * @param share_logo 图片链接
     * @param bitmap 图片资源也可以用这个图片
     */
    public static HHShareModel buildShareModel(Context context, String title,
                                               String description, String url, String share_logo,
                                               Bitmap bitmap) {
        HHShareModel model = new HHShareModel();
        model.setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title);
        model.setDescription(TextUtils.isEmpty(description) ?
                context.getString(R.string.share_desc) : description);
        model.setLinkUrl(TextUtils.isEmpty(url) ? context.getString(R.string.share_link_url) : url);

        if (!TextUtils.isEmpty(share_logo)) {
            model.setImageUrl(share_logo);
        }


        if (null != bitmap) {
            //分享的图片
            model.setThumpBitmap(bitmap);
        }
        if (TextUtils.isEmpty(share_logo) && null == bitmap) {
            model.setThumpBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_logo));
        }
        return model;
    }
}
