/*
 * Sends an HHShareModel to one of four platforms on a worker thread and reports the outcome to the
 * subclass through onShareCompleted. share() loads the platform IDs and SDK objects on first use,
 * checks that the client app is installed, records the platform in sharePlatform, and starts a
 * platform Runnable that posts to shareHandler. Results return by three routes: a local broadcast
 * for WeChat, the Tencent listener callbacks for QQ, and onNewIntent for Weibo. Each route ends in
 * finishShare, which clears sharePlatform.
 */
package com.albetia.hhbaseutils.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.albetia.hhbaseutils.InstallCheckUtils;
import com.albetia.hhbaseutils.IoUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.adapter.HHShareExAdapter;
import com.albetia.hhbaseutils.imp.HHShareQQImp;
import com.albetia.hhbaseutils.model.HHShareIDModel;
import com.albetia.hhbaseutils.model.HHShareItemInfo;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.share.QqShareRunnable;
import com.albetia.hhbaseutils.share.QzoneShareRunnable;
import com.albetia.hhbaseutils.share.SinaShareRunnable;
import com.albetia.hhbaseutils.share.WeixinShareRunnable;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 能分享的页面：{@link #share(int, HHShareModel)} 把内容分享到微信好友、朋友圈、QQ或QQ空间、新浪微博，
 * 分享结束后调用 {@link #onShareCompleted(int, int)}。各平台的ID在assets/share.json中；
 * 微信的结果由 wxapi.WXEntryActivity 以本地广播送回
 */
public abstract class HHShareActivity extends HHBaseImageActivity implements HHShareQQImp, IWeiboHandler.Response {
	private static final String TAG = HHShareActivity.class.getSimpleName();
	/**
	 * Stays null until initShareSdks succeeds; a non-null value also marks that the SDK objects
	 * already exist.
	 */
	private HHShareIDModel shareIds;
	private IWXAPI wxApi;
	private Tencent tencentApi;
	private IWeiboShareAPI weiboApi;
	/** 正在分享的平台，没有分享时为-1 */
	private int sharePlatform = -1;
	/** 选择分享平台的窗口 */
	protected PopupWindow shareWindow;

	/** 微信分享结果的广播 */
	private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts that arrive while no share is in progress are ignored, for example a
			// repeat after finishShare has reset the field to -1.
			if (sharePlatform < 0) {
				return;
			}
			// The action names map to the onShareCompleted flags: success 0, failed 1, cancel 2.
			if ("action_share_success".equals(action)) {
				finishShare(sharePlatform, 0);
			} else if ("action_share_failed".equals(action)) {
				finishShare(sharePlatform, 1);
			} else if ("action_share_cancel".equals(action)) {
				finishShare(sharePlatform, 2);
			}
		}
	};

	/** 分享任务的消息：2000请求已发出，2001发送失败 */
	@SuppressLint("HandlerLeak")
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog shown by share(), and only 2001 adds a
			// failure toast. The share result itself still arrives later through the platform
			// callbacks.
			TipUtils.getInstance().dismissProgressDialog();
			if (msg.what == 2001) {
				TipUtils.getInstance().showToast(getPageContext(), R.string.hh_send_request_failed);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_share_success");
		filter.addAction("action_share_failed");
		filter.addAction("action_share_cancel");
		// LocalBroadcastManager delivers only within this app's process.
		LocalBroadcastManager.getInstance(this).registerReceiver(shareReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
		super.onDestroy();
	}

	/**
	 * 分享
	 * 
	 * @param platform
	 *            0微信好友，1微信朋友圈，2QQ（QQ分享类型为1时是QQ空间），3新浪微博
	 * @param shareModel
	 *            分享的内容
	 */
	protected void share(int platform, HHShareModel shareModel) {
		// A failed ID load stops the share before any platform check.
		if (!initShareSdks()) {
			TipUtils.getInstance().showToast(this, R.string.hh_share_failed);
			return;
		}
		Runnable runnable;
		switch (platform) {
		case 0:
		case 1:
			if (!InstallCheckUtils.isWeChatInstalled(this)) {
				TipUtils.getInstance().showToast(this, R.string.hh_wechat_uninstalled);
				return;
			}
			// Platforms 0 and 1 use the same Runnable; platform == 1 selects the timeline instead
			// of a friend chat.
			runnable = new WeixinShareRunnable(shareModel, platform == 1, wxApi, shareHandler);
			break;
		case 2:
			if (!InstallCheckUtils.isQqInstalled(this)) {
				TipUtils.getInstance().showToast(this, R.string.hh_qq_uninstalled);
				return;
			}
			// QQ share type 1 sends platform 2 to Qzone; any other type goes to a QQ chat. Both
			// use this activity as the HHShareQQImp callback.
			runnable = shareModel.getQqShareType() == 1
					? new QzoneShareRunnable(shareModel, shareIds.getQqName(), tencentApi, this, shareHandler)
					: new QqShareRunnable(shareModel, shareIds.getQqName(), tencentApi, this, shareHandler);
			break;
		case 3:
			// Weibo has no install check here.
			runnable = new SinaShareRunnable(shareModel, shareIds.getSina(), weiboApi, this, shareHandler);
			break;
		// An unknown code returns silently, leaving sharePlatform unchanged and showing no dialog.
		default:
			return;
		}
		// Set before the thread starts, so a result that comes back quickly is not dropped by the
		// receiver's sharePlatform < 0 check.
		sharePlatform = platform;
		TipUtils.getInstance().showProgressDialog(this, R.string.hh_send_request_ing);
		new Thread(runnable).start();
	}

	/**
	 * 在页面底部显示分享面板，点击其中一项分享到该平台
	 */
	protected void showShareWindow(final HHShareModel shareModel) {
		View view = View.inflate(getPageContext(), R.layout.hh_activity_base_share, null);
		GridView gridView = findView(view, R.id.gv_share);
		final List<HHShareItemInfo> shareItems = new ArrayList<HHShareItemInfo>();
		// Items are added in platform order 0 to 3, and each item's getId() is what share()
		// receives.
		shareItems.add(new HHShareItemInfo(R.drawable.hh_share_wx, R.string.share_wx, 0, 0));
		shareItems.add(new HHShareItemInfo(R.drawable.hh_share_wx_timeline, R.string.share_wx_timeline, 1, 1));
		// Uses the same type test as share(), so the icon matches where platform 2 will actually
		// send.
		if (shareModel.getQqShareType() == 1) {
			shareItems.add(new HHShareItemInfo(R.drawable.hh_share_qzone, R.string.share_qzone, 2, 2));
		} else {
			shareItems.add(new HHShareItemInfo(R.drawable.hh_share_qq, R.string.share_qq, 2, 2));
		}
		shareItems.add(new HHShareItemInfo(R.drawable.hh_share_sina, R.string.share_sina, 3, 3));
		gridView.setAdapter(new HHShareExAdapter(getPageContext(), shareItems));
		// The last argument makes the window focusable, so it receives key events such as Back.
		shareWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				true);
		// 有背景时返回键能关闭窗口
		shareWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The window is closed first, then share() runs with the chosen item's id.
				shareWindow.dismiss();
				share(shareItems.get(position).getId(), shareModel);
			}
		});
		view.findViewById(R.id.rv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareWindow.dismiss();
			}
		});
		shareWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 布局改变（左、右两侧的宽度）的回调，供子类覆盖；本类的布局不调用它
	 */
	protected void onLayoutChanged(int leftWidth, int rightWidth) {
	}

	@Override
	protected void onPhotosSelected(ArrayList<String> photos) {
	}

	/**
	 * 申请权限的结果
	 * 
	 * @param deniedList
	 *            被拒绝的权限
	 */
	protected void onPermissionsResult(ArrayList<String> deniedList) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ArrayList<String> deniedList = new ArrayList<String>();
		// Relies on permissions and grantResults having the same length and order, as Android
		// delivers them. For example, results [GRANTED, DENIED] yield a list holding only the
		// second permission.
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				deniedList.add(permissions[i]);
			}
		}
		onPermissionsResult(deniedList);
	}

	/**
	 * 分享结束
	 * 
	 * @param flag
	 *            0成功，1失败，2取消
	 * @param platform
	 *            平台，同 {@link #share(int, HHShareModel)}
	 */
	protected void onShareCompleted(int flag, int platform) {
	}

	private void finishShare(int platform, int state) {
		// Reset first, so the receiver ignores any later duplicate result for the same share.
		sharePlatform = -1;
		TipUtils.getInstance().dismissProgressDialog();
		// States 0, 1 and 2 select the success, failed and cancel toasts; any other value also
		// shows the cancel toast.
		TipUtils.getInstance().showToast(this,
				state == 0 ? R.string.hh_share_success : (state == 1 ? R.string.hh_share_failed : R.string.hh_share_cancel));
		onShareCompleted(state, platform);
	}

	/**
	 * 读取assets/share.json中的ID并创建各平台的api，只执行一次
	 * 
	 * @return ID读取失败时返回false
	 */
	private boolean initShareSdks() {
		// Already loaded, so the file is not read again and no new SDK objects are created.
		if (shareIds != null) {
			return true;
		}
		try {
			// A missing key does not throw, because optString supplies a default. Only an
			// unreadable file, invalid JSON or an SDK error reaches the catch.
			JSONObject object = new JSONObject(IoUtils.readToString(getAssets().open("share.json")));
			HHShareIDModel ids = new HHShareIDModel();
			ids.setQq(object.optString("qq"));
			ids.setSina(object.optString("sina"));
			ids.setWeixin(object.optString("weixin"));
			ids.setQqName(object.optString("qq_name"));
			wxApi = WXAPIFactory.createWXAPI(this, ids.getWeixin(), false);
			wxApi.registerApp(ids.getWeixin());
			tencentApi = Tencent.createInstance(ids.getQq(), this);
			weiboApi = WeiboShareSDK.createWeiboAPI(this, ids.getSina());
			weiboApi.registerApp();
			// Assigned last, so any exception above leaves shareIds null and the next share() call
			// retries the whole setup.
			shareIds = ids;
		} catch (Exception e) {
			LogUtils.infoWithThrowable(TAG, "initShareSdks", e);
		}
		return shareIds != null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ和QQ空间分享的回调
		if (requestCode == 10103 || requestCode == 10104) {
			// Only these two request codes go to the Tencent SDK, with this activity as the
			// listener, before the normal handling.
			Tencent.onActivityResultData(requestCode, resultCode, data, this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 微博客户端分享后回到本页面
		if (weiboApi != null) {
			// weiboApi stays null until the first successful initShareSdks, so intents that arrive
			// earlier are not passed on.
			weiboApi.handleWeiboResponse(intent, this);
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onComplete(Object response) {
		// Platform 2 covers both QQ and Qzone results; these callbacks do not check sharePlatform.
		finishShare(2, 0);
	}

	@Override
	public void onError(UiError error) {
		finishShare(2, 1);
	}

	@Override
	public void onCancel() {
		finishShare(2, 2);
	}

	/**
	 * 微博的结果：0成功，1取消，2失败
	 */
	@Override
	public void onResponse(BaseResponse response) {
		// The codes are swapped relative to the flags: Weibo code 1 becomes cancel (flag 2) and
		// code 2 becomes failure (flag 1). Any other code skips finishShare.
		switch (response.errCode) {
		case 0:
			finishShare(3, 0);
			break;
		case 1:
			finishShare(3, 2);
			break;
		case 2:
			finishShare(3, 1);
			break;
		}
	}
}
