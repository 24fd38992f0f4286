/*
 * Lazy singleton that wraps Glide image loading and opens the image browser. Every load method
 * uses the caller's drawable both as placeholder and as error image, so a slow or failed load
 * shows the same picture.
 */
package com.zenvirix.yijianzhuang.utils.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zenvirix.yijianzhuang.base.ImageBrowerActivity;

import java.util.ArrayList;

/**
 * 图片加载(Glide)：占位图由调用者传入，加载中和加载失败都显示它
 */
public class ImageLoader {

	/**
	 * 图片形状
	 */
	public enum ImageShape {
		RECTANGLE, ROUND
	}

	private static ImageLoader instance;

	private ImageLoader() {
	}

	/**
	 * Not synchronized; creation is meant for the main thread.
	 */
	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * 加载图片
	 */
	public void loadImage(Context context, @DrawableRes int placeholder, String url, ImageView imageView) {
		Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
	}

	/**
	 * 加载图片，居中裁剪填满控件
	 */
	public void loadCroppedImage(Context context, @DrawableRes int placeholder, String url, ImageView imageView) {
		// centerCrop scales the image to fill the view and cuts off the overflow, which avoids
		// letterboxing.
		Glide.with(context).load(url).placeholder(placeholder).error(placeholder).centerCrop().into(imageView);
	}

	/**
	 * 加载圆形图片
	 */
	public void loadCircleImage(final Context context, @DrawableRes int placeholder, String url, final ImageView imageView) {
		// asBitmap makes the target receive a Bitmap, which setResource below wraps as a circular
		// drawable instead of setting it directly.
		Glide.with(context).load(url).asBitmap().placeholder(placeholder).error(placeholder).centerCrop()
				.into(new BitmapImageViewTarget(imageView) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
						// setCircular clips to a circle whose diameter is the bitmap's shorter
						// side, so centerCrop first fills the view.
						drawable.setCircular(true);
						imageView.setImageDrawable(drawable);
					}
				});
	}

	/**
	 * 打开图片浏览页面
	 *
	 * @param list     图片列表
	 * @param position 当前显示的图片
	 */
	public void openImageBrowser(Context context, ArrayList<? extends HHSmallBigImageImp> list, int position) {
		Intent intent = new Intent(context, ImageBrowerActivity.class);
		// The list goes into the intent as a Serializable, so every element must serialize at
		// runtime.
		intent.putExtra("flag_image_list", list);
		intent.putExtra("flag_image_position", position);
		// The length is sent alongside the list and equals list.size() at call time.
		intent.putExtra("flag_image_length", list.size());
		context.startActivity(intent);
	}

	/**
	 * 暂停页面的图片请求；已销毁的页面的请求已随页面停止
	 */
	public void pauseRequests(Context context) {
		// Glide.with rejects a destroyed Activity, so those return early; other contexts are
		// always paused.
		if (context instanceof Activity && ((Activity) context).isDestroyed()) {
			return;
		}
		Glide.with(context).pauseRequests();
	}
}
