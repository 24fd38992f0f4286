/*
 * Settings menu that links to payment password setup, login password change, feedback, about,
 * cache clearing and logout. All six clickable views share one onClick that switches on the view
 * id. initValues shows the current cache size in clearButton and hides logout for a user who is
 * not logged in. Logout first asks for confirmation, then calls UserSession.logoutAndNotify with a
 * callback that restarts MainActivity.
 */
package com.zenvirix.yijianzhuang.base.setting.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.yijianzhuang.MainActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.config.StoragePaths;
import com.zenvirix.yijianzhuang.imp.BaseCallBack;
import com.zenvirix.yijianzhuang.ui.user.login.UserLoginActivity;
import com.zenvirix.yijianzhuang.utils.CacheManager;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;
import com.zenvirix.yijianzhuang.utils.image.DataCleaner;

/**
 * @descripiton 设置
 */

public class SettingMainActivity extends HHBaseActivity implements
		View.OnClickListener {

	/**
	 * 设置支付密码
	 */
	private TextView payPwdButton;
	/** 修改密码 */
	private TextView pwdButton;
	/** 意见反馈 */
	private TextView feedbackButton;
	/** 清除缓存 */
	private TextView clearButton;
	/** 关于我们 */
	private TextView aboutButton;
	/** 退出登录 */
	private TextView logoutButton;
	/** 清除缓存布局 */
	private LinearLayout clearLayout;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.setting_activity_main, null);
		payPwdButton = findView(view, R.id.tv_setting_pay_pwd);
		pwdButton = findView(view, R.id.tv_setting_pwd);
		feedbackButton = findView(view, R.id.tv_feedback);
		clearLayout = findView(view, R.id.ll_user_setting_clear);
		aboutButton = findView(view, R.id.tv_setting_about_we);
		logoutButton = findView(view, R.id.tv_login_off);
		clearButton = findView(view, R.id.tv_setting_clear);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_setting_pay_pwd:// 设置支付密码
			// Both password pages need a logged-in user; otherwise the login page opens instead
			// and the password page is not opened afterwards.
			if(UserSession.isLogin(getPageContext())){
				startActivity(new Intent(getPageContext(), PwdPaySetActivity.class));;
			}else{
				startActivity(new Intent(getPageContext(), UserLoginActivity.class));
			}
			break;
		case R.id.tv_setting_pwd:// 修改密码
			if(UserSession.isLogin(getPageContext())){
				startActivity(new Intent(getPageContext(), PwdLoginEditActivity.class));
			}else{
				startActivity(new Intent(getPageContext(), UserLoginActivity.class));
			}
			break;
		case R.id.tv_feedback:// 意见反馈
			startActivity(new Intent(getPageContext(), FeedbackActivity.class));
			break;
		// The click target is the whole clear-cache row, while clearButton is the text view that
		// initValues fills with the size. The storage root is cleared through CacheManager and
		// DataCleaner clears its own cache too.
		case R.id.ll_user_setting_clear:// 清除缓存
			CacheManager.getInstance().clearCache(StoragePaths.rootPath, clearButton, getPageContext(), true);
			DataCleaner.getInstance().clearCache(getPageContext());
			break;
		case R.id.tv_setting_about_we:// 关于我们
			startActivity(new Intent(getPageContext(), AboutUsActivity.class));
			break;
		case R.id.tv_login_off:// 退出登录
			logout();
			break;

		default:
			break;
		}
	}

	private void logout(){
		DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.quit_login_out), new HHDialogListener() {
			
			@Override
			public void onClick(Dialog dialog, View v) {
				// The dialog is dismissed before logout starts, so it cannot be left showing over
				// a finished activity.
				dialog.dismiss();
				// The callback runs after logoutAndNotify completes, which may be after this activity has
				// finished; it starts MainActivity with NEW_TASK so no live activity is needed.
				UserSession.logoutAndNotify(getPageContext(), new BaseCallBack() {
					
					@Override
					public void callBack(Object data) {
						// 退出后回到首页，清空当前任务栈
						Intent intent=new Intent(getPageContext(),MainActivity.class);
						// CLEAR_TASK removes every activity already in the task, so Back cannot
						// return to settings or to other pages opened while logged in.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
				},new Handler());
				// Settings closes right after logout is requested, without waiting for the
				// callback.
				finish();
			}
		}, new HHDialogListener() {
			
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		}, true);
	}
	
	@Override
	public void initValues() {
		setTopTitleRes(R.string.setting);
		// Size is computed for StoragePaths.rootPath, the same path the clear action empties.
		CacheManager.getInstance().showCacheSize(StoragePaths.rootPath, clearButton, getPageContext());
		if (!UserSession.isLogin(getPageContext())) {
			// Nothing here makes the button visible again, so it stays hidden for the life of this
			// page.
			logoutButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void initListeners() {
		payPwdButton.setOnClickListener(this);
		pwdButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}

	@Override
	public void processHandlerMsg(Message msg) {

	}

}
