/*
 * Builds a composite image in which an overlay bitmap acts as a mask over a background.
 * overlayResource decodes the overlay from a resource and passes it to overlay. overlay may first
 * enlarge the overlay with scaleBitmap, then draws the background into the overlay's shape.
 */
package com.albetia.hhbaseutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 对于bitmap的一些操作
 * 
 */
public class BitmapUtils {

	/**
	 * 对图片进行缩放
	 * 
	 * @param bitmap
	 * @param targetWidth
	 * @param targetHeight
	 * @return
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, float targetWidth,
			float targetHeight) {
		Bitmap result = null;
		// Returns null for a null bitmap or a negative target. Target divided by current size
		// gives the scale on each axis, e.g. 150 wide to 300 is 2.0.
		if (bitmap != null && targetWidth >= 0 && targetHeight >= 0) {
			Matrix matrix = new Matrix();
			matrix.postScale(targetWidth / bitmap.getWidth(), targetHeight
					/ bitmap.getHeight());
			result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		return result;
	}

	/**
	 * 加上覆盖图片
	 * 
	 * @param background
	 * @param resourceId
	 * @return
	 */
	public static Bitmap overlayResource(Context context, Bitmap background,
			int resourceId) {
		Bitmap result = null;
		if (background != null) {
			Bitmap overlay = BitmapFactory.decodeResource(
					context.getResources(), resourceId);
			if (overlay != null) {
				result = overlay(background, overlay);
			}
		}
		return result;
	}

	/**
	 * 加上叠在图片上的图片，但要保证背景图大于叠加图
	 * 
	 * @param background
	 * @param overlay
	 * @return
	 */
	public static Bitmap overlay(Bitmap background, Bitmap overlay) {
		int backgroundWidth = background.getWidth();
		int backgroundHeight = background.getHeight();
		float cutWidth = 300f;
		float cutHeight = 500f;
		// A background under 300x500 in both dimensions makes the overlay stretch to exactly
		// 300x500 first.
		if (backgroundWidth < cutWidth && backgroundHeight < cutHeight) {
			Bitmap scaled = scaleBitmap(overlay, cutWidth, cutHeight);
			if (scaled != null) {
				overlay = scaled;
			}
		}
		Bitmap.Config config = overlay.getConfig();
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		// The result takes the overlay's size, not the background's.
		Bitmap result = Bitmap.createBitmap(overlay.getWidth(),
				overlay.getHeight(), config);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(overlay, 0f, 0f, null);
		Paint paint = new Paint();
		// SRC_ATOP keeps the overlay's alpha, so the background shows only where the overlay
		// already has opaque pixels.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		int xTail = backgroundWidth;
		int yTail = backgroundHeight;
		int xStart = 0;
		int yStart = 0;
		// Where the background is larger, a centred region of overlay size is taken, e.g. 800 wide
		// over 600 gives columns 100 to 700. Otherwise the whole dimension is stretched to fit.
		if (background.getWidth() > overlay.getWidth()) {
			xStart = (background.getWidth() - overlay.getWidth()) / 2;
			xTail = background.getWidth() - xStart;
		}
		if (background.getHeight() > overlay.getHeight()) {
			yStart = (background.getHeight() - overlay.getHeight()) / 2;
			yTail = background.getHeight() - yStart;
		}
		canvas.drawBitmap(background, new Rect(xStart, yStart, xTail, yTail),
				new Rect(0, 0, overlay.getWidth(), overlay.getHeight()), paint);
		return result;
	}
}
