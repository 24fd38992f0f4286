/*
 * Checks for a newer APK, downloads it and installs it, showing progress in a notification.
 * checkVersion fetches the model on a worker thread and posts 2000 to the handler. If the server's
 * version_num exceeds the installed version code, an overlay dialog is shown, and confirming it
 * starts downloadApk on another thread. The download streams into apkPath and posts 2002 for
 * progress, 2001 on completion and 2003 on any exception. The handler updates notification 10000
 * and, on 2001, opens the installer or posts a tap-to-install notification; subclasses receive
 * 2001 and 2003 through onStatusChanged.
 */
package com.zenvirix.yijianzhuang.utils.version;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHAppUtils;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.HHResourceUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类描述：版本更新器<br/>
 */
public abstract class VersionUpdater
{

	public static final String TAG = VersionUpdater.class.getName();

	/**
	 * When is_must_update is "1" this has to be an Activity, because the cancel button casts it in
	 * order to finish it.
	 */
	private Context context;

	private NotificationManager notificationManager;

	/**
	 * The entry currently posted under id 10000; 2002 messages edit its contentView, so
	 * startDownload has to create it before any progress arrives.
	 */
	private Notification notification;

	/**
	 * Set in the 2000 branch; the download methods later read its URL from here.
	 */
	private VersionModel versionModel;

	/**
	 * This id and progressBarId point to views in the notification layout and are looked up by
	 * name in the constructor.
	 */
	private int progressTextId;

	private int progressBarId;

	/**
	 * Checked on every pass of the download loop and again before completion is reported.
	 */
	private boolean downloading = false;

	private String apkPath;
	// 是否显示提示信息
	private boolean showMessage;

	// 安装提示,是否主动调用安装
	private boolean installOnFinish = false;

	/**
	 * Leaves context, apkPath and the resource ids unset, so the working methods depend on the
	 * three-argument constructor.
	 */
	protected VersionUpdater()
	{

	}

	/**
	 * 获取版本信息
	 */
	public abstract VersionModel requestVersionInfo();

	public abstract void onStatusChanged(int status);

