/*
 * Shrinks an image file so it fits within a maximum width and height, then writes it as JPEG. It
 * first decodes only the bounds, picks a power-of-two sample size for a cheap reduced decode, and
 * then scales the result to fit while keeping the aspect ratio. The singleton holds no state;
 * getInstance only makes sure the cache directory exists on each call.
 */
package com.albetia.hhbaseutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

/**
 * 图片处理工具类：上传前压缩图片
 */
public class HHImageUtils {
	private static final String TAG = HHImageUtils.class.getName();
	private static HHImageUtils instance;

	private HHImageUtils() {
	}

	/**
	 * @param cacheDir
	 *            压缩后图片存放的目录，不存在时创建
	 */
	public static HHImageUtils getInstance(String cacheDir) {
		if (instance == null) {
			instance = new HHImageUtils();
		}
		PathUtils.createDirectory(cacheDir);
		return instance;
	}

	/**
	 * 按比例压缩图片，使其宽高不超过给定值，以JPEG格式保存
	 * 
	 * @param sourcePath
	 *            原图路径
	 * @param maxWidth
	 *            最大宽度
	 * @param maxHeight
	 *            最大高度
	 * @param targetPath
	 *            保存路径
	 * @param quality
	 *            JPEG质量(0-100)
	 * @return 压缩并保存成功返回true
	 */
	public boolean compressImage(String sourcePath, int maxWidth, int maxHeight, String targetPath, int quality) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(sourcePath, options);
			// 先按2的幂次采样，再精确缩放到限制以内
			int sampleSize = 1;
			// Doubles the sample size while a further halving would still leave a side at or above
			// its limit. Example: 4000x3000 with limits 800x800 halves to 2000 and then 1000, both
			// still at least 800, giving 4; the next halving, 500x375, is below both limits, so
			// decoding at 4 yields 1000x750.
			while (options.outWidth / (sampleSize * 2) >= maxWidth
					|| options.outHeight / (sampleSize * 2) >= maxHeight) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
			if (bitmap == null) {
				return false;
			}
			// Takes the tighter of the two ratios so both sides fit. Continuing the example,
			// min(800/1000, 800/750) = 0.8, which gives 800x600.
			float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
			// Images already within bounds are not enlarged.
			if (scale < 1) {
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
						(int) (bitmap.getHeight() * scale), true);
				// The larger bitmap is recycled at once, so its pixels are freed before
				// compressing.
				bitmap.recycle();
				bitmap = scaled;
			}
			FileOutputStream outputStream = new FileOutputStream(targetPath);
			// compress returns false when it fails, and that value becomes the method's result.
			boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
			outputStream.close();
			bitmap.recycle();
			return result;
		} catch (Exception e) {
			LogUtils.infoWithThrowable(TAG, "compressImage", e);
			return false;
		}
	}
}
