/*
 * Vertical layout that shows comment images four to a row as equal squares and opens the image
 * browser at the tapped index. Every showImages call rebuilds all rows from the given list, and
 * the spacing must be set before that call to take effect.
 */
package com.zenvirix.yijianzhuang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论图片：每行四张正方形缩略图，点击打开大图浏览
 */
public class CommentGalleryLayout extends LinearLayout {

	private static final int COLUMNS = 4;

	/**
	 * Spacing in pixels, truncated to an int when used.
	 */
	private float columnSpacing;

	public CommentGalleryLayout(Context context) {
		this(context, null);
	}

	public CommentGalleryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * 图片之间的间距(px)
	 */
	public void setColumnSpacing(float spacing) {
		columnSpacing = spacing;
	}

	/**
	 * 显示图片
	 *
	 * @param width 可用的总宽度，按列数平分
	 */
	public void showImages(List<? extends HHSmallBigImageImp> images, int width) {
		// Old rows are dropped, so calling again replaces the gallery rather than appending to it.
		removeAllViews();
		int spacing = (int) columnSpacing;
		// Five gaps for four columns, each image taking a left gap and the last column leaving one
		// at the end. Example: width 1000, no padding, spacing 10 gives (1000-50)/4 = 237.
		int size = (width - getPaddingLeft() - getPaddingRight() - (COLUMNS + 1) * spacing) / COLUMNS;
		// The copy is an ArrayList that the click listeners share and that the browser intent can
		// carry.
		final ArrayList<HHSmallBigImageImp> list = new ArrayList<HHSmallBigImageImp>(images);
		LinearLayout row = null;
		for (int i = 0; i < list.size(); i++) {
			// A new row starts at every fourth image: indexes 0, 4, 8 and so on.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				addView(row);
			}
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams params = new LayoutParams(size, size);
			params.leftMargin = spacing;
			params.topMargin = spacing;
			row.addView(imageView, params);
			ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img, list.get(i).getThumbImage(), imageView);
			// A final copy of the index is kept for the listener, so each thumbnail opens the
			// browser at its own image.
			final int position = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageLoader.getInstance().openImageBrowser(getContext(), list, position);
				}
			});
		}
	}
}
