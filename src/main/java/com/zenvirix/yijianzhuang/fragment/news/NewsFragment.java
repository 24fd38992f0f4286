package com.zenvirix.yijianzhuang.fragment.news;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.frag.HHBaseFragment;
import com.zenvirix.yijianzhuang.MainActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.MessageApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.rong.ConversationListActivity;
import com.zenvirix.yijianzhuang.ui.news.SystemNewsListActivity;
import com.zenvirix.yijianzhuang.ui.user.login.UserLoginActivity;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 消息列表
 */
public class NewsFragment extends HHBaseFragment implements View.OnClickListener
		 {
	private TextView systemNewsView;
	private TextView customChatView;
	private TextView customUnreadView;
	private TextView systemUnreadView;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.fragment_news_main, null);
		systemNewsView = findView(view, R.id.tv_news_system);
		customChatView = findView(view, R.id.tv_news_custom);
		customUnreadView=findView(view, R.id.tv_news_custom_num);
		systemUnreadView=findView(view,R.id.tv_news_system_num);
		return view;
	}

	@Override
	public void initValues() {
		setTopTitleRes(R.string.news);
		// 显示上次未读数
		showCachedUnread();
		DefaultTopViewManager titleBar = (DefaultTopViewManager) getViewManager().getTopViewManager();
		titleBar.setTopBackground(R.color.main_color);
		titleBar.getTitleTextView().setTextColor(ContextCompat.getColor(getPageContext(),R.color.white_text));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// 隐藏状态改变
		if (!hidden) {
			// fragment显示的时候 刷新未读数
			refreshUnreadCount();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUnreadCount();
	}

	@Override
	public void initListeners() {
		systemNewsView.setOnClickListener(this);
		customChatView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!UserSession.isLogin(getPageContext())) {
			// 跳转登录页面
			startActivity(new Intent(getPageContext(), UserLoginActivity.class));
			return;
		}
		switch (v.getId()) {
		case R.id.tv_news_system:
			// 跳转系统消息页
            startActivity(new Intent(getPageContext(), SystemNewsListActivity.class));
			break;
		case R.id.tv_news_custom:
			// 客户消息,融云
			startActivity(new Intent(getPageContext(), ConversationListActivity.class));
			break;
		}
	}

	/**
	 * 刷新融云未读数
	 */
	private void refreshUnreadCount() {
		RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback() {
			@Override
			public void onSuccess(Object o) {
				handleUnreadCount((Integer) o);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {

			}

			public void handleUnreadCount(Integer integer) {
				Message msg = getHandler().obtainMessage();
				msg.arg1 = integer;
				msg.what = 0;
				sendMessage(msg);
			}
		});
	}

	private void showCachedUnread() {
		String unreadNum = UserSession.getValue(getPageContext(), "no_read_count");
		if(!TextUtils.isEmpty(unreadNum)){
			customUnreadView.setVisibility(View.VISIBLE);
			customUnreadView.setText(unreadNum);
		}else {
			customUnreadView.setVisibility(View.GONE);
		}
		String systemUnread=UserSession.getValue(getPageContext(),"no_read_system_count");
		if(!TextUtils.isEmpty(systemUnread)){
			systemUnreadView.setVisibility(View.VISIBLE);
			systemUnreadView.setText(systemUnread);
		}else {
			systemUnreadView.setVisibility(View.GONE);
		}
	}
	/**
	 * 获取系统消息未读数
	 */
	private void fetchSystemUnread(){
		new Thread(){
			@Override
			public void run() {
				super.run();
				String result=MessageApi.getUnreadCount(UserSession.getUserId(getPageContext()));
				if(100==ResultCodeParser.getResponseCode(result)){
					String unreadNum=ResultCodeParser.getJsonValue(result,"result","not_read_count");
					Message msg=getHandler().obtainMessage();
					msg.what=1;
					msg.arg1= NumberUtils.parseIntOrDefault(unreadNum,0);
					sendMessage(msg);
				}
			}
		}.start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
			case 0:
				if (msg.arg1 > 0) {
					customUnreadView.setVisibility(View.VISIBLE);
					customUnreadView.setText(msg.arg1 + "");
					// 缓存未读数目
					UserSession.putValue(getPageContext(), "no_read_count", msg.arg1 + "");
					MainActivity.getInstance().setBadgeHidden(false);
				} else {
					customUnreadView.setVisibility(View.GONE);
					UserSession.putValue(getPageContext(), "no_read_count", "");
				}
				fetchSystemUnread();
				break;
			case 1:
				String cachedCustomUnread=UserSession.getValue(getPageContext(),"no_read_count");
				if (msg.arg1 > 0) {
					systemUnreadView.setText(msg.arg1 + "");
					systemUnreadView.setVisibility(View.VISIBLE);
					UserSession.putValue(getPageContext(), "no_read_system_count", msg.arg1 + "");
					MainActivity.getInstance().setBadgeHidden(false);
				} else {
					systemUnreadView.setVisibility(View.GONE);
					UserSession.putValue(getPageContext(), "no_read_system_count", "");
					if(NumberUtils.parseIntOrDefault(cachedCustomUnread,0)<1){
						//无其他未读数
						MainActivity.getInstance().setBadgeHidden(true);
					}
				}
				break;
			default:
				break;
		}
	}
}
