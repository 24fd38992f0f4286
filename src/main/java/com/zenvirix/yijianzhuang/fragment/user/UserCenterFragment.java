/*
 * The user-centre screen shows the logged-in user's avatar, nickname, points, order-status badges
 * and role-dependent entries, and sends each tap to the matching screen. initView binds the views
 * and initValues clears the base top bar. refreshUserInfo then paints from the model cached in
 * UserSession, and loadUserInfo fetches a fresh one on a worker thread. Worker threads never touch
 * views: they store results in userModel and send codes 0 (profile loaded), 1 (signed in) or
 * MSG_ERROR through getHandler(), and processHandlerMsg acts on them. A scroll listener fades the
 * custom top bar in, using the background height measured once after the first layout.
 */
package com.zenvirix.yijianzhuang.fragment.user;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.frag.HHBaseFragment;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.base.account.ui.AccountDetailListActivity;
import com.zenvirix.yijianzhuang.base.account.ui.AccountWalletMainActivity;
import com.zenvirix.yijianzhuang.base.address.ui.UserAddressListActivity;
import com.zenvirix.yijianzhuang.base.setting.ui.SettingMainActivity;
import com.zenvirix.yijianzhuang.model.user.UserCenterModel;
import com.zenvirix.yijianzhuang.ui.WebViewHelperActivity;
import com.zenvirix.yijianzhuang.ui.construction.UserConstructionCollectListActivity;
import com.zenvirix.yijianzhuang.ui.construction.UserWorkerOrderActivity;
import com.zenvirix.yijianzhuang.ui.main.ShareListActivity;
import com.zenvirix.yijianzhuang.ui.main.UserCouponListActivity;
import com.zenvirix.yijianzhuang.ui.shops.MerchantOrderListActivity;
import com.zenvirix.yijianzhuang.ui.shops.UserOrderListActivity;
import com.zenvirix.yijianzhuang.ui.user.UserGoodsCollectListActivity;
import com.zenvirix.yijianzhuang.ui.user.UserInfoActivity;
import com.zenvirix.yijianzhuang.ui.user.UserMerchantCollectListActivity;
import com.zenvirix.yijianzhuang.ui.user.login.UserLoginActivity;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;
import com.zenvirix.yijianzhuang.view.ObservableScrollView;

/**
 * 我的界面
 */
public class UserCenterFragment extends HHBaseFragment implements View.OnClickListener {

	private TextView contactUsText, shopCollectionText, footprintText, goodsCollectionText, constructionOrderText, constructionCollectText, constructionText, couponText, helpUserText;
	/**
	 * Written by the loading thread just before it sends code 0, and read by processHandlerMsg and
	 * the sign-in tap; it stays null until a load succeeds, which the sign-in branch checks.
	 */
	private UserCenterModel userModel;
	private TextView signText, titleText,  shopManagerText, walletText, addressText, shareText;
	/**
	 * Order-status entries; each opens the order list on a different tab through the "position"
	 * extra in onClick.
	 */
	private TextView myPostText, waitPayText, waitSendText, haveSendText, haveReceiverText, haveCancelText;
	private ObservableScrollView scrollView;
	private ImageView headImage;
	/**
	 * The *CountText views are the badges over the order-status entries; refreshUserInfo shows
	 * them only for positive counts.
	 */
	private TextView nickText, salesmanText, workerText, scoreText, noPayCountText, noSendCountText, haveSendCountText, haveCancelCountText, haveReceiverCountText;
	/**
	 * Measured height of topBgText; it is 0 until the first global layout, and the scroll fade is
	 * computed from it.
	 */
	private int topHeight;
	private TextView topBgText;
	private RelativeLayout topLayout;
	private TextView setText;

