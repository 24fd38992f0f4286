/*
 * Runs as a background service that keeps the RongIM connection going: each start command
 * registers the receive and connection-status listeners, then asks RongConnectionManager to
 * connect using the application context. onDestroy logs out of RongIM. Status updates clear
 * rong_error on connect and, when the account is kicked by another device, log out, clear the
 * session and open DiaLogActivity.
 */
package com.zenvirix.yijianzhuang.rong;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.albetia.hhbaseutils.LogUtils;
import com.zenvirix.yijianzhuang.ui.DiaLogActivity;
import com.zenvirix.yijianzhuang.utils.UserSession;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class RongHelpService extends Service {

	/** log tag*/
	private static final String TAG = RongHelpService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.info("devtag", "onStartCommand==" + intent);
		startConnection();
		// START_STICKY has the system recreate the service after it is killed, which calls
		// onStartCommand again and so reconnects.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		RongIM.getInstance().logout();
		super.onDestroy();
	}

	/**
	 * 启动连接
	 */
	private void startConnection() {
		registerListeners();
	}

	/**
	 * 注册监听
	 */
	private void registerListeners() {
		RongIM.setOnReceiveMessageListener(new ReceiveMessageHandler());
		RongIM.setConnectionStatusListener(new ConnectionStatusHandler());
		RongConnectionManager.getInstance().connectRong(getApplicationContext());
	}

	/**
	 * 接收消息处理
	 */
	private class ReceiveMessageHandler implements RongIMClient.OnReceiveMessageListener {
		@Override
		public boolean onReceived(Message message, int i) {
			// Returning false leaves every received message to RongIM's normal handling.
			return false;
		}
	}

	/**
	 * 链接监听处理
	 */
	private class ConnectionStatusHandler implements RongIMClient.ConnectionStatusListener {
		@SuppressWarnings("deprecation")
		@Override
		public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
			LogUtils.info("devtag", "onChanged==" + connectionStatus);
			switch (connectionStatus) {
			case CONNECTED:// 连接成功。
				// Clearing rong_error here also unblocks startChat after a reconnect that happens
				// without connectRong.
				UserSession.removeValue(getApplicationContext(), "rong_error");
				break;
			case KICKED_OFFLINE_BY_OTHER_CLIENT:// 用户账户在其他设备登录，本机会被踢掉线
				RongIMClient.getInstance().logout();
				UserSession.clearUser(getApplicationContext());
				Intent intent = new Intent(getApplicationContext(), DiaLogActivity.class);
				// The activity is started from a service context, so FLAG_ACTIVITY_NEW_TASK is
				// required.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;

			}
		}
	}
}
