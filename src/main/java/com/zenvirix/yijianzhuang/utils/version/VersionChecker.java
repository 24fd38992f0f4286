/*
 * Starts an update check through a lazily created singleton. Each call builds an anonymous
 * VersionUpdater that takes its version info from the caller's model or, when none is given,
 * parses the server response from requestSoftVersion. On status 2001 it clears the shared updating
 * flag, and on 2003 it shows a failure toast. VersionUpdater reads and sets that flag so that a
 * second download is not started while one is running.
 */
package com.zenvirix.yijianzhuang.utils.version;

import android.content.Context;

import com.albetia.hhbaseutils.HHAppUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ApiClient;
import com.zenvirix.yijianzhuang.config.StoragePaths;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：版本检测单例<br/>
 */
public class VersionChecker
{

	public static final String TAG = VersionChecker.class.getName();

	private static VersionChecker instance;

	/**
	 * Reached through getInstance by every updater: set true just before a download starts, and
	 * back to false when it finishes or fails.
	 */
	private boolean updating = false;

	private VersionUpdater updater;

	public static VersionChecker getInstance()
	{
		if (null == instance)
		{
			instance = new VersionChecker();
		}
		return instance;
	}

	// 设置是否正在更新
	public void setUpdating(boolean updating)
	{
		this.updating = updating;
	}

	public boolean isUpdating()
	{
		return updating;
	}



	public String getAppVersion(Context context)
	{
		return HHAppUtils.getVersionName(context);
	}

	/**
	 * info becomes the updater's showMessage, so false keeps the check silent apart from the
	 * update dialog itself.
	 */
	public void checkUpdate(final Context context, boolean info, final VersionModel versionInfo)
	{
		updater = new VersionUpdater(context, StoragePaths.apkPath, info) {

			@Override
			public VersionModel requestVersionInfo()
			{
				// Runs on the updater's worker thread, so the blocking request made by
				// requestSoftVersion stays off the calling thread.
				return versionInfo == null ?
						JsonParseUtils.parseModel(
								VersionModel.class, requestSoftVersion())
						: versionInfo;
			}

			@Override
			public void onStatusChanged(int status)
			{
				switch (status)
				{

				case 2001:
					updating = false;
					break;
				 
				case 2003:
					TipUtils.getInstance().showToast(context, R.string.version_download_failed_1);
					break;
				default:
					break;
				}
			}
		};
		updater.setInstallOnFinish(true);
		updater.checkVersion();
	}
	/**
	 * Sends category "1" to the check endpoint and returns the raw response text for parseModel.
	 */
	public static String requestSoftVersion()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("category", "1");
		return ApiClient.request("app.system/checksoftversion", params);
	}
}
