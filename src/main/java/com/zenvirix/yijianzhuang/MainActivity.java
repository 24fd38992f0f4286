/*
 * Hosts the app's five bottom tabs on a base tab activity, which calls the overridden hooks for
 * tab icons, titles, button styling, fragments per position and tab selection. initValues adds a
 * raised centre image and a red badge view over the bottom bar. Tab positions 2 and 3 and the
 * centre image open the login screen instead when no user is logged in. Session state also drives
 * the Rong service: it is started in onResume when logged in and stopped in onDestroy. A static
 * reference set in initView lets other code reach the live activity, for example to toggle the
 * badge through setBadgeHidden.
 */
package com.zenvirix.yijianzhuang;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.ui.HHBaseMainActivity;
import com.zenvirix.yijianzhuang.base.shopscart.ShopsCartFragment;
import com.zenvirix.yijianzhuang.fragment.MainFragment;
import com.zenvirix.yijianzhuang.fragment.news.NewsFragment;
import com.zenvirix.yijianzhuang.fragment.shops.ShopsMerchantListFragment;
import com.zenvirix.yijianzhuang.fragment.user.UserCenterFragment;
import com.zenvirix.yijianzhuang.rong.RongServiceUtils;
import com.zenvirix.yijianzhuang.ui.user.login.UserLoginActivity;
import com.zenvirix.yijianzhuang.utils.UserSession;
import com.zenvirix.yijianzhuang.utils.version.VersionChecker;

/**
 * 主页面
 * 
 */
public class MainActivity extends HHBaseMainActivity {

	/** 退出时间 */
	private long lastBackPressTime;
	/** 小红点 */
	private ImageView badgeView;
	/**
	 * Set in initView to the most recently initialised activity; getInstance returns null until
	 * that has run.
	 */
	private static MainActivity instance;

	@Override
	public View initView() {
		instance = this;
		return super.initView();
	}

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected int[] getTabDrawableIds() {
		// The third slot is 0, so the middle tab gets no icon; the centre image added in
		// initValues sits over it and switches to position 2 itself.
		return new int[] { R.drawable.selector_rb_main1, R.drawable.selector_rb_main2, 0,
				R.drawable.selector_rb_main4, R.drawable.selector_rb_main5 };
	}

	@Override
	protected String[] getTabTitles() {
		return getResources().getStringArray(R.array.main_array);
	}

	@Override
	protected RadioButton createTabButton() {
		RadioButton radioButton = new RadioButton(this);
		// A null button drawable removes the default radio circle, leaving only text and
		// background.
		radioButton.setButtonDrawable(null);
		radioButton.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.white));
		int padding = DensityUtils.dip2px(this, 8);
		radioButton.setPadding(0, padding, 0, padding);
		radioButton.setTextColor(ContextCompat.getColorStateList(getPageContext(), R.color.selector_main_text));
		radioButton.setTextSize(12);
		return radioButton;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so a login made in another screen starts the service on return,
		// and a missing login clears any leftover user data.
		if (UserSession.isLogin(getPageContext())) {
			RongServiceUtils.startRongService(getPageContext());
		} else {
			UserSession.clearUser(getPageContext());
		}
	}

	@Override
	public void initValues() {
		super.initValues();
		// The base class's extra layout is emptied, then the centre image is anchored
		// bottom-centre in the bottom layout with a 25dp bottom margin.
		getExtraLayout().removeAllViews();
		RelativeLayout bottomLayout = getBottomLayout();
		ImageView imageView = new ImageView(getPageContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, 0, 0, DensityUtils.dip2px(getPageContext(), 25));
		imageView.setLayoutParams(params);
		bottomLayout.addView(imageView);
		imageView.setImageResource(R.drawable.main3);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same login gate as canSelectTab: without a session it opens login instead of
				// switching to position 2.
				if (!UserSession.isLogin(getPageContext())) {
					Intent intent = new Intent(getPageContext(), UserLoginActivity.class);
					startActivity(intent);
				} else {
					setCurrentTab(2);
				}
			}
		});
		// 判断升级
		VersionChecker.getInstance().checkUpdate(getPageContext(), false, null);
		UserSession.putValue(getPageContext(), "rong_error", "000");
		badgeView = new ImageView(getPageContext());
		badgeView.setImageResource(R.drawable.shape_red_round_90);
		addTabTipView(badgeView, 2, 7);
		badgeView.setVisibility(View.GONE);
	}

	@Override
	protected boolean canSelectTab(int position) {
		// Returning false keeps the current tab, so tapping the news or cart tab while logged out
		// only opens the login screen.
		if ((3 == position || 2 == position) && !UserSession.isLogin(getPageContext())) {
			Intent intent = new Intent(getPageContext(), UserLoginActivity.class);
			startActivity(intent);
			return false;
		}
		return super.canSelectTab(position);
	}

	@Override
	protected Fragment createFragment(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new MainFragment();
			break;
		case 1:
			fragment = new ShopsMerchantListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("type", "2");
			fragment.setArguments(bundle);
			break;
		case 2:
			fragment = new NewsFragment();
			break;
		case 3:
			fragment = new ShopsCartFragment();
			break;
		case 4:
			fragment = new UserCenterFragment();
			break;

		default:
			fragment = new MainFragment();
			break;
		}
		return fragment;
	}

	@Override
	protected Drawable getBottomBackground() {
		return getResources().getDrawable(R.drawable.main_bottom_bg);
	}

	@Override
	public void processHandlerMsg(Message msg) {

		// Any handler message dismisses the progress dialog first.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {

		}
	}

	/**
	 * Requires initValues to have created badgeView; GONE rather than INVISIBLE, so a hidden badge
	 * takes no space.
	 */
	public void setBadgeHidden(boolean hidden) {
		if (hidden) {
			badgeView.setVisibility(View.GONE);
		} else {
			badgeView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press is handled, so holding the key does not repeat
		// the exit logic.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			handleBackPress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handleBackPress() {
		long currentTime = System.currentTimeMillis();
		// A second press within 3000 ms exits: a press at 10000 ms shows the toast, one at 12000
		// ms finishes, one at 14000 ms shows the toast again.
		if (currentTime - lastBackPressTime > 3000) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.exit_soft);
			lastBackPressTime = currentTime;
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RongServiceUtils.stopRongService(getPageContext());
	}
}