	@Override
	public View initView() {
		// initListeners dereferences every field bound below, so initView must have run before it.
		View view = View.inflate(getPageContext(), R.layout.fragment_user_center, null);
        scrollView = findView(view,R.id.sc_user_center);
        headImage = findView(view,R.id.img_user_center_head);
        nickText = findView(view,R.id.tv_user_center_nick);
        salesmanText = findView(view,R.id.tv_user_center_saleman);
        workerText = findView(view, R.id.tv_user_center_worker);
        scoreText = findView(view,R.id.tv_user_center_score);
        shopManagerText = findView(view,R.id.tv_user_center_shop_manager);
		myPostText = findView(view,R.id.tv_user_my_post);
		waitPayText = findView(view,R.id.tv_wait_pay);
		noPayCountText = findView(view, R.id.tv_user_center_no_pay_count);
		waitSendText = findView(view,R.id.tv_wait_send);
		noSendCountText = findView(view, R.id.tv_user_center_no_send_count);
		haveSendText = findView(view,R.id.tv_have_send);
		haveSendCountText = findView(view, R.id.tv_user_center_have_send_count);
		haveReceiverText = findView(view,R.id.tv_have_receiver);
		haveReceiverCountText = findView(view, R.id.tv_user_center_have_receiver_count);
		haveCancelText = findView(view,R.id.tv_have_cancel);
		haveCancelCountText = findView(view, R.id.tv_user_center_have_cancel_count);
		walletText = findView(view,R.id.tv_user_center_my_wallet);
		couponText = findView(view,R.id.tv_user_center_coupon);
		addressText = findView(view,R.id.tv_user_center_my_adress);
		shareText = findView(view,R.id.tv_user_center_my_share);
		constructionText =  findView(view,R.id.tv_user_center_my_construction);
		constructionOrderText =  findView(view,R.id.tv_user_center_construction_order);
		constructionCollectText =  findView(view,R.id.tv_user_center_construction_collect);
		footprintText = findView(view,R.id.tv_user_center_my_footprint);
		shopCollectionText =  findView(view,R.id.tv_user_center_shop_collection);
		goodsCollectionText =  findView(view,R.id.tv_user_center_goods_collection);
		contactUsText = findView(view, R.id.tv_user_center_contact_us);
		helpUserText = findView(view, R.id.tv_user_center_help_user);
		signText = findView(view, R.id.tv_user_center_sign);
		titleText = findView(view, R.id.tv_user_center_title);
		setText = findView(view, R.id.tv_user_center_set);
		topBgText = findView(view, R.id.user_center_top_bg);
		topLayout = findView(view,R.id.rl_user_center_top);
		return view;
	}

	@Override
	public void initValues() {
		// Clears the base class's top bar so that only this layout's own header, topLayout, sits
		// at the top.
		getBaseTopLayout().removeAllViews();
		// Paints the cached model first so the screen is not blank while the network request below
		// is still running.
		refreshUserInfo();
		loadUserInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume so that badges and points reflect changes made in other screens,
		// such as paying an order.
		loadUserInfo();
	}

