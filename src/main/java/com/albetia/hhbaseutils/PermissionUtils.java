/*
 * Runtime permission helpers. getDeniedPermissions filters a given list down to the permissions
 * not granted, and getPermissionModels wraps each ungranted one in a model with a rationale flag.
 * requestMissingPermissions reads the permissions in the app's manifest and requests every
 * ungranted one in a single call.
 */
package com.albetia.hhbaseutils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.albetia.hhbaseutils.model.HHPermissionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于权限的工具类
 * 
 *
 */
public class PermissionUtils {
	private final static String TAG = PermissionUtils.class.getSimpleName();

	/**
	 * 获取未被授予的权限
	 * 
	 * @param context
	 * @param permissions
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static List<String> getDeniedPermissions(Context context,
			String[] permissions) {
		List<String> list = new ArrayList<String>();
		for (String string : permissions) {
			// The returned list keeps the input order, and an empty input gives an empty list.
			if (ContextCompat.checkSelfPermission(context, string) != PackageManager.PERMISSION_GRANTED) {
				list.add(string);
			}
		}
		return list;
	}

	/**
	 * 获取权限模型数组
	 * 
	 * @param activity
	 * @param permissions
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static List<HHPermissionModel> getPermissionModels(
			Activity activity, String... permissions) {
		List<HHPermissionModel> list = new ArrayList<HHPermissionModel>();
		for (String string : permissions) {
			if (ContextCompat.checkSelfPermission(activity, string) != PackageManager.PERMISSION_GRANTED) {
				HHPermissionModel model = new HHPermissionModel();
				model.setName(string);
				boolean shouldShow = ActivityCompat
						.shouldShowRequestPermissionRationale(activity, string);
				LogUtils.info("xiao",
						"findRationalePermissions==" + shouldShow);
				// rationalNeed is the inverse of shouldShowRequestPermissionRationale: it is true
				// when the system would not show a rationale, which is also the case before the
				// first request.
				if (!shouldShow) {
					model.setRationalNeed(true);
				} else {
					model.setRationalNeed(false);
				}
				list.add(model);
			}
		}
		return list;
	}

	@TargetApi(Build.VERSION_CODES.M)
	public static void requestMissingPermissions(Activity activity) {
		// Runs only on API 23 and above. A failed package lookup leaves packageInfo null and skips
		// the request.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			PackageManager packageManager = activity.getPackageManager();
			PackageInfo packageInfo = null;
			try {
				LogUtils.info(TAG, activity.getPackageName());
				packageInfo = packageManager.getPackageInfo(
						activity.getPackageName(), PackageManager.GET_PERMISSIONS);

			} catch (PackageManager.NameNotFoundException e) {
			}
			if (packageInfo != null) {
				// requestedPermissions is null when the manifest declares no permissions, and the
				// loop below checks for that.
				String[] requestPermissions = packageInfo.requestedPermissions;
				List<String> permissions = new ArrayList<String>();
				for (int i = 0; requestPermissions != null && i < requestPermissions.length; i++) {
					LogUtils.info(TAG, requestPermissions[i]);
					// -1 is PackageManager.PERMISSION_DENIED.
					if (activity.checkSelfPermission(requestPermissions[i])==-1) {
						permissions.add(requestPermissions[i]);
					}
				}
				// Nothing is requested when every permission is already granted.
				if (permissions.size()>0) {
					String[] mPermissions =new String[permissions.size()];
					for (int i = 0; i < mPermissions.length; i++) {
						mPermissions[i]=permissions.get(i);
					}
					// Request code 2 identifies this batch in onRequestPermissionsResult.
					activity.requestPermissions(mPermissions, 2);
				}
			}
		}
	}

}
