/*
 * Stream and bitmap byte helpers. They copy a stream to a file with progress callbacks, read a
 * stream fully into a String, and encode a bitmap as PNG bytes or as JPEG bytes under a size
 * limit.
 */
package com.albetia.hhbaseutils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.albetia.hhbaseutils.imp.DownLoadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * IO文件工具类
 * 
 */
public class IoUtils {
	private static final String TAG = IoUtils.class.getName();

	/**
	 * 
	 * @param result
	 *            所要存储在文件中的数据流
	 * @param targetPath
	 *            文件的存储位置
	 */
	public static void saveStream(InputStream result, String targetPath,
			int allSize, DownLoadListener downLoadListener) throws Exception {

		// A null stream or an empty path makes this do nothing; otherwise the input stream is
		// closed here as well.
		if (result != null && !TextUtils.isEmpty(targetPath)) {
			int offset = 0;
			int haveSize = 0;
			byte[] buffer = new byte[(int) (1024)];
			File file = new File(targetPath);
			FileOutputStream outputStream = new FileOutputStream(file);
			while ((offset = result.read(buffer)) != -1) {
				outputStream.write(buffer, 0, offset);
				if (downLoadListener != null) {
					// Progress is reported after each read of up to 1 KB, and only when the total
					// is known, e.g. 512 of 2048 bytes gives 25.
					if (allSize > 0) {
						haveSize += offset;
						int percent = (int) ((float) haveSize / (float) allSize * 100);
						downLoadListener.onSizeChangedListener(percent,
								haveSize);
					}
				}
			}
			outputStream.flush();
			outputStream.close();
			result.close();
		}
	}

	/**
	 * 获取到以字符串的形式返回
	 * 
	 * @param result
	 * @return
	 * @throws IOException
	 */
	public static String readToString(InputStream result) throws IOException {
		if (result != null) {
			byte[] buffer = new byte[1024];
			int offset = 0;
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			while ((offset = result.read(buffer)) != -1) {
				outputStream.write(buffer, 0, offset);
			}
			outputStream.flush();
			result.close();
			// Decodes with the platform default charset.
			return new String(outputStream.toByteArray());
		}
		return null;
	}

	/**
	 * 
	 * @param targetBitmap
	 * @param isRecycle
	 * @return
	 */
	public static byte[] bitmapToBytes(Bitmap targetBitmap, boolean isRecycle) {
		ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect. Compression must happen before
		// the optional recycle.
		targetBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputstream);
		if (isRecycle) {
			targetBitmap.recycle();
		}
		byte[] tesult = outputstream.toByteArray();
		try {
			outputstream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tesult;
	}

	/**
	 * 逐步降低JPEG质量，直到不超过限制大小
	 * 
	 * @param bitmap
	 * @param limitSize
	 *            byte为单位
	 * @return
	 */
	public static byte[] compressToSize(Bitmap bitmap, int limitSize) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		int quality = 100;
		// Starts from a PNG. While the bytes are too large, it re-encodes as JPEG at quality 100,
		// then 90, and so on. It stops at the first result that fits, or after quality 20, whose
		// bytes are returned even if still over the limit.
		while (outputStream.toByteArray().length > limitSize) {
			if (quality == 10) {
				break;
			}
			outputStream.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
			quality = quality - 10;
		}
		return outputStream.toByteArray();
	}
}