	public VersionUpdater(Context context, String apkPath, boolean showMessage)
	{
		this.context = context;
		this.showMessage = showMessage;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		progressTextId = HHResourceUtils.getResourceId(context, "tv_progress", "id");
		progressBarId = HHResourceUtils.getResourceId(context, "pb_version_count", "id");
		this.apkPath = apkPath;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 2000:// 得到最新的版本
				TipUtils.getInstance().dismissProgressDialog();
				// A null model means the request or the parse gave nothing; the user is told only
				// when showMessage is set.
				if (msg.obj == null)
				{
					if (showMessage)
					{
						TipUtils.getInstance().showToast(context, R.string.net_error);
					}
				} else
				{
					versionModel = (VersionModel) msg.obj;
					String versionCode = versionModel.getVersion_num();
					Log.i(TAG, "get new vertion.version code is===" + versionCode);
					if (TextUtils.isEmpty(versionCode))
					{// 服务器返回的版本号为空
						if (showMessage)
						{
							TipUtils.getInstance().showToast(context, R.string.version_null);
						}
					} else
					{
						// 获取当前版本号
						int currentVersionCode = HHAppUtils.getVersionCode(context, null);
						// Compares as integers: a server "12" against installed 11 shows the
						// dialog, while an equal or lower number counts as up to date.
						if (Integer.valueOf(versionModel.getVersion_num()) > currentVersionCode)
						{// 比较版本 服务器的版本大于当前的版本
							showUpdateDialog(versionModel);
						} else
						{// 已经是最新版本
							if (showMessage)
							{
								TipUtils.getInstance().showToast(context, R.string.new_last_version);
							}
						}
					}
				}
				break;
			case 2001:// 下载完成
				// Called before installing; VersionChecker's override clears the updating flag
				// here.
				onStatusChanged(2001);
				// 启动安装
				if (installOnFinish)
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					{ // 应用没有安装位置权限,显示通知
						// From Android 8 the app needs permission to install packages; without it
						// the user gets the notification instead of the installer.
						boolean b = context.getPackageManager().canRequestPackageInstalls();
						if (!b)
						{
							showInstallNotification();
						} else
						{
							// Removes the progress entry before the installer opens.
							notificationManager.cancel(10000);
							context.startActivity(createInstallIntent());
						}
					} else
					{
						notificationManager.cancel(10000);
						context.startActivity(createInstallIntent());
					}
				} else
				{
					// With installOnFinish false, installing always waits for a tap on the
					// notification.
					showInstallNotification();
				}
				break;
			case 2003:// 下载失败
				TipUtils.getInstance().showToast(context, R.string.hh_net_error);
				// Clears the shared flag so that a later confirm can start a new download.
				VersionChecker.getInstance().setUpdating(false);
				onStatusChanged(2003);
				notificationManager.cancel(10000);
				break;
			case 2002:// 更新通知中的下载进度
				RemoteViews remoteViews = notification.contentView;
				// An even percentage sent by downloadApk, drawn against a fixed maximum of 100.
				int progress = (Integer) msg.obj;
				remoteViews.setTextViewText(progressTextId, formatProgress(progress));
				remoteViews.setProgressBar(progressBarId, 100, progress, false);
				// Notifying again with the same id replaces the shown entry instead of adding one.
				notificationManager.notify(10000, notification);
				break;
			default:
				break;
			}
		}
	};

	private void showUpdateDialog(final VersionModel versionModel)
	{
		int layoutId = HHResourceUtils.getResourceId(context, "dialog_version_update", "layout");
		int cancelId = HHResourceUtils.getResourceId(context, "tv_update_cancel", "id");
		int contentId = HHResourceUtils.getResourceId(context, "tv_update_content", "id");
		int sureId = HHResourceUtils.getResourceId(context, "tv_update_sure", "id");
		//创建Dialog
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final View dialogView = View.inflate(context, layoutId, null);
		TextView cancelView = dialogView.findViewById(cancelId);
		TextView sureView = dialogView.findViewById(sureId);
		((TextView) dialogView.findViewById(contentId)).setText(versionModel.getUpdate_content());
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				windowManager.removeView(dialogView);
				// Forced update: dismissing the dialog closes the current activity.
				if ("1".equals(versionModel.getIs_must_update()))
				{ // 需要强制更新,关闭当前Activity
					((Activity) context).finish();
				}
			}
		});
		sureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				windowManager.removeView(dialogView);
				// 弹出通知栏,开始下载
				if (!VersionChecker.getInstance().isUpdating())
				{//没有正在更新
					VersionChecker.getInstance().setUpdating(true);
					startDownload();
				}
				if ("1".equals(versionModel.getIs_must_update()))
				{
					//需要强制更新,跳转到桌面
					Intent homeIntent = new Intent(Intent.ACTION_MAIN);
					homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					homeIntent.addCategory(Intent.CATEGORY_HOME);
					context.startActivity(homeIntent);
				}
			}
		});
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// For example, a 1080px-wide screen at density 3 gives 1080 - 120 = 960px, with the height
		// set to half the screen.
		layoutParams.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 40.0f);
		layoutParams.height = ScreenUtils.getScreenHeight(context) / 2;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = 0.5f;
		layoutParams.format = PixelFormat.RGBA_8888;
		windowManager.addView(dialogView, layoutParams);
	}

	private Intent createInstallIntent()
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider",
					new File(apkPath));
			i.setDataAndType(apkUri, "application/vnd.android.package-archive");
			// 添加这一句表示对目标应用临时授权该Uri所代表的文件
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else
		{
			i.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
		}
		// Needed because the intent may be started from a non-Activity context or through a
		// PendingIntent.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}

	/**
	 * 下载完成 应用无安装应用位置权限,显示一个通知
	 * 
	 */
	private void showInstallNotification()
	{
		Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
		builder.setContentTitle(context.getString(R.string.down_finish));
		builder.setContentText(context.getString(R.string.click_install));
		builder.setSmallIcon(R.mipmap.logo);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// Uses the package-named channel that startDownload creates.
			builder.setChannelId(context.getPackageName());
		}
		builder.setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), 0, createInstallIntent(),
				PendingIntent.FLAG_UPDATE_CURRENT));
		// Posted under id 10000, so it replaces the progress entry.
		notification = builder.getNotification();
		notificationManager.notify(10000, notification);
	}

	protected void startDownload()
	{
		int notificationLayoutId = HHResourceUtils.getResourceId(context, "dialog_version_notify", "layout");
		int appIconId = HHResourceUtils.getResourceId(context, "img_app_icon", "id");
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		// Sets the logo so both notification styles below use it.
		applicationInfo.icon = R.mipmap.logo;
		String pkname = context.getPackageName();
		RemoteViews remoteViews = new RemoteViews(pkname, notificationLayoutId);
		remoteViews.setTextViewText(progressTextId, formatProgress(0));
		remoteViews.setProgressBar(progressBarId, 100, 0, false);
		remoteViews.setImageViewResource(appIconId, applicationInfo.icon);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationChannel channel = new NotificationChannel(pkname, context.getString(R.string.hint),
					NotificationManager.IMPORTANCE_DEFAULT);
			if (notificationManager != null)
			{
				channel.enableLights(false);
				channel.enableVibration(false);
				channel.setVibrationPattern(new long[] { 0 });
				channel.setSound(null, null);
				notificationManager.createNotificationChannel(channel);
			}
			Notification.Builder builder = new Notification.Builder(context);
			builder.setContentTitle(context.getString(R.string.app_name)).setWhen(System.currentTimeMillis())
					.setSmallIcon(R.mipmap.logo).setChannelId(pkname).setDefaults(8);
			notification = builder.build();
			notification.contentView = remoteViews;
			// On Android 8 and later the entry can be dismissed; below that it is marked ongoing
			// and cannot be cleared.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		} else
		{
			notification = new Notification(applicationInfo.icon, context.getString(R.string.downloading),
					System.currentTimeMillis());
			// 不加FLAG_AUTO_CANCEL
			notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		}
		Intent intent = new Intent("xxx");
		PendingIntent contentIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = remoteViews;
		notification.contentIntent = contentIntent;
		notificationManager.notify(10000, notification);
		// The notification is posted before the thread starts so that the first 2002 message has a
		// contentView to edit.
		downloadInBackground();
	}

	private void downloadInBackground()
	{
		// With an empty URL, the progress entry is removed and nothing is downloaded.
		if (TextUtils.isEmpty(versionModel.getItunes_url()))
		{
			// 网址为空,不需要下载
			notificationManager.cancel(10000);
		} else
		{
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					downloadApk();
				}
			}).start();
		}
	}

	private void downloadApk()
	{

		try
		{
			downloading = true;
			URL url = new URL(versionModel.getItunes_url());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(6 * 1000);
			conn.setRequestMethod("GET");
			Log.i(TAG, "启动下载111----------");
			int fileLength = conn.getContentLength(); // 获取被下载资源的大小
			Log.i(TAG, "启动下载----------file：" + fileLength);
			InputStream is = conn.getInputStream();
			File f = new File(apkPath);
			// 程序目录可能还没有建或已随缓存清除
			f.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(f);
			byte[] by = new byte[1024];
			int len;
			long downloadedLength = 0;
			int currentposition = 0;
			while ((len = is.read(by)) != -1 && downloading)
			{
				// Percent before and after this chunk. Example: fileLength 1000, downloadedLength
				// 180, read 20 gives 18 then 20; 20 is even and changed, so it is posted. A next
				// read reaching 210 gives 21, which is odd and not posted.
				currentposition = (int) (downloadedLength * 100 / fileLength);
				downloadedLength += len;
				int c = (int) (downloadedLength * 100 / fileLength);
				Log.i(TAG, "下载进度==" + c);
				if (c % 2 == 0 && currentposition != c)
				{ // 进度每增加2%返回一次
					// 通知进度发生改变，控制间隔，防止anr!
					Message message = handler.obtainMessage();
					message.what = 2002;
					message.obj = c;
					handler.sendMessage(message);
				}
				fos.write(by, 0, len);
			}
			// 循环结束后判断是不是下载完毕
			if (downloading && (fileLength < 0 || downloadedLength == fileLength))
			{
				handler.sendEmptyMessage(2001);
			}
			is.close();
			fos.close();
			conn.disconnect();
		} catch (Exception e)
		{
			Log.i(TAG, "下载文件异常===" + e.getMessage() + "==" + e.getClass());
			// Any failure, from a malformed URL to a broken stream, is reported as 2003.
			handler.sendEmptyMessage(2003);
			e.printStackTrace();
		}
	}

	private String formatProgress(int progress)
	{
		int formatId = HHResourceUtils.getResourceId(context, "version_down_count", "string");
		// The percent sign is appended after formatting, e.g. 20 becomes the formatted text
		// followed by "%".
		return String.format(context.getString(formatId), progress) + "%";
	}

	public void checkVersion()
	{
		// The progress dialog shown here is dismissed in the 2000 branch.
		if (showMessage)
		{
			int messageId = HHResourceUtils.getResourceId(context,  "check_version_update", "string");
			TipUtils.getInstance().showProgressDialog(context, messageId);
		}
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				Message msg = handler.obtainMessage();
				msg.what = 2000;
				// Blocking work done by the subclass stays on this worker thread.
				msg.obj = requestVersionInfo();
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Read only when 2001 arrives, so it has to be set before the download finishes.
	 */
	public void setInstallOnFinish(boolean installOnFinish)
	{
		this.installOnFinish = installOnFinish;
	}

}
