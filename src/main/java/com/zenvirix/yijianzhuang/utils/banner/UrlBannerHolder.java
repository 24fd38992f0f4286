/*
 * Banner page holder for plain image URLs. It inflates the standard banner item layout and loads
 * each URL with a placeholder chosen by the caller. A ROUND shape uses the cropped loader and
 * every other shape uses the plain loader. As with the other holder, bindData relies on the view
 * captured in createView, so each instance serves a single page.
 */
package com.zenvirix.yijianzhuang.utils.banner;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zenvirix.huahansoftcustomviewutils.banner.holder.BannerHolder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

/**
 * banner 加载图片 holder
 */
public class UrlBannerHolder implements BannerHolder<String> {

	private ImageLoader.ImageShape shape;
	private ImageView imageView;
	private int placeholderRes;

	public UrlBannerHolder(ImageLoader.ImageShape shape, @DrawableRes int placeholderRes) {
		this.shape = shape;
		this.placeholderRes = placeholderRes;
	}

	@Override
	public View createView(Context context) {
		View inflate = LayoutInflater.from(context).inflate(R.layout.banner_item_normal, null);
		imageView = inflate.findViewById(R.id.banner_normal_image);
		return inflate;
	}

	@Override
	public void bindData(Context context, int position, String url) {
		// Only ROUND selects the cropped load; any other shape value falls through to the plain
		// load.
		if (shape == ImageLoader.ImageShape.ROUND) {
			ImageLoader.getInstance().loadCroppedImage(context, placeholderRes, url, imageView);
		} else {
			ImageLoader.getInstance().loadImage(context, placeholderRes, url, imageView);
		}
	}
}
