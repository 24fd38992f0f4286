package com.zenvirix.yijianzhuang.utils.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.zenvirix.huahansoftcustomviewutils.banner.holder.BannerHolder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

/**
 * Banner page holder that inflates the standard banner item layout and loads each item's thumbnail
 * URL into its image view. bindData uses the view found in createView, so createView must run
 * first, and each holder instance serves one page view.
 */
public class ImageBannerHolder implements BannerHolder<HHSmallBigImageImp> {

	private ImageView imageView;

	@Override
	public View createView(Context context) {
		View inflate = LayoutInflater.from(context).inflate(R.layout.banner_item_normal, null);
		imageView = inflate.findViewById(R.id.banner_normal_image);
		return inflate;
	}

	@Override
	public void bindData(Context context, int position, HHSmallBigImageImp data) {
		// default_img is shown as the placeholder while the thumbnail loads or if it fails.
		ImageLoader.getInstance().loadImage(context, R.drawable.default_img, data.getThumbImage(), imageView);
	}
}
