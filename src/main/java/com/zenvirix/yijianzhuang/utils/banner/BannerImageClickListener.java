/*
 * Opens an image browser over the given image list, starting at the tapped banner position, which
 * must index into that same list.
 */
package com.zenvirix.yijianzhuang.utils.banner;

import android.content.Context;
import android.view.View;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.zenvirix.huahansoftcustomviewutils.banner.view.BannerView;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.ArrayList;

public class BannerImageClickListener implements BannerView.OnItemClickListener {

	private ArrayList<? extends HHSmallBigImageImp> images;

	private Context context;

	public BannerImageClickListener(Context context, ArrayList<? extends HHSmallBigImageImp> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public void onItemClick(View instance, int currentPos) {
		ImageLoader.getInstance().openImageBrowser(context, images, currentPos);
	}
}
