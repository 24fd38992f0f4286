/*
 * Thin static wrappers over Android system services and intents: storage state, device info,
 * resource lookup, soft keyboard control, camera, media scan and crop intents, a MediaStore image
 * listing, heap figures and the current process name. The methods are independent of each other.
 * listImages relies on PathUtils to skip rows whose files are gone, and BitmapCache sizes itself
 * from getMaxMemory.
 */
package com.albetia.hhbaseutils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.albetia.hhbaseutils.model.HHSystemPhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 一些常用的系统函数的封装
 * 
 */
public class SystemUtils {
	/**
	 * 判断SdCard是否已经被挂载了
	 * 
	 * @return
	 */
	public static boolean isSdCardMounted() {
		// True only for the mounted, writable state; a read-only mount returns false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 用以获取不同手机的不同系统版本的手机名
	 * 
	 * @return
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 用以获得不同手机厂商名
	 * 
	 * @return
	 */
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * 获取资源Id
	 * 
	 * @param context
	 * @param name
	 * @param defType
	 * @return
	 */
	public static int getResourceId(Context context, String name, String defType) {
		// Resolves a fully qualified name of the form pkg:drawable/icon, so the two null arguments
		// are not needed. A result of 0 means no such resource exists.
		return context.getResources().getIdentifier(
				context.getPackageName() + ":" + defType + "/" + name, null,
				null);
	}

	/**
	 * 打开键盘
	 * 
	 * @param context
	 * @param view
	 */
	public static void showKeyboard(Context context, View view) {
		InputMethodManager methodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		methodManager.showSoftInput(view, 0);
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager methodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding goes through the view's window token, so any view in that window works.
		methodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void toggleKeyboard(Context context) {
		InputMethodManager methodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles only when a view is active for input. HIDE_NOT_ALWAYS allows a keyboard that was
		// opened implicitly to be hidden.
		if (methodManager.isActive()) {
			methodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 打开相机
	 * 
	 * @param activity
	 */
	public static void captureImage(Activity activity, String path) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri imageUri;
		// Without a path, the camera returns only a small thumbnail in the result intent. With a
		// path, the full image is written to that file.
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (Build.VERSION.SDK_INT >= 24) {// 7.0后fileProvider的需要，老版本兼容原有方案
				// The authority, the package name plus .FileProvider, must match a provider
				// declared in the manifest, or getUriForFile throws.
				imageUri = FileProvider.getUriForFile(activity, activity.getPackageName()+".FileProvider", file);
			} else {
				imageUri = Uri.fromFile(file);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		}
		// The result arrives in onActivityResult with request code 1000.
		activity.startActivityForResult(intent, 1000);
	}

	/**
	 * 自行扫描文件
	 * 
	 * @param activity
	 * @param path
	 */
	public static void scanMediaFile(Activity activity, String path) {
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			// 扫描广播需要file URI，7.0后同样使用
			Uri imageUri = Uri.fromFile(file);
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
			activity.sendBroadcast(scanIntent);
		}
	}

	/**
	 * 剪切图片
	 * 
	 * @param activity
	 */
	public static void cropImage(Activity activity, Uri data,
			String targetPath, int width, int height, int quality) {
		// The crop is fixed to a 1:1 aspect ratio at 320x320.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		// An empty targetPath asks for the cropped bitmap inside the result intent. Otherwise the
		// crop is written to a file URI at targetPath.
		if (TextUtils.isEmpty(targetPath)) {
			intent.putExtra("return-data", true);
		} else {
			intent.putExtra("return-data", false);
			Uri uri = Uri.fromFile(new File(targetPath));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		activity.startActivityForResult(intent, 1002);// 1002 请求剪切图片
	}

	/**
	 * 获得本地保存的所有图片
	 * 
	 * @param context
	 * @return
	 */
	public static List<HHSystemPhotoModel> listImages(Context context) {
		ContentResolver resolver = context.getContentResolver();
		String[] projection = new String[] {
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,// 文件夹
				MediaStore.Images.Media.SIZE,// 图片大小
				MediaStore.Images.Media.ORIENTATION,// 图片方向
				MediaStore.Images.Media.DISPLAY_NAME,// 图片名字
				MediaStore.Images.Media.DATE_ADDED,// 图片添加时间
				MediaStore.Images.Media.DATA };// 图片的路径

		// Newest images come first. query may return null, in which case an empty list is returned.
		Cursor result = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
		List<HHSystemPhotoModel> models = new ArrayList<HHSystemPhotoModel>();
		if (result == null) {
			return models;
		}
		// Rows whose DATA path no longer exists on disk are skipped, so the list may be shorter
		// than the cursor.
		if (result.getCount() > 0) {
			while (result.moveToNext()) {
				String filePath = result.getString(result
						.getColumnIndex(MediaStore.Images.Media.DATA));
				if (PathUtils.isFileExist(filePath)) {
					HHSystemPhotoModel model = new HHSystemPhotoModel();
					model.setAddDate(result.getLong(result
							.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
					model.setDirName(result
							.getString(result
									.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
					model.setDisplayName(result.getString(result
							.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
					model.setFilePath(filePath);
					model.setOrientation(result.getInt(result
							.getColumnIndex(MediaStore.Images.Media.ORIENTATION)));
					model.setSize(result.getInt(result
							.getColumnIndex(MediaStore.Images.Media.SIZE)));
					models.add(model);
				}
			}
		}
		// The cursor is closed after the loop, and also when it held no rows.
		result.close();
		return models;
	}

	/**
	 * 获得最大内存的方法
	 * 
	 * @return
	 */
	public static long getMaxMemory() {
		return Runtime.getRuntime().maxMemory();
	}

	public static long getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	public static long getFreeMemory() {
		return Runtime.getRuntime().freeMemory();
	}

	public static long getAvailableMemory() {
		// Heap still obtainable: unused room up to the limit plus free space already allocated,
		// e.g. 256 MB max, 64 MB total and 16 MB free give 208 MB.
		return getMaxMemory() - getTotalMemory() + getFreeMemory();
	}

	/**
	 * 获取进程名字
	 * 
	 * @param context
	 * @return
	 */
	public static String getCurrentProcessName(Context context) {
		String processName = null;
		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager
					.getRunningAppProcesses();
			if (runningAppProcesses == null)
				return null;
			Iterator iterator = runningAppProcesses.iterator();
			while (iterator.hasNext()) {
				ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) iterator
						.next();
				// Picks the entry whose pid matches this process; any exception or no match gives
				// null.
				if (info.pid == android.os.Process.myPid()
						&& info.processName != null) {
					processName = info.processName;
					return processName;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
