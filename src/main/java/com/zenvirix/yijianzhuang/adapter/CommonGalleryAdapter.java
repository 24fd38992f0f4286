/*
 * Renders photo thumbnails, each a square whose side is the given width in pixels, from items that
 * expose a big-image string. An item whose big image is the literal "add" shows the add-photo
 * drawable with no delete icon. Any other value is loaded as an image with a default placeholder.
 * Tapping a delete icon reports the row position to the click listener with a null second
 * argument, and type 2 hides every delete icon.
 */
package com.zenvirix.yijianzhuang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

public class CommonGalleryAdapter extends HHBaseAdapter {

	private AdapterViewClickListener clickListener;
	private int width;

	/**
	 * Stays 0 with the four-argument constructor; only the value 2 changes behaviour, in getView.
	 */
	private int type = 0;

	public CommonGalleryAdapter(Context context, List<? extends HHSmallBigImageImp> list, int width, AdapterViewClickListener clickListener) {
		super(context, list);
		this.width = width;
		this.clickListener = clickListener;
	}

	public CommonGalleryAdapter(Context context, List<? extends HHSmallBigImageImp> list, int width, AdapterViewClickListener clickListener, int type) {
		super(context, list);
		this.width = width;
		this.clickListener = clickListener;
		this.type = type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_photo_layout, null);
			holder.imageView = ViewFinder.findView(convertView, R.id.iv_add_photo);
			holder.delImage = ViewFinder.findView(convertView, R.id.iv_delete_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HHSmallBigImageImp hhSmallBigImageImp = (HHSmallBigImageImp) getList().get(position);
		// New params are built on every bind, so a recycled view always takes the current width.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
		holder.imageView.setLayoutParams(params);
		if ("add".equals(hhSmallBigImageImp.getBigImage())) {
			holder.imageView.setImageResource(R.drawable.common_gallery_add);
			holder.delImage.setVisibility(View.GONE);
		} else {
			holder.delImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img, hhSmallBigImageImp.getBigImage(), holder.imageView);
		}

		// The listener is reattached on every bind, so a recycled view reports its current
		// position rather than the one it was created for.
		holder.delImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickListener.adapterViewClick(position, null);
			}
		});
		if (2 == type) {
			holder.delImage.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView, delImage;
	}

}