	@Override
	public void initListeners() {
		headImage.setOnClickListener(this);
		nickText.setOnClickListener(this);
		walletText.setOnClickListener(this);
		waitPayText.setOnClickListener(this);
		waitSendText.setOnClickListener(this);
		haveSendText.setOnClickListener(this);
		haveReceiverText.setOnClickListener(this);
		haveCancelText.setOnClickListener(this);
		myPostText.setOnClickListener(this);
		shopManagerText.setOnClickListener(this);
		scoreText.setOnClickListener(this);
		addressText.setOnClickListener(this);
		couponText.setOnClickListener(this);
		shareText.setOnClickListener(this);
		constructionText.setOnClickListener(this);
		constructionOrderText.setOnClickListener(this);
		constructionCollectText.setOnClickListener(this);
		shopCollectionText .setOnClickListener(this);
		footprintText.setOnClickListener(this);
		goodsCollectionText.setOnClickListener(this);
		contactUsText.setOnClickListener(this);
		helpUserText.setOnClickListener(this);
		signText.setOnClickListener(this);
		setText.setOnClickListener(this);
		// Before layout, getMeasuredHeight returns 0, so this waits for the first global layout,
		// records the height once and unregisters itself so later layouts don't fire it again.
		topBgText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				topBgText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				topHeight = topBgText.getMeasuredHeight();
			}
		});
		scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
				// The fade starts 200 px before the bottom of the top background. Example: with
				// topHeight 600 and 40dp = 120 px at density 3, y = 400 gives dis 0 (transparent),
				// and y = 460 gives dis 60, scale 0.5 and alpha 127. From y = 520 onward the bar
				// is opaque.
				int dis = y - topHeight +200;
				// At or above the fade start, the bar and the title are fully transparent, so the
				// page shows through.
				if (dis <= 0 ) {
					topLayout.setBackgroundColor(Color.argb((int) 0, 0, 0, 0));
					titleText.setTextColor(Color.argb(0, 0, 0, 0));
				} else if (dis <= DensityUtils.dip2px(getPageContext(), 40.0F)) {
					float scale = (float) dis / DensityUtils.dip2px(getPageContext(), 40.0F);
					float alpha = (255 * scale);
					topLayout.setBackgroundColor(Color.argb((int) alpha, 237, 118, 49));
					titleText.setTextColor(Color.argb((int) alpha, 255, 255, 255));
				} else {
					// Beyond the 40dp band the alpha is clamped at 255, so the bar stays solid
					// orange with a white title however far the user scrolls.
					topLayout.setBackgroundColor(Color.argb((int) 255, 237, 118, 49));
					titleText.setTextColor(Color.argb(255, 255, 255, 255));
				}
			}
		});
	}

	/**
	 * 刷新页面
	 */
	private void refreshUserInfo() {
		// When logged out nothing is changed, so the views keep their layout defaults or whatever
		// was painted earlier.
		if (UserSession.isLogin(getPageContext())) {
			// The construction entry follows the session's identity flag, which is separate from
			// the model's is_identity used for workerText below.
			if (UserSession.isIdentity(getPageContext())) {
				constructionText.setVisibility(View.VISIBLE);
			} else {
				constructionText.setVisibility(View.GONE);
			}
			// 用户登陆的情况，查询用户信息
			UserCenterModel userCenterModel = UserSession.getUserCenterModel(getPageContext());
			// No cached model yet (for example, before the first successful load) leaves every
			// profile view as it is.
			if (null != userCenterModel) {
				contactUsText.setText(userCenterModel.getExplain_content());
				ImageLoader.getInstance().loadCircleImage(getPageContext(), R.drawable.default_img_circle, userCenterModel.getHead_img(),headImage);
				nickText.setText(userCenterModel.getNick_name());
				// Both branches set workerText the same way from is_identity; user_type only
				// decides whether salesmanText shows. Putting the literal first makes a null field
				// count as "not 1".
				if ("1".equals(userCenterModel.getUser_type())) {
					salesmanText.setVisibility(View.VISIBLE);
					if ("1".equals(userCenterModel.getIs_identity())) {
						workerText.setVisibility(View.VISIBLE);
					} else {
						workerText.setVisibility(View.GONE);
					}
				} else {
					if ("1".equals(userCenterModel.getIs_identity())) {
						workerText.setVisibility(View.VISIBLE);
					} else {
						workerText.setVisibility(View.GONE);
					}
					salesmanText.setVisibility(View.GONE);
				}
				scoreText.setText(getString(R.string.score) + userCenterModel.getUser_points());
				// Each badge shows the raw count string only when it parses to a positive number,
				// with 0 as the fallback. "3" shows 3, while "0" or "-1" hides the badge.
				if (NumberUtils.parseIntOrDefault(userCenterModel.getUnpaid_num(), 0) > 0) {
					noPayCountText.setVisibility(View.VISIBLE);
					noPayCountText.setText(userCenterModel.getUnpaid_num());
				} else {
					noPayCountText.setVisibility(View.GONE);
				}
				if (NumberUtils.parseIntOrDefault(userCenterModel.getPending_num(), 0) > 0) {
					noSendCountText.setVisibility(View.VISIBLE);
					noSendCountText.setText(userCenterModel.getPending_num());
				} else {
					noSendCountText.setVisibility(View.GONE);
				}
				if (NumberUtils.parseIntOrDefault(userCenterModel.getReceived_num(), 0) > 0) {
					haveSendCountText.setVisibility(View.VISIBLE);
					haveSendCountText.setText(userCenterModel.getReceived_num());
				} else {
					haveSendCountText.setVisibility(View.GONE);
				}
				if (NumberUtils.parseIntOrDefault(userCenterModel.getEvaluate_num(), 0) > 0) {
					haveReceiverCountText.setVisibility(View.VISIBLE);
					haveReceiverCountText.setText(userCenterModel.getEvaluate_num());
				} else {
					haveReceiverCountText.setVisibility(View.GONE);
				}
				if (NumberUtils.parseIntOrDefault(userCenterModel.getAftersale_num(), 0) > 0) {
					haveCancelCountText.setVisibility(View.VISIBLE);
					haveCancelCountText.setText(userCenterModel.getAftersale_num());
				} else {
					haveCancelCountText.setVisibility(View.GONE);
				}
				// The shop-manager entry appears only when merchant_id parses to a positive
				// number.
				if (NumberUtils.parseIntOrDefault(userCenterModel.getMerchant_id(), 0) > 0) {
					shopManagerText.setVisibility(View.VISIBLE);
				} else {
					shopManagerText.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 加载用户信息
	 */
	private void loadUserInfo() {
		// A logged-out user triggers no request and no handler message.
		if (UserSession.isLogin(getPageContext())) {
			new Thread(new Runnable() { // 开启线程加载数据

						@Override
						public void run() {
							// This is a blocking network call, which is why it runs on a worker
							// thread; results reach the UI only through handler messages.
							String result = UserApiUrls.getUserPersonalCenter(UserSession.getUserId(getPageContext()));
							int responseCode = ResultCodeParser.getResponseCode(result);
							if (100 == responseCode) {// 成功了
								// The model is assigned before the message is sent, so
								// processHandlerMsg sees it when it handles code 0.
								userModel = JsonParseUtils.parseModel(UserCenterModel.class,result);
								ResponseUtils.sendHandlerMessage(getHandler(), 0, responseCode, "");
								
							} else {
								// processHandlerMsg reads the response code of the error path from
								// arg1 and its text from obj.
								ResponseUtils.sendErrorMessage(getHandler(), responseCode,"");
							}
						}
					}).start();
			
		}
	}

	@Override
	public void onClick(View v) {
		// Every protected entry follows one pattern: when logged in it opens its own screen,
		// otherwise it opens UserLoginActivity.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.img_user_center_head:// 个人资料设置
			if (UserSession.isLogin(getPageContext())) {
				intent = new Intent(getPageContext(), UserInfoActivity.class);
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);
			break;
		// The nickname opens the same screen as the avatar.
		case R.id.tv_user_center_nick:// 个人资料设置
			if (UserSession.isLogin(getPageContext())) {
				intent = new Intent(getPageContext(), UserInfoActivity.class);
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_user_center_score:// 积分明细
			if (UserSession.isLogin(getPageContext())) {
				intent = new Intent(getPageContext(), AccountDetailListActivity.class);
				// This "type" extra is an int, so the receiving screen has to read it as an int.
				intent.putExtra("type", 2);
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_user_center_shop_manager: // 店铺管理
			if (UserSession.isLogin(getPageContext())) {
				intent = new Intent(getPageContext(), MerchantOrderListActivity.class);
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_user_center_my_wallet:// 我的钱包

			if (UserSession.isLogin(getPageContext())) {
				intent = new Intent(getPageContext(), AccountWalletMainActivity.class);
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_user_my_post: // 我的购物单
			if (UserSession.isLogin(getPageContext())) {
				intent = new Intent(getPageContext(), UserOrderListActivity.class);
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);

			break;
		case R.id.tv_wait_pay: // 待付款

			if (UserSession.isLogin(getPageContext())) {
				intent = new Intent(getPageContext(), UserOrderListActivity.class);
				// The order-status entries open UserOrderListActivity with "position" 1 to 5. "My
				// post" passes no position and leaves the list at its default tab.
				intent.putExtra("position", 1);
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_wait_send: // 待发货

			if (UserSession.isLogin(getPageContext())) {
				intent = new Intent(getPageContext(), UserOrderListActivity.class);
				intent.putExtra("position", 2);
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_have_send: // 已发货

			if (UserSession.isLogin(getPageContext())) {

				intent = new Intent(getPageContext(), UserOrderListActivity.class);
				intent.putExtra("position", 3);
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_have_receiver: // 已收货

			if (UserSession.isLogin(getPageContext())) {

				intent = new Intent(getPageContext(), UserOrderListActivity.class);
				intent.putExtra("position", 4);
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_user_center_coupon: // 优惠券

			if (UserSession.isLogin(getPageContext())) {

				intent = new Intent(getPageContext(), UserCouponListActivity.class);
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_have_cancel: // 已取消

			if (UserSession.isLogin(getPageContext())) {
				intent = new Intent(getPageContext(), UserOrderListActivity.class);
				intent.putExtra("position", 5);
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);

			break;

		case R.id.tv_user_center_my_adress: // 我的地址
			if (UserSession.isLogin(getPageContext())) {
				intent = new Intent(getPageContext(), UserAddressListActivity.class);
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_user_center_my_construction: // 我的开工
			if (UserSession.isLogin(getPageContext())) {
				intent = new Intent(getPageContext(), UserWorkerOrderActivity.class);
				// Here "type" is passed as a String ("2" and "1"), unlike the int "type" extras
				// elsewhere in this method; receivers must read the matching type or they will get
				// their default.
				intent.putExtra("type", "2");
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);
			break; 
		case R.id.tv_user_center_construction_order: // 施工订单
			if (UserSession.isLogin(getPageContext())) {
				intent = new Intent(getPageContext(), UserWorkerOrderActivity.class);
				intent.putExtra("type", "1");
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_user_center_my_footprint: // 我的足迹
			if (UserSession.isLogin(getPageContext())) {
				intent = new Intent(getPageContext(), UserGoodsCollectListActivity.class);
				intent.putExtra("type", 2);
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_user_center_goods_collection: // 收藏商品列表
			if (UserSession.isLogin(getPageContext())) {
				intent = new Intent(getPageContext(), UserGoodsCollectListActivity.class);
				intent.putExtra("type", 1);
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);
			break;

		case R.id.tv_user_center_construction_collect: // 收藏工人、队伍、公司
			if (UserSession.isLogin(getPageContext())) {
				intent = new Intent(getPageContext(), UserConstructionCollectListActivity.class);
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);
			break;

		case R.id.tv_user_center_shop_collection: // 店铺收藏

			if (UserSession.isLogin(getPageContext())) {
				intent = new Intent(getPageContext(), UserMerchantCollectListActivity.class);
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_user_center_contact_us: // 联系我们
			if (UserSession.isLogin(getPageContext())) {
				// The number dialled is the text refreshUserInfo copied from explain_content; if
				// it is empty or whitespace, the tap does nothing.
				if (!TextUtils.isEmpty(contactUsText.getText().toString().trim())) {
					callPhone(contactUsText.getText().toString().trim());
				}
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_user_center_help_user: // 用户帮助
			if (UserSession.isLogin(getPageContext())) {
				intent = new Intent(getPageContext(), WebViewHelperActivity.class);
				intent.putExtra("title", getString(R.string.help_user));
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_user_center_sign: // 签到

			if (UserSession.isLogin(getPageContext())) {
				// If no load has succeeded yet, the user is asked to wait instead of signing in
				// without knowing today's status.
				if (null == userModel) {
					TipUtils.getInstance().showToast(getPageContext(), R.string.watting);
				} else {
					// Only "0" starts a sign-in; any other value, including null, is treated as
					// already signed in today.
					if ("0".equals(userModel.getIs_sign())) {
						signIn();
					} else {
						TipUtils.getInstance().showToast(getPageContext(), R.string.signed_in_today);
					}
				}
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_user_center_my_share: // 我的分享

			if (UserSession.isLogin(getPageContext())) {
				intent = new Intent(getPageContext(), ShareListActivity.class);
			} else {
				intent = new Intent(getPageContext(), UserLoginActivity.class);
			}
			startActivity(intent);
			break;

		case R.id.tv_user_center_set: //设置界面

			String[] set_permissions = new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
			};

			// Settings opens only when requestPermissionsIfNeeded returns false; otherwise this
			// tap does nothing further.
			if (!requestPermissionsIfNeeded(set_permissions, getResources().getString(R.string.please_open_read))){
				intent = new Intent(getPageContext(), SettingMainActivity.class);
				startActivity(intent);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 签到
	 */
	private void signIn() {
		// This dialog is dismissed at the top of processHandlerMsg, which runs for this request's
		// success or error message.
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserApiUrls.addSignInRecord(UserSession.getUserId(getPageContext()));
				int responseCode = ResultCodeParser.getResponseCode(result);
				// The server's message text is kept for both outcomes and becomes the toast text
				// in processHandlerMsg.
				String msg = ResponseUtils.getResponseMessage(result);
				if (100 == responseCode) {// 成功了
					ResponseUtils.sendHandlerMessage(getHandler(), 1, responseCode,msg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), responseCode, msg);
				}

			}
		}).start();
	}

	/**
	 * 执行拨打电话
	 * 
	 * @param telephone 电话号码
	 */
	public void callPhone(String telephone) {
		// ACTION_DIAL only opens the dialer with the number filled in, so no call-phone permission
		// is needed and the user still places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + telephone);
		intent.setData(data);
		startActivity(intent);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// This runs for every message, including load results that never showed a dialog.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			// Saving the fresh model lets the next refreshUserInfo, and the next creation of this
			// screen, paint from current data.
			UserSession.saveUserCenterModel(getPageContext(), userModel);
			refreshUserInfo();
			break;
		case 1:
			TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			// The flag is set locally at once so that a second tap before the reload finishes
			// shows the "already signed in" toast. The reload then brings in the updated points.
			userModel.setIs_sign("1");
			loadUserInfo();
			break;
		case ResponseUtils.MSG_ERROR:
			// A network failure shows a fixed string resource instead of the text carried in obj.
			if (ResultCodeParser.NET_ERROR == msg.arg1) {
				TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
			} else {
				TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			}
			break;
		default:
			break;
		}

	}
}
