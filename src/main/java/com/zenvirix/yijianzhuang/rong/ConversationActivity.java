/*
 * Hosts a private, group or chat-room conversation screen built on RongIM, configured from the
 * data URI that launched it. initOnCreate reads the title, targetId and conversation type from
 * that URI and swaps the default extension module for RongExtensionModule; initValues then caches
 * the current user in RongIM and fetches the peer's profile on a background thread, whose result
 * returns through the handler to processHandlerMsg. As the behaviour listener it opens goods
 * details when a goods message is tapped, and for private chats it acts as the user-info provider,
 * answering from the session or from the fetched peer.
 */
package com.zenvirix.yijianzhuang.rong;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.albetia.hhbaseutils.ActivityStackManager;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.model.user.UserCenterModel;
import com.zenvirix.yijianzhuang.model.user.UserPersonalModel;
import com.zenvirix.yijianzhuang.rong.provider.GoodsInfoMessage;
import com.zenvirix.yijianzhuang.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Locale;

@SuppressLint("HandlerLeak")
public class ConversationActivity extends HHBaseDataActivity implements RongIM.ConversationBehaviorListener,
		RongIM.UserInfoProvider {

	private String targetId;
	private ConversationType conversationType;
	private UserPersonalModel targetUser;
	private UserInfo targetUserInfo;
	private UserCenterModel currentUserCenter;

	@SuppressWarnings("deprecation")
	@Override
	public boolean initOnCreate() {
		// The activity expects a data URI; a non-empty title query parameter is used, otherwise
		// the generic string resource is shown until the peer's nickname arrives.
		String title = getIntent().getData().getQueryParameter("title");
		if (!TextUtils.isEmpty(title)) {
			setTopTitle(title);
		} else {
			setTopTitleRes(R.string.custom);
		}
		// Replacing the extension module here makes the plugin panel offer only the image plugin.
		replaceExtensionModule();
		// 获得目标的id和类型
		targetId = getIntent().getData().getQueryParameter("targetId");
		// The last path segment names the type and is upper-cased with Locale.US to match the enum
		// constant, e.g. "private" becomes PRIVATE; a segment naming no constant makes valueOf
		// throw IllegalArgumentException.
		conversationType = ConversationType.valueOf(getIntent().getData().getLastPathSegment().toUpperCase(Locale.US));
		changeLoadState(HHLoadState.SUCCESS);
		return true;
	}

	@Override
	public void onPageLoad() {
	}

	@Override
	public View initView() {
		return View.inflate(getPageContext(), R.layout.rong_activity_conversation, null);
	}

	@Override
	public void initValues() {
		// The current user is cached first, then the peer is fetched asynchronously; attaching
		// user info to messages lets each side show names and avatars.
		refreshCurrentUserInfo();
		loadTargetUser();
		RongIM.getInstance().setMessageAttachedUserInfo(true);
	}

	@Override
	public void initListeners() {
		RongIM.setConversationBehaviorListener(this);
		if (conversationType == ConversationType.PRIVATE) {
			// Only private chats get this provider, because getUserInfo knows just the current
			// user and the one target; the true flag asks RongIM to cache what it returns.
			RongIM.setUserInfoProvider(this, true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackManager.getInstance().removeActivity(this);
	}

	/** 刷新当前用户的信息 */
	private void refreshCurrentUserInfo() {
		UserInfo currentUserInfo = UserSession.getUserInfo(getPageContext());
		RongIM.getInstance().refreshUserInfoCache(currentUserInfo);
	}

	/** 获取聊天对象的信息 */
	private void loadTargetUser() {
		// The network call runs off the UI thread; only response code 100 sets targetUser and
		// posts message 0, so for any other code nothing is posted and the title keeps its initial
		// value.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserApiUrls.getUserPersonalCenter(targetId);
				int code = ResultCodeParser.getResponseCode(result);
				if (code == 100) {
					targetUser = JsonParseUtils.parseModel(UserPersonalModel.class, result);
					ResponseUtils.sendHandlerMessage(getHandler(), 0, code, ResponseUtils.getResponseMessage(result));
				}
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			// Runs on the handler after targetUser has been parsed; the peer's nickname replaces
			// the title, and refreshing the cache lets RongIM redraw the peer's name and avatar.
			setTopTitle(targetUser.getNick_name());
			targetUserInfo = new UserInfo(targetId, targetUser.getNick_name(), Uri.parse(targetUser.getHead_img()));
			RongIM.getInstance().refreshUserInfoCache(targetUserInfo);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {
		// Goods messages open the goods detail page with order_source "1"; returning false leaves
		// the click to RongIM's default handling as well.
		if (message.getContent() instanceof GoodsInfoMessage) {
			Intent intent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
			intent.putExtra("goods_id", ((GoodsInfoMessage) message.getContent()).getGoodsId());
			intent.putExtra("order_source", "1");
			startActivity(intent);
		}
		return false;
	}

	@Override
	public boolean onMessageLinkClick(Context context, String link) {
		return false;
	}

	@Override
	public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
		return false;
	}

	@Override
	public boolean onUserPortraitClick(Context context, ConversationType conversationType, UserInfo userInfo) {
		// Returning true consumes portrait taps, so RongIM does nothing further with them.
		return true;
	}

	@Override
	public boolean onUserPortraitLongClick(Context context, ConversationType conversationType, UserInfo userInfo) {
		return false;
	}

	@Override
	public UserInfo getUserInfo(String userId) {
		LogUtils.info("chattag", "getUserInfo==" + userId + "==" + targetId);
		UserInfo userInfo;
		// Any id other than the target is treated as the current user and built from the session's
		// center model; the target gets targetUserInfo, which stays null until the fetch in
		// loadTargetUser completes.
		if (!userId.equals(targetId)) {
			currentUserCenter = UserSession.getUserCenterModel(getPageContext());
			userInfo = new UserInfo(userId, currentUserCenter.getNick_name(), Uri.parse(currentUserCenter.getHead_img()));
		} else {
			userInfo = targetUserInfo;
		}
		return userInfo;
	}

	public void replaceExtensionModule() {
		// Only the first DefaultExtensionModule found is replaced; when the list is null or holds
		// none, nothing is unregistered or registered.
		List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
		IExtensionModule defaultModule = null;
		IExtensionModule rongExtensionModule = null;
		if (moduleList != null) {
			for (IExtensionModule module : moduleList) {
				if (module instanceof DefaultExtensionModule) {
					defaultModule = module;
					break;
				}
			}
			if (defaultModule != null) {
				RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
				rongExtensionModule = new RongExtensionModule();
				RongExtensionManager.getInstance().registerExtensionModule(rongExtensionModule);
			}
		}
	}
}
