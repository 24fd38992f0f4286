/*
 * Shows a product detail page. loadGoodsInfo fetches the product for the intent's goods id on a
 * worker thread and stores it in goodsInfo. A numbered message then lets processHandlerMsg call
 * fillGoodsInfo, which builds the gallery pager, price line, countdown, comments, merchant block
 * and the embedded detail web page. Most click handlers read goodsInfo, so they depend on that
 * first load having finished. Cart, buy and specification clicks share one buy popup, whose
 * onChooseOk callback either posts to the cart or opens order confirmation. Collect, parameter,
 * coupon and QR-code actions each run a worker thread, send a numbered message, then update the
 * UI; scrolling fades the top bar in.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.DownloadUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.PathUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.SystemUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.ui.HHShareActivity;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.CommonPSTAdapter;
import com.zenvirix.yijianzhuang.adapter.shops.ShopsCommentListAdapter;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.config.StoragePaths;
import com.zenvirix.yijianzhuang.dialog.CouponPopup;
import com.zenvirix.yijianzhuang.dialog.GoodsBuyPopup;
import com.zenvirix.yijianzhuang.dialog.GoodsParaPopup;
import com.zenvirix.yijianzhuang.fragment.shops.ShopsGoodsGalleryFragment;
import com.zenvirix.yijianzhuang.fragment.shops.ShopsGoodsVideoFragment;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.imp.OnGoodsChooseOkListener;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsGalleryListModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsInfoModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsParaModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsMerchantInfoModel;
import com.zenvirix.yijianzhuang.model.user.UserCouponListModel;
import com.zenvirix.yijianzhuang.rong.RongConnectionManager;
import com.zenvirix.yijianzhuang.rong.provider.GoodsInfoMessage;
import com.zenvirix.yijianzhuang.ui.merchant.ShopsMerchantInfoActivity;
import com.zenvirix.yijianzhuang.ui.user.login.UserLoginActivity;
import com.zenvirix.yijianzhuang.utils.CommonUtils;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.ShareUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;
import com.zenvirix.yijianzhuang.view.CustomProgressBar;
import com.zenvirix.yijianzhuang.view.ObservableScrollView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
public class ShopsGoodsInfoActivity extends HHShareActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, ShopsGoodsGalleryFragment.PageSelectListener,
		OnGoodsChooseOkListener, ObservableScrollView.ScrollViewListener {

	private RelativeLayout topBarLayout;
	private TextView titleText, shareText, customerServiceText, addCartText, buyText, allCommentText, merchantIntoText,
			merchantNameText, merchantDescText, merchantGoodsCountText;
	private ImageView backImage, collectImage, codeImage, merchantLogoView;
	private ObservableScrollView scrollView;
	private FrameLayout galleryContainer, rushLayout;
	private ViewPager galleryPager;
	private RadioGroup galleryRadioGroup;
	private TextView galleryPositionText, goodsNameText, priceText, markPriceText, saleNumText, specificationText,
			parameterText, vrText, rushTimeText, couponNameText;
	private CustomProgressBar rushProgress;
	private LinearLayout vrLayout, couponLayout, commentLayout, merchantLayout;
	private HHAtMostListView commentList;
	private View spacingView;

	private WebView detailWebView;

	@Override
	protected void onLayoutChanged(int leftWidth, int rightWidth) {
	}

	@Override
	protected void onPermissionsResult(ArrayList<String> settingList) {
		TipUtils.getInstance().dismissProgressDialog();
	}

	@Override
	public boolean initOnCreate() {
		// Sets the title string and reports false back to the base class.
		setTopTitleRes(R.string.goods_info);
		return false;
	}

	@Override
	public void onPageLoad() {
		LogUtils.info("zxk", "pageLoad==");
		loadGoodsInfo();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.shops_activity_goods_info, null);
		topBarLayout = findView(view, R.id.rl_goods_info_top);
		backImage = findView(view, R.id.iv_goods_info_back);
		titleText = findView(view, R.id.tv_goods_info_title);
		collectImage = findView(view, R.id.iv_goods_info_collect);
		codeImage = findView(view, R.id.iv_goods_info_code);
		scrollView = findView(view, R.id.sv_goods_info);
		galleryContainer = findView(view, R.id.fl_goods_info_goods_video_and_gallery);
		galleryPager = findView(view, R.id.vp_goods_info_goods_video_and_gallery);
		galleryRadioGroup = findView(view, R.id.rg_goods_info_goods_video_and_gallery);
		galleryPositionText = findView(view, R.id.tv_goods_info_goods_gallery_position);
		goodsNameText = findView(view, R.id.tv_goods_info_goods_name);
		priceText = findView(view, R.id.tv_goods_info_goods_price);
		markPriceText = findView(view, R.id.tv_goods_info_goods_mark_price);
		saleNumText = findView(view, R.id.tv_goods_info_goods_sale_num);
		rushLayout = findView(view, R.id.fl_goods_info_goods_rush);
		rushTimeText = findView(view, R.id.tv_goods_info_goods_rush_time);
		rushProgress = findView(view, R.id.tv_goods_info_goods_progressbar);
		spacingView = findView(view, R.id.v_goods_info_spacing);
		vrLayout = findView(view, R.id.ll_goods_info_vr);
		vrText = findView(view, R.id.tv_goods_info_vr);
		couponLayout = findView(view, R.id.ll_goods_info_goods_coupon);
		couponNameText = findView(view, R.id.tv_goods_info_goods_coupon_name);
		specificationText = findView(view, R.id.tv_goods_info_goods_specification);
		parameterText = findView(view, R.id.tv_goods_info_goods_parameter);
		commentLayout = findView(view, R.id.ll_goods_info_comment);
		allCommentText = findView(view, R.id.tv_goods_info_all_comment);
		commentList = findView(view, R.id.lv_goods_info_comment_list);
		merchantLayout = findView(view, R.id.ll_goods_info_merchant);
		merchantLogoView = findView(view, R.id.iv_goods_info_merchant_logo);
		merchantNameText = findView(view, R.id.tv_goods_info_merchant_name);
		merchantDescText = findView(view, R.id.tv_goods_info_merchant_desc);
		merchantGoodsCountText = findView(view, R.id.tv_goods_info_merchant_goods_count);
		merchantIntoText = findView(view, R.id.tv_goods_info_merchant_into);
		detailWebView = findView(view, R.id.wv_goods_info_detail);
		shareText = findView(view, R.id.tv_goods_info_share);
		customerServiceText = findView(view, R.id.tv_goods_info_customer_service);
		addCartText = findView(view, R.id.tv_goods_info_add_shopping_cart);
		buyText = findView(view, R.id.tv_goods_info_buy);
		return view;
	}

	@Override
	public void initValues() {
		// The base top layout is emptied so that only this page's own top bar, which
		// onScrollChanged fades in, is shown.
		getBaseTopLayout().removeAllViews();
		// This method reads goodsInfo, so it has to run after loadGoodsInfo has filled that field.
		scrollView.setScrollViewListener(this);
		// 不能加入购物车时，直接修改样式、取消点击事件
		if ("3".equals(getIntent().getStringExtra("order_source")) || !"0".equals(goodsInfo.getGoods_activity())) {
			// In the disabled branch no click listener is attached. This method is the only place
			// that wires the cart button, since initListeners leaves it out.
			addCartText.setBackgroundResource(R.drawable.shape_tv_goods_info_add_shopping_cart_gray);
			addCartText.setClickable(false);
			addCartText.setEnabled(false);
		} else {
			addCartText.setBackgroundResource(R.drawable.shape_tv_goods_info_add_shopping_cart);
			addCartText.setClickable(true);
			addCartText.setOnClickListener(this);
		}

	}

	@Override
	public void initListeners() {
		// The add-to-cart button is not wired here; initValues attaches or withholds its listener
		// depending on order source and activity type.
		backImage.setOnClickListener(this);
		collectImage.setOnClickListener(this);
		codeImage.setOnClickListener(this);
		vrText.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		specificationText.setOnClickListener(this);
		parameterText.setOnClickListener(this);
		allCommentText.setOnClickListener(this);
		merchantIntoText.setOnClickListener(this);
		shareText.setOnClickListener(this);
		buyText.setOnClickListener(this);
		customerServiceText.setOnClickListener(this);

		// The pager and the radio group drive each other: a page change checks a button, and a
		// checked button selects a page.
		galleryPager.addOnPageChangeListener(this);
		galleryRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwarding resume and pause lets the WebView suspend and resume its own processing
		// together with the activity.
		if (detailWebView != null) {
			detailWebView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (detailWebView != null) {
			detailWebView.onPause();
		}
	}

	@Override
	protected void onStop() {
		// The timer is cancelled only when the activity is finishing. While the activity is merely
		// hidden, for example under the login screen, the countdown keeps running.
		if (this.isFinishing() && countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null) {
			// The timer is only cancelled here, so no new page load is started.
			countDownTimer.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for both request codes.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// Request 100 comes from the login screens started in onClick. A successful login
			// reloads the product so user-dependent fields such as is_collect are refreshed.
			case 100:
				onPageLoad();
				break;
			// Request 20 comes from the order confirmation started in onChooseOk. The page closes
			// on success unless order_source is "1".
			case 20:
				if (!"1".equals(getIntent().getStringExtra("order_source"))) {
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	private void loadGoodsInfo() {
		// Both ids are read on the main thread before the worker starts.
		final String userId = UserSession.getUserId(getPageContext());
		final String goodsId = getIntent().getStringExtra("goods_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = OrderApi.getGoodsInfo(userId, goodsId);
				// The model is parsed before the result code is checked, so goodsInfo is
				// overwritten on every load whatever the outcome. processHandlerMsg decides from
				// arg1 whether the model is used.
				goodsInfo = JsonParseUtils.parseModel(ShopsGoodsInfoModel.class, result);
				int resultCode = ResultCodeParser.getResponseCode(result);
				Message msg = obtainMessage();
				// Message 0 carries the result code in arg1; case 0 of processHandlerMsg maps it
				// to a load state.
				msg.what = 0;
				msg.arg1 = resultCode;
				sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Written by the worker in loadGoodsInfo and read on the UI thread. It stays null until the
	 * first load returns.
	 */
	private ShopsGoodsInfoModel goodsInfo;
	// 不含视频的图集数据源
	private ArrayList<ShopsGoodsGalleryListModel> galleryList;
	/**
	 * Only one timer is meant to exist; startRushCountdown cancels the previous one before
	 * creating a new one.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Seconds left in the countdown. onTick decrements it itself instead of using the milliseconds
	 * the timer reports.
	 */
	private long rushLeftTime;

	private void fillGoodsInfo() {
		// Called only from case 0 of processHandlerMsg after a result code of 100.
		initGallery();
		goodsNameText.setText(goodsInfo.getGoods_name());

		// 设置所有活动商品的价格
		String price = goodsInfo.getMember_price();
		String goodsActivity = goodsInfo.getGoods_activity();
		// Price rules with time left: activities "2" and "3" show goods_point to two decimals, and
		// activity "1" shows discount × member price × 0.1. For example, discount "8.5" and member
		// price "100" give 8.5 × 100 × 0.1 = 85, formatted to two decimals. Without time left, or
		// for other activity values, the member price is kept.
		int time = NumberUtils.parseIntOrDefault(goodsInfo.getLeft_time(), 0);
		if ("2".equals(goodsActivity) || "3".equals(goodsActivity)) {
			if (time > 0) {
				price = NumberUtils.formatDecimal(NumberUtils.parseDoubleOrDefault(goodsInfo.getGoods_point(), 0), 2);
			} else {
				price = goodsInfo.getMember_price();
			}
		} else if ("1".equals(goodsActivity)) {
			if (time > 0) {
				price = NumberUtils.formatDecimal(NumberUtils.parseDoubleOrDefault(goodsInfo.getDiscount(), 0) * NumberUtils
						.parseDoubleOrDefault(goodsInfo.getMember_price(), 0) * 0.1, 2);
			} else {
				price = goodsInfo.getMember_price();
			}
		}
		String rmb = getString(R.string.rmb);
		// The size and bold spans cover only the integer part, from the end of the currency sign
		// up to the first '.'. For example, "¥85.00" enlarges "85". A price without a '.' is
		// enlarged as a whole.
		SpannableStringBuilder priceBuilder = new SpannableStringBuilder(rmb + price);
		int intEnd = price.indexOf(".") < 0 ? price.length() : price.indexOf(".");
		priceBuilder.setSpan(new RelativeSizeSpan(1.6f), rmb.length(),
				rmb.length() + intEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		priceBuilder.setSpan(new StyleSpan(Typeface.BOLD), rmb.length(),
				rmb.length() + intEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		if ("1".equals(goodsActivity)) {
			priceBuilder.append("/");
			// A discount ending in ".00" or ".0" is cut at the dot, so "8.0" shows as "8". "8.5"
			// and "8.50" are kept as they are. For the example above the line reads the currency
			// sign, "85.00", "/8.5" and the discount word.
			priceBuilder.append(goodsInfo.getDiscount().endsWith(".00") || goodsInfo.getDiscount().endsWith(".0")
					? goodsInfo.getDiscount().substring(0, goodsInfo.getDiscount().indexOf(".")) : goodsInfo.getDiscount());
			priceBuilder.append(getString(R.string.discount));
		}
		priceText.setText(priceBuilder);
		markPriceText.setVisibility(View.VISIBLE);
		markPriceText.setText(String.format(getString(R.string.sc_format_price), goodsInfo.getMark_price()));
		markPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// Sale count and mark price are inserted into string-resource format patterns.
		saleNumText.setText(String.format(getString(R.string.mp_format_buy_num), goodsInfo.getSale_num()));
		// 设置秒杀的时间
		startRushCountdown();

		// Exactly one of the spacer and the VR row is visible, depending on whether vr_url is
		// empty.
		if (TextUtils.isEmpty(goodsInfo.getVr_url())) {
			spacingView.setVisibility(View.VISIBLE);
			vrLayout.setVisibility(View.GONE);
		} else {
			spacingView.setVisibility(View.GONE);
			vrLayout.setVisibility(View.VISIBLE);
		}

		// The comment block is hidden for a null or empty comment list; otherwise it is bound to a
		// new adapter on each fill.
		if (goodsInfo.getGoods_comment_list() == null || goodsInfo.getGoods_comment_list().size() <= 0) {
			commentLayout.setVisibility(View.GONE);
		} else {
			commentLayout.setVisibility(View.VISIBLE);
			commentList.setAdapter(new ShopsCommentListAdapter(getPageContext(), goodsInfo.getGoods_comment_list()));
		}

		if ("1".equals(goodsInfo.getIs_collect())) {
			collectImage.setImageResource(R.drawable.goods_collected);
		} else {
			collectImage.setImageResource(R.drawable.goods_collect);
		}

		// The coupon row lives inside the merchant branch, so it can only become visible when
		// merchant info exists. loadCoupons relies on that to read the merchant id.
		if (goodsInfo.getMerchant_info() == null) {
			merchantLayout.setVisibility(View.GONE);
		} else {
			merchantLayout.setVisibility(View.VISIBLE);
			ShopsMerchantInfoModel merchantInfo = goodsInfo.getMerchant_info();
			ImageLoader.getInstance().loadCircleImage(getPageContext(), R.drawable.default_img_round,
					merchantInfo.getMerchant_logo(), merchantLogoView);
			merchantNameText.setText(merchantInfo.getMerchant_name());
			merchantDescText.setText(merchantInfo.getMerchant_desc());
			String goodsCountStr = "(" + merchantInfo.getGoods_count() + ")";
			merchantGoodsCountText.setText(goodsCountStr);
			if (!TextUtils.isEmpty(merchantInfo.getCoupon_name())) {
				couponLayout.setVisibility(View.VISIBLE);
				couponNameText.setText(merchantInfo.getCoupon_name());
			} else {
				couponLayout.setVisibility(View.GONE);
			}
		}

		// 加载详情页
		if (Build.VERSION.SDK_INT >= 17) {
			// Activity.isDestroyed exists only from API 17, so older devices use the base class
			// check. A load result arriving after destruction then does not touch the WebView.
			if (!this.isDestroyed()) {
				loadDetailPage();
			}
		} else {
			if (!isPageDestroyed()) {
				loadDetailPage();
			}
		}

	}

	/**
	 * 设置秒杀时间
	 */
	private void startRushCountdown() {
		// A reload calls this again, so the previous timer is cancelled first; otherwise two
		// timers could both reach onFinish and reload the page.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (!"0".equals(goodsInfo.getGoods_activity())) {
			rushLayout.setVisibility(View.VISIBLE);
			// 设置秒杀百分比
			int rushPercent = (int) NumberUtils.parseFloatOrDefault(goodsInfo.getSale_percent(), 0);
			rushProgress.updateProgress(rushPercent, 0);
			rushProgress.setProgressDesc(getString(R.string.has_robbed) + rushPercent + "%");
			// 设置秒杀时长
			rushLeftTime = NumberUtils.parseIntOrDefault(goodsInfo.getLeft_time(), 0);
			if (rushLeftTime > 0) {
				countDownTimer = new CountDownTimer(rushLeftTime * 1000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// CountDownTimer delivers its first onTick right at start, so the first
						// label already shows one second less than left_time. The label is not
						// updated once the count reaches zero.
						rushLeftTime--;
						if (rushLeftTime > 0) {
							String content = getString(R.string.end_of_distance)
									+ CommonUtils.formatDuration(rushLeftTime);
							rushTimeText.setText(content);
						}
					}

					@Override
					public void onFinish() {
						// After finishing, the page reloads. fillGoodsInfo then calls this method
						// again with the fresh left_time from the server.
						if (countDownTimer != null) {
							countDownTimer.cancel();
						}
						// 刷新页面
						onPageLoad();
					}
				};
				countDownTimer.start();
			} else {
				// With no time left, activity "2" keeps the block and shows the ended text. It
				// detaches the cart and buy listeners and unbinds the popup if one exists. Any
				// other non-zero activity hides the block.
				if ("2".equals(goodsInfo.getGoods_activity())) {
					// 结束后不能点击、也不能选择规格
					rushTimeText.setText(getString(R.string.over));
					addCartText.setOnClickListener(null);
					buyText.setOnClickListener(null);
					if (specificationDialog != null) {
						specificationDialog.unbindListeners();
					}
				} else {
					rushLayout.setVisibility(View.GONE);
				}
			}
		} else {
			rushLayout.setVisibility(View.GONE);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadDetailPage() {
		// The mixed-content setting exists only from API 21, hence the version guard.
		if (Build.VERSION.SDK_INT >= 21) {
			detailWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		WebSettings webSettings = detailWebView.getSettings();
		webSettings.setDomStorageEnabled(true);
		// Wide viewport plus overview mode scale the page to the view's width; single-column
		// layout reflows text to fit.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		detailWebView.getSettings().setJavaScriptEnabled(true);
		// Loads the URL given by the product model; the view is made visible only after the load
		// is started.
		detailWebView.loadUrl(goodsInfo.getGoods_detail_url());
		detailWebView.setVisibility(View.VISIBLE);
	}

	private void initGallery() {
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		int width = ScreenUtils.getScreenWidth(getPageContext());
		// The gallery area is made square, screen width by screen width.
		galleryContainer.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		// 填充数据
		String videoUrl = "";
		String videoImg = "";
		// Only the first item with a video URL becomes the video page; the search stops there.
		for (ShopsGoodsGalleryListModel model : goodsInfo.getGoodsgallerylist()) {
			if (!TextUtils.isEmpty(model.getVideo_url())) {
				videoUrl = model.getVideo_url();
				videoImg = model.getThumb_img();
				break;
			}
		}
		// With a video, page 0 is the video fragment and the radio group is shown. Without one,
		// the pager holds only the gallery fragment and the position label is shown instead.
		if (!TextUtils.isEmpty(videoUrl)) {
			ShopsGoodsVideoFragment videoFragment = new ShopsGoodsVideoFragment();
			Bundle videoBundle = new Bundle();
			videoBundle.putString("video_url", videoUrl);
			videoBundle.putString("video_img", videoImg);
			videoFragment.setArguments(videoBundle);
			fragmentList.add(videoFragment);
			galleryRadioGroup.setVisibility(View.VISIBLE);
			galleryPositionText.setVisibility(View.GONE);
		} else {
			galleryPositionText.setVisibility(View.VISIBLE);
		}

		galleryList = new ArrayList<ShopsGoodsGalleryListModel>();
		// 将筛选出没有视频地址的数据加入到list中
		for (int i = 0; i < goodsInfo.getGoodsgallerylist().size(); i++) {
			if (TextUtils.isEmpty(goodsInfo.getGoodsgallerylist().get(i).getVideo_url())) {
				galleryList.add(goodsInfo.getGoodsgallerylist().get(i));
			}
		}
		// The position label starts at "1" of the count of images without a video. onGalleryPageSelected
		// updates it as position + 1.
		galleryPositionText
				.setText(String.format(getString(R.string.selection_img), "1", galleryList.size() + ""));
		ShopsGoodsGalleryFragment gFragment = new ShopsGoodsGalleryFragment();
		Bundle gBundle = new Bundle();
		gBundle.putInt("width", width);
		gBundle.putSerializable("gallery_list", galleryList);
		gFragment.setArguments(gBundle);
		fragmentList.add(gFragment);
		CommonPSTAdapter gallery = new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), fragmentList);
		// The offscreen limit equals the page count (one or two), so no page is destroyed and
		// rebuilt when swiping.
		galleryPager.setOffscreenPageLimit(fragmentList.size());
		galleryPager.setAdapter(gallery);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The video button selects page 0 and any other button selects page 1. ViewPager ignores a
		// request for the page it already shows, so this and onPageSelected do not call each other
		// endlessly.
		if (checkedId == R.id.rb_goods_info_goods_video) {
			galleryPager.setCurrentItem(0);
			galleryPositionText.setVisibility(View.GONE);
		} else {
			galleryPager.setCurrentItem(1);
			galleryPositionText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Page 0 checks the video button and hides the position label; any other page checks the
		// gallery button and shows the label.
		if (position == 0) {
			galleryRadioGroup.check(R.id.rb_goods_info_goods_video);
			galleryPositionText.setVisibility(View.GONE);
		} else {
			galleryRadioGroup.check(R.id.rb_goods_info_goods_gallery);
			galleryPositionText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The base class's back view and the page's own back icon both finish through
		// finishWithResult.
		case R.id.hh_tv_top_back:
		case R.id.iv_goods_info_back:
			finishWithResult();
			break;
		case R.id.iv_goods_info_collect:
			// Collecting needs a login. Otherwise the login screen is started with request 100,
			// and a successful login reloads the page.
			if (UserSession.isLogin(getPageContext())) {
				collectGoods();
			} else {
				Intent intent = new Intent(getPageContext(), UserLoginActivity.class);
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.iv_goods_info_code:
			showQrCodeDialog();
			break;
		case R.id.tv_goods_info_share:
			// Open popups are closed first so the share window is not stacked over them.
			if (parameterDialog != null && parameterDialog.isShowing()) {
				parameterDialog.dismiss();
			}
			if (couponDialog != null && couponDialog.isShowing()) {
				couponDialog.dismiss();
			}
			if (specificationDialog != null && specificationDialog.isShowing()) {
				specificationDialog.dismiss();
			}
			// The share card uses a bundled logo bitmap together with the server-supplied title,
			// content and URL.
			Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
			HHShareModel shareModel = ShareUtils.buildShareModel(getPageContext(), goodsInfo.getShare_title(),
					goodsInfo.getShare_content(), goodsInfo.getShare_url(), "", logo);
			showShareWindow(shareModel);
			break;
		// 商品优惠券
		case R.id.ll_goods_info_goods_coupon:
			// 初始化优惠券数据
			if (coupons == null || coupons.size() == 0) {
				// Coupons are fetched on the first tap and the cached list is reused afterwards.
				// An empty list is treated like a missing one and fetched again.
				loadCoupons();
			} else {
				showCouponDialog();
			}
			break;
		// 在线客服
		case R.id.tv_goods_info_customer_service:
			if (UserSession.isLogin(getPageContext())) {
				// Chat needs a user_info with a non-empty user id. Otherwise a busy toast is
				// shown.
				if (goodsInfo.getUser_info() != null && !TextUtils.isEmpty(goodsInfo.getUser_info().getUser_id())) {
					RongConnectionManager.startChat(getPageContext(), Conversation.ConversationType.PRIVATE,
							goodsInfo.getUser_info().getUser_id(), goodsInfo.getUser_info().getNick_name());
					String shareUrl = "";
					// The first gallery item's thumbnail is used as the card image. With no
					// gallery items the image URL stays empty.
					if (goodsInfo.getGoodsgallerylist() != null && goodsInfo.getGoodsgallerylist().size() >= 1) {
						shareUrl = goodsInfo.getGoodsgallerylist().get(0).getThumb_img();
					}
					GoodsInfoMessage goodsMessage = new GoodsInfoMessage(goodsInfo.getGoods_name(), shareUrl, "", "3",
							goodsInfo.getGoods_id(), goodsInfo.getMember_price());
					io.rong.imlib.model.Message sendGoodsMessage = io.rong.imlib.model.Message.obtain(
							goodsInfo.getUser_info().getUser_id(), Conversation.ConversationType.PRIVATE, goodsMessage);
					// After opening the chat, a goods card message is sent to the same user. The
					// callbacks only toast success or failure.
					RongIM.getInstance().sendMessage(sendGoodsMessage, null, null,
							new IRongCallback.ISendMessageCallback() {
								@Override
								public void onAttached(io.rong.imlib.model.Message message) {

								}

								@Override
								public void onSuccess(io.rong.imlib.model.Message message) {
									TipUtils.getInstance().showToast(getPageContext(), R.string.rong_send_success);
								}

								@Override
								public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
									TipUtils.getInstance().showToast(getPageContext(), R.string.rong_send_error);
								}
							});
				} else {
					TipUtils.getInstance().showToast(getPageContext(), R.string.customer_service_busy);
				}
			} else {
				Intent intent = new Intent(getPageContext(), UserLoginActivity.class);
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.tv_goods_info_add_shopping_cart:
			// Only activity "0" products reach the popup from this button; initValues already
			// leaves the button unwired in the other cases.
			if ("0".equals(goodsInfo.getGoods_activity())) {
				if (parameterDialog != null && parameterDialog.isShowing()) {
					parameterDialog.dismiss();
				}
				if (couponDialog != null && couponDialog.isShowing()) {
					couponDialog.dismiss();
				}
				if (shareWindow != null && shareWindow.isShowing()) {
					shareWindow.dismiss();
				}
				if (UserSession.isLogin(getPageContext())) {
					// One popup instance is created lazily and reused. Its listener is set once,
					// and bindGoods refreshes its product and mode each time.
					if (specificationDialog == null) {
						specificationDialog = new GoodsBuyPopup(getPageContext());
						specificationDialog.setOnChooseOkListener(ShopsGoodsInfoActivity.this);
					}
					// The mode "1" comes back as the type in onChooseOk and leads to addToCart.
					specificationDialog.bindGoods(goodsInfo, "1", getIntent().getStringExtra("order_source"));
					specificationDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				} else {
					if (specificationDialog != null) {
						specificationDialog.dismiss();
					}
					Intent intent = new Intent(getPageContext(), UserLoginActivity.class);
					startActivityForResult(intent, 100);
				}
			}
			break;
		case R.id.tv_goods_info_buy:
			if (parameterDialog != null && parameterDialog.isShowing()) {
				parameterDialog.dismiss();
			}
			if (couponDialog != null && couponDialog.isShowing()) {
				couponDialog.dismiss();
			}
			if (shareWindow != null && shareWindow.isShowing()) {
				shareWindow.dismiss();
			}
			if (UserSession.isLogin(getPageContext())) {
				if (specificationDialog == null) {
					specificationDialog = new GoodsBuyPopup(getPageContext());
					specificationDialog.setOnChooseOkListener(ShopsGoodsInfoActivity.this);
				}
				// Mode "2" comes back in onChooseOk and opens order confirmation.
				specificationDialog.bindGoods(goodsInfo, "2", getIntent().getStringExtra("order_source"));
				specificationDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			} else {
				if (specificationDialog != null) {
					specificationDialog.dismiss();
				}
				Intent intent = new Intent(getPageContext(), UserLoginActivity.class);
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.tv_goods_info_goods_specification:
			if (parameterDialog != null && parameterDialog.isShowing()) {
				parameterDialog.dismiss();
			}
			if (couponDialog != null && couponDialog.isShowing()) {
				couponDialog.dismiss();
			}
			if (shareWindow != null && shareWindow.isShowing()) {
				shareWindow.dismiss();
			}
			if (UserSession.isLogin(getPageContext())) {
				if (specificationDialog == null) {
					specificationDialog = new GoodsBuyPopup(getPageContext());
					specificationDialog.setOnChooseOkListener(ShopsGoodsInfoActivity.this);
				}
				// Activity products open the popup in mode "2"; ordinary products open it in mode
				// "0".
				specificationDialog.bindGoods(goodsInfo, !"0".equals(goodsInfo.getGoods_activity()) ? "2" : "0",
						getIntent().getStringExtra("order_source"));
				specificationDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			} else {
				if (specificationDialog != null) {
					specificationDialog.dismiss();
				}
				Intent intent = new Intent(getPageContext(), UserLoginActivity.class);
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.tv_goods_info_goods_parameter:
			if (specificationDialog != null && specificationDialog.isShowing()) {
				specificationDialog.dismiss();
			}
			if (couponDialog != null && couponDialog.isShowing()) {
				couponDialog.dismiss();
			}
			if (shareWindow != null && shareWindow.isShowing()) {
				shareWindow.dismiss();
			}
			// The first tap loads parameters on a worker thread, and message 3 opens the popup.
			// Later taps reuse the cached list directly.
			if (goodsParameters == null) {
				loadParameters();
			} else {
				if (parameterDialog == null) {
					parameterDialog = new GoodsParaPopup(getPageContext());
				}
				parameterDialog.setParaData(getPageContext(), goodsParameters);
				parameterDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.tv_goods_info_vr:
			Intent vrIntent = new Intent();
			vrIntent.setAction(Intent.ACTION_VIEW);
			// The VR button is reachable only when fillGoodsInfo has shown the VR row, which
			// requires a non-empty vr_url.
			Uri uri = Uri.parse(goodsInfo.getVr_url());
			vrIntent.setData(uri);
			startActivity(vrIntent);
			break;
		case R.id.tv_goods_info_all_comment:
			Intent intent = new Intent(getPageContext(), ShopsCommentListActivity.class);
			intent.putExtra("goods_id", goodsInfo.getGoods_id());
			startActivity(intent);
			break;
		case R.id.tv_goods_info_merchant_into:
			Intent merchantIntent = new Intent(getPageContext(), ShopsMerchantInfoActivity.class);
			// The merchant button sits in the merchant block, which is hidden when merchant info
			// is null.
			merchantIntent.putExtra("merchant_id", goodsInfo.getMerchant_info().getMerchant_id());
			startActivity(merchantIntent);
			break;
		}
	}

	private void finishWithResult() {
		// RESULT_OK is set when the product is uncollected at exit. Case 10 of processHandlerMsg
		// also sets it after any successful toggle, and that result persists until finish.
		if (goodsInfo != null && "0".equals(goodsInfo.getIs_collect())) {
			setResult(Activity.RESULT_OK);
		}
		finish();
	}

	private void collectGoods() {
		final String userId = UserSession.getUserId(getPageContext());
		// The same call both adds and removes a collection. On success, case 10 flips is_collect
		// locally instead of reloading the product.
		final String goodsId = goodsInfo.getGoods_id();
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = OrderApi.collectGoods(userId, goodsId);
				int resultCode = ResultCodeParser.getResponseCode(result);
				String resultStr = ResponseUtils.getResponseMessage(result);
				if (100 == resultCode) {
					Message msg = obtainMessage();
					msg.what = 10;
					msg.obj = resultStr;
					sendMessage(msg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), resultCode, resultStr);
				}

			}
		}).start();
	}

	// 购物车添加商品
	private void addToCart(final String firstSpecificationValueId, final String secondSpecificationValueId,
			final String buyNum) {
		// The ids are read on the main thread. On success, message 2 shows the server's message
		// text as a toast; failures go through the shared error message.
		final String userId = UserSession.getUserId(getPageContext());
		final String goodsId = goodsInfo.getGoods_id();

		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.add_shop_car_img, false);

		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = OrderApi.addShopCart(userId, goodsId, firstSpecificationValueId,
						secondSpecificationValueId, buyNum);
				// Reads result.shop_cart_count from the JSON response; a missing or non-numeric
				// value is parsed as 0.
				String cartNum = ResultCodeParser.getJsonValue(result, "result", "shop_cart_count");

				String resultStr = ResponseUtils.getResponseMessage(result);
				int resultCode = ResultCodeParser.getResponseCode(result);
				if (100 == resultCode) {
					Message msg = obtainMessage();
					msg.what = 2;
					msg.arg1 = NumberUtils.parseIntOrDefault(cartNum, 0);
					msg.obj = resultStr;
					sendMessage(msg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), resultCode, resultStr);
				}

			}
		}).start();
	}

	/**
	 * Lazily created and reused across taps, so its bound listener and state survive between
	 * openings.
	 */
	private GoodsBuyPopup specificationDialog;
	private GoodsParaPopup parameterDialog;
	/**
	 * Stays null until loadParameters succeeds, and that null check decides whether a tap fetches
	 * or shows.
	 */
	private List<ShopsGoodsParaModel> goodsParameters;
	// 用户优惠券
	private CouponPopup couponDialog;
	/**
	 * Filled by loadCoupons on the worker thread. Successful claims in case 6 remove entries from
	 * it.
	 */
	private List<UserCouponListModel> coupons;

	private void loadParameters() {
		// The progress dialog shown here is closed at the top of processHandlerMsg, whichever
		// message arrives.
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 商品参数接口
				String result = OrderApi.getGoodsParameters(goodsInfo.getGoods_id());
				int resultCode = ResultCodeParser.getResponseCode(result);
				String resultStr = ResponseUtils.getResponseMessage(result);
				if (resultCode == 100) {
					goodsParameters = JsonParseUtils.parseList(ShopsGoodsParaModel.class, result);
					// Message 3 carries the result code and text, and case 3 opens the parameter
					// popup with the list just stored.
					ResponseUtils.sendHandlerMessage(getHandler(), 3, resultCode, resultStr);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), resultCode, resultStr);
				}
			}
		}).start();
	}

	// 加载优惠券
	private void loadCoupons() {
		// Requests page 1 with a page size of 10000, so one call returns the whole list. Unlike
		// the other loaders, no progress dialog is shown.
		final String userId = UserSession.getUserId(getPageContext());
		final String merchantId = goodsInfo.getMerchant_info().getMerchant_id();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserApiUrls.getCouponList(userId, merchantId, 1, 10000);
				int resultCode = ResultCodeParser.getResponseCode(result);
				String resultStr = ResponseUtils.getResponseMessage(result);
				if (resultCode == 100) {
					coupons = JsonParseUtils.parseList(UserCouponListModel.class, result);
					Message msg = obtainMessage();
					msg.what = 5;
					sendMessage(msg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), resultCode, resultStr);
				}
			}
		}).start();

	}

	private void showCouponDialog() {
		// Other popups are closed so only the coupon popup is open.
		if (parameterDialog != null && parameterDialog.isShowing()) {
			parameterDialog.dismiss();
		}
		if (specificationDialog != null && specificationDialog.isShowing()) {
			specificationDialog.dismiss();
		}
		if (couponDialog == null) {
			couponDialog = new CouponPopup(getPageContext());
		}
		if (shareWindow != null && shareWindow.isShowing()) {
			shareWindow.dismiss();
		}
		couponDialog.setCouponData(getPageContext(), coupons, new AdapterViewClickListener() {
			@Override
			public void adapterViewClick(int position, View view) {
				// Claiming needs a login. Otherwise the popup closes and login is started without
				// a request code, so the page is not reloaded afterwards.
				if (UserSession.isLogin(getPageContext())) {
					receiveCoupon(position);
				} else {
					couponDialog.dismiss();
					Intent intent = new Intent(getPageContext(), UserLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		couponDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	// 领取优惠券
	private void receiveCoupon(final int position) {
		final String userId = UserSession.getUserId(getPageContext());
		// position indexes the cached coupon list, so it has to match the list shown in the popup.
		final String couponId = coupons.get(position).getCoupon_id();
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserApiUrls.addUserCoupon(userId, couponId);
				String resultStr = ResponseUtils.getResponseMessage(result);
				int resultCode = ResultCodeParser.getResponseCode(result);
				if (100 == resultCode) {
					Message msg = obtainMessage();
					msg.what = 6;
					msg.obj = resultStr;
					// The claimed position travels in arg1; case 6 removes that coupon from the
					// cache and closes the popup.
					msg.arg1 = position;
					sendMessage(msg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), resultCode, resultStr);
				}
			}
		}).start();
	}

	private void showQrCodeDialog() {
		// The dialog takes six listeners in order: close, save, and four share handlers passing
		// platform codes 2, 0, 1 and 3 to share.
		DialogUtils.showGoodsInfoDialog(getPageContext(), goodsInfo.getQr_code_img(), new HHDialogListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		}, new HHDialogListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				// The QR code is saved right away only when requestPermissionsIfNeeded returns
				// false.
				if (!requestPermissionsIfNeeded(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						getString(R.string.please_open_read))) {
					saveQrCode();
				}
			}
		}, new HHDialogListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				// 分享二维码
				HHShareModel shareModel = new HHShareModel();
				shareModel.setQqShareType(0);
				shareModel.setTitle(goodsInfo.getShare_title());
				shareModel.setImageUrl(goodsInfo.getQr_code_img());
				share(2, shareModel);
			}
		}, new HHDialogListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				// 分享二维码
				HHShareModel shareModel = new HHShareModel();
				shareModel.setTitle(goodsInfo.getShare_title());
				shareModel.setWxShareType(1);
				shareModel.setImageUrl(goodsInfo.getQr_code_img());
				share(0, shareModel);
			}
		}, new HHDialogListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				// 分享二维码
				HHShareModel shareModel = new HHShareModel();
				shareModel.setTitle(goodsInfo.getShare_title());
				shareModel.setWxShareType(1);
				shareModel.setImageUrl(goodsInfo.getQr_code_img());
				share(1, shareModel);
			}
		}, new HHDialogListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				// 分享二维码
				HHShareModel shareModel = new HHShareModel();
				shareModel.setTitle(goodsInfo.getShare_title());
				shareModel.setSinaShareType(1);
				shareModel.setImageUrl(goodsInfo.getQr_code_img());
				share(3, shareModel);
			}
		});
	}

	private void saveQrCode() {
		// The target directory is created if it is missing. The file name is the current time in
		// milliseconds, so repeated saves do not overwrite each other.
		if (!PathUtils.isFileExist(StoragePaths.saveImagePath)) {
			PathUtils.createDirectory(StoragePaths.saveImagePath);
		}
		final String savePath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.downloading, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Downloads on a worker thread. On success the media scan lets gallery apps list
				// the new image, and message 30 toasts the saved path; failure sends 40.
				boolean isSuccess = DownloadUtils.downloadFile(goodsInfo.getQr_code_img(), savePath);
				Message msg = getHandler().obtainMessage();
				if (isSuccess) {
					msg.what = 30;
					msg.obj = getString(R.string.down_finish_save_to) + savePath;
					SystemUtils.scanMediaFile(ShopsGoodsInfoActivity.this, savePath);
				} else {
					msg.what = 40;
				}
				sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldT) {
		// Thresholds are raw scroll pixels in t, while padding uses 10dp converted to pixels.
		int dp10 = DensityUtils.dip2px(getPageContext(), 10);
		if (t > 0) {
			// From 50 to 200 the white background fades in with alpha t/200 × 255; t = 100 gives
			// 127 and t = 150 gives 191. Scroll offsets from 1 to 50 change nothing, so the bar
			// keeps its previous look.
			if (t > 50 && t < 200) {
				float scale = (float) t / 200;
				int alpha = (int) (scale * 255);
				topBarLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
				// Past 120 the icons switch to their dark variants and the title appears. The
				// collect icon follows is_collect in every branch.
				if (t > 120) {
					backImage.setImageResource(R.drawable.base_back_black);
					backImage.setPadding(0, 0, 0, 0);
					titleText.setVisibility(View.VISIBLE);
					codeImage.setPadding(dp10, dp10, dp10, dp10);
					codeImage.setImageResource(R.drawable.goods_code_back);
					collectImage.setPadding(dp10, dp10, dp10, dp10);
					if ("1".equals(goodsInfo.getIs_collect())) {
						collectImage.setImageResource(R.drawable.goods_collected_black);
					} else {
						collectImage.setImageResource(R.drawable.goods_collect_black);
					}
				} else {
					backImage.setPadding(dp10 / 2, dp10, dp10, dp10);
					backImage.setImageResource(R.drawable.top_back_black);
					titleText.setVisibility(View.GONE);
					codeImage.setPadding(dp10 / 2, dp10, dp10, dp10);
					codeImage.setImageResource(R.drawable.goods_code);
					collectImage.setPadding(dp10, dp10, dp10 / 2, dp10);
					if ("1".equals(goodsInfo.getIs_collect())) {
						collectImage.setImageResource(R.drawable.goods_collected);
					} else {
						collectImage.setImageResource(R.drawable.goods_collect);
					}
				}
			} else if (t >= 200) {
				// At 200 and beyond the bar is fully white with the dark icon set.
				topBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
				backImage.setPadding(0, 0, 0, 0);
				backImage.setImageResource(R.drawable.base_back_black);
				titleText.setVisibility(View.VISIBLE);
				codeImage.setPadding(dp10, dp10, dp10, dp10);
				codeImage.setImageResource(R.drawable.goods_code_back);
				collectImage.setPadding(dp10, dp10, dp10, dp10);
				if ("1".equals(goodsInfo.getIs_collect())) {
					collectImage.setImageResource(R.drawable.goods_collected_black);
				} else {
					collectImage.setImageResource(R.drawable.goods_collect_black);
				}
			}
		} else {
			// At the top the bar is fully transparent and the light icon set returns.
			topBarLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
			backImage.setPadding(dp10 / 2, dp10, dp10, dp10);
			backImage.setImageResource(R.drawable.top_back_black);
			titleText.setVisibility(View.GONE);
			codeImage.setPadding(dp10 / 2, dp10, dp10, dp10);
			codeImage.setImageResource(R.drawable.goods_code);
			collectImage.setPadding(dp10, dp10, dp10 / 2, dp10);
			if ("1".equals(goodsInfo.getIs_collect())) {
				collectImage.setImageResource(R.drawable.goods_collected);
			} else {
				collectImage.setImageResource(R.drawable.goods_collect);
			}
		}
	}

	@Override
	public void onGalleryPageSelected(int position) {
		// Called by the gallery fragment with a position inside galleryList, so the video page is
		// not counted. Position 2 of five images shows "3" and "5".
		galleryPositionText.setText(
				String.format(getString(R.string.selection_img), (position + 1) + "", galleryList.size() + ""));
	}

	/**
	 * @param type
	 *            "1" 加入购物车，"2" 立即购买
	 * @param buyNum
	 *            购买数量
	 * @param firstSpecificationId
	 *            第一个规格值的位置，-1 表示未选择
	 * @param secondSpecificationId
	 *            第二个规格值的位置，-1 表示未选择
	 */
	@Override
	public void onChooseOk(String type, int buyNum, int firstSpecificationId, int secondSpecificationId) {
		// An index of -1 sends value id "0". Otherwise the index picks from the value list of
		// specification group 0 or 1. For first = 1 and second = -1, the first id is the value at
		// index 1 of group 0 and the second stays "0".
		String firstSpecificationValueId = "0";
		if (firstSpecificationId > -1) {
			firstSpecificationValueId = goodsInfo.getSpecification().get(0).getSpecification_value_list()
					.get(firstSpecificationId).getSpecification_value_id();
		}
		String secondSpecificationValueId = "0";
		if (secondSpecificationId > -1) {
			secondSpecificationValueId = goodsInfo.getSpecification().get(1).getSpecification_value_list()
					.get(secondSpecificationId).getSpecification_value_id();
		}
		// Type "1" posts to the cart. Type "2" opens order confirmation with request 20 and a
		// serialized map of goods id, both value ids and the count.
		if ("1".equals(type)) {
			addToCart(firstSpecificationValueId, secondSpecificationValueId, buyNum + "");
		} else if ("2".equals(type)) {
			Intent intent = new Intent(getPageContext(), ShopsShopCartOrderConfirmActivity.class);
			Map<String, String> map = new HashMap<String, String>();
			map.put("goods_id", goodsInfo.getGoods_id());
			map.put("first_specification_value_id", firstSpecificationValueId);
			map.put("second_specification_value_id", secondSpecificationValueId);
			map.put("buy_num", buyNum + "");
			intent.putExtra("from", "1");
			intent.putExtra("map", (Serializable) map);
			intent.putExtra("order_source", getIntent().getStringExtra("order_source"));
			// key_id is forwarded only when order_source is "3"; otherwise "0" is sent.
			intent.putExtra("key_id",
					"3".equals(getIntent().getStringExtra("order_source")) ? getIntent().getStringExtra("key_id") : "0");
			startActivityForResult(intent, 20);
		}
		// The popup is closed in every case, including unknown types. It is non-null here because
		// this callback comes from it.
		specificationDialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through finishWithResult, so the caller gets the same result
		// as with the back icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void processHandlerMsg(Message msg) {
		// Every message first closes any progress dialog, so each worker above has to send exactly
		// one message to clear its own dialog.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		// 商品信息加载完成
		case 0:
			// Network and parse errors show the failed state, 100 shows the page and fills it, and
			// any other code shows the no-data state.
			switch (msg.arg1) {
			case ResultCodeParser.NET_ERROR:
			case ResultCodeParser.PARSE_ERROR:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				fillGoodsInfo();
				break;
			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		case 30:
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			break;
		case 40:
			TipUtils.getInstance().showToast(getPageContext(), R.string.down_image_failed);
			break;
		// Shared error path from ResponseUtils.sendErrorMessage: network errors get a fixed toast,
		// and other codes toast the server message in obj.
		case ResponseUtils.MSG_ERROR:
			switch (msg.arg1) {
			case ResultCodeParser.NET_ERROR:
				TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;
			default:
				TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
				break;
			}
			break;
		case 2:
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			break;
		case 3:
			if (parameterDialog == null) {
				parameterDialog = new GoodsParaPopup(getPageContext());
			}
			parameterDialog.setParaData(getPageContext(), goodsParameters);
			parameterDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		case 5:
			showCouponDialog();
			break;
		case 6:
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// Removes the claimed coupon by the position sent from receiveCoupon.
			coupons.remove(msg.arg1);
			couponDialog.dismiss();
			break;
		case 10:
			// The result is set on every successful toggle, whichever direction, so the caller can
			// refresh its list.
			setResult(Activity.RESULT_OK);
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			if ("1".equals(goodsInfo.getIs_collect())) {
				goodsInfo.setIs_collect("0");
				collectImage.setImageResource(R.drawable.goods_collect);
			} else {
				goodsInfo.setIs_collect("1");
				collectImage.setImageResource(R.drawable.goods_collected);
			}
			break;
		}
	}

}
