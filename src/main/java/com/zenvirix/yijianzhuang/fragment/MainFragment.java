/*
 * Builds a home screen: a top bar with a district picker, search, share and scan; a list header
 * with a banner, a module grid, a new-user image and four horizontal goods rows, one of them a
 * rush-buy row with a countdown; and below that a two-column list of special goods that loads 30
 * at a time. requestPageData fetches on a background thread, stores the parsed MainPageModel and
 * pageSize in fields, and posts message 0. processHandlerMsg then runs bindPageData on the handler
 * to fill every section from that shared model. A one-shot AMap fix, or a district chosen in the
 * map screen, goes through locateDistrict, which posts message 1; that message saves the district
 * id and reloads.
 */
package com.zenvirix.yijianzhuang.fragment;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.adapter.HHMultiItemRowListAdapter;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.zenvirix.huahansoftcustomviewutils.banner.holder.BannerHolderCreator;
import com.zenvirix.huahansoftcustomviewutils.banner.holder.BannerViewHolder;
import com.zenvirix.huahansoftcustomviewutils.banner.view.BannerView;
import com.zenvirix.utils.qrcode.CaptureActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.main.MainGoodsAdapter;
import com.zenvirix.yijianzhuang.adapter.main.MainModuleAdapter;
import com.zenvirix.yijianzhuang.api.RequestBuilder;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.BaseAdModel;
import com.zenvirix.yijianzhuang.model.main.MainGoodsModel;
import com.zenvirix.yijianzhuang.model.main.MainPageModel;
import com.zenvirix.yijianzhuang.ui.construction.UserFindWorkerListActivity;
import com.zenvirix.yijianzhuang.ui.entering.EnteringMainActivity;
import com.zenvirix.yijianzhuang.ui.main.LuckTurnTableActivity;
import com.zenvirix.yijianzhuang.ui.main.MainMapSearchResultActivity;
import com.zenvirix.yijianzhuang.ui.main.MainShareActivity;
import com.zenvirix.yijianzhuang.ui.main.PumpRedBagActivity;
import com.zenvirix.yijianzhuang.ui.merchant.ShopsMerchantListActivity;
import com.zenvirix.yijianzhuang.ui.merchant.ShopsNearByListActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopsGoodsClassActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopsGoodsListActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopsRushBuyActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopsSearchGoodsActivity;
import com.zenvirix.yijianzhuang.ui.user.login.UserLoginActivity;
import com.zenvirix.yijianzhuang.utils.CommonUtils;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;
import com.zenvirix.yijianzhuang.utils.banner.AdClickHandler;
import com.zenvirix.yijianzhuang.utils.banner.UrlBannerHolder;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class MainFragment extends HHBaseDataFragment implements OnClickListener,
		OnScrollListener, OnItemClickListener, HHRefreshListView.OnRefreshListener, AdapterViewClickListener {

	private BannerView bannerView;// 广告位置
	/** 功能模块 */
	private HHAtMostGridView moduleGrid;
	private ImageView newPeopleRewardImage;
	/** 各栏目的标题文字和分隔线 */
	private TextView newRecommendTitle, guessLikeTitle, spikeTitle,
			spikeMoreText, fightGroupTitle, daySpecialTitle, newRecommendLine,
			guessLikeLine, spikeLine, fightGroupLine;
	private LinearLayout newRecommendLayout, guessLikeLayout, spikeLayout,
			fightGroupLayout, countDownLayout;
	/** 倒计时小时，分钟，秒的textview */
	private TextView hourText, minuteText, secondText;
	/** 商品列表 */
	private HHRefreshListView goodsListView;
	private TextView chooseCityText;
	/**
	 * Number of special goods in the latest successful response. It is set in requestPageData, and
	 * 0 when the list is null. A value of exactly 30 is read as a full page: it keeps the footer
	 * and lets scrolling request the next page.
	 */
	private int pageSize = 0;
	/** 下一页是否正在加载 */
	private boolean loadingMore = false;
	/**
	 * Footer is inflated once on the first full page and reused. It is attached only while the
	 * last page held 30 goods.
	 */
	private View footerView;
	/**
	 * Backing list for the special-goods adapter. It is cleared and refilled on page 1 and
	 * appended to on later pages, and openGoodsDetail indexes into it directly.
	 */
	private List<MainGoodsModel> goodsList;// 商品集合

	/**
	 * Written by onScroll and compared in onScrollStateChanged with goodsAdapter.getCount() to
	 * detect that the end of the list has been reached.
	 */
	private int lastVisiblePosition = 0;

	/** 页面模型 */
	private MainPageModel pageModel;

	/**
	 * Wraps a MainGoodsAdapter in a two-per-row adapter with a 10dp gap. It is only created on a
	 * first page that has goods, and onScrollStateChanged reads it.
	 */
	private HHMultiItemRowListAdapter goodsAdapter;

	// 声明AMapLocationClient类对象
	AMapLocationClient locationClient = null;

	public AMapLocationClientOption locationOption = null;

	/**
	 * Holds the district id from the last successful locateDistrict lookup until message 1 saves
	 * it. requestPageData overwrites it with the stored session value before each request.
	 */
	private String districtId = "0";

	/**
	 * requestPageData starts a request only while this is true. processHandlerMsg clears it on a
	 * successful result, and bindPageData sets it back as its last step.
	 */
	private boolean canLoad = true;
	/**
	 * Stays true until an accepted location fix arrives, so each onResume before that asks for
	 * permissions again and restarts locating.
	 */
	private boolean needLocate = true;

	// 声明定位回调监听器
	public AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(final AMapLocation location) {
			// Only fixes with error code 0 and non-empty city and district are accepted. Any other
			// result leaves needLocate set and the client running.
			if (null != location && location.getErrorCode() == 0
					&& !TextUtils.isEmpty(location.getCity())
					&& !TextUtils.isEmpty(location.getDistrict())) {
				// Cleared first, so later onResume calls do not start another location client once
				// a usable fix has arrived.
				needLocate = false;
				location.getLocationType();// 获取当前定位结果来源，如网络定位结果，详见定位类型表
				location.getAccuracy();// 获取精度信息
				final double latitude = location.getLatitude();// 获取纬度
				final double longitude = location.getLongitude();// 获取经度
				final String city = location.getCity();// 城市信息
				final String district = location.getDistrict();// 区县信息

				// With no district stored yet, the fix is applied straight away. With a stored
				// district, a prompt appears only when the city or the district differs from it;
				// an identical location changes nothing.
				if (TextUtils.isEmpty(UserSession.getDistrictName(getPageContext()))) {
					chooseCityText.setText(district);
					locateDistrict(latitude, longitude, district);
					UserSession.putValue(
							getPageContext(), "district_name", district);
					UserSession.putValue(getPageContext(), "city_name", city);
					UserSession.putValue(getPageContext(), "la", latitude + "");
					UserSession.putValue(getPageContext(), "lo",
							longitude + "");
				} else if (!city.equals(UserSession.getCityName(getPageContext()))
						|| !district.equals(UserSession.getDistrictName(getPageContext()))) {
					// Confirming stores the new district, city and coordinates and resolves its
					// id. Cancelling only closes the dialog, so the stored district stays in use.
					DialogUtils.showConfirmDialog(getPageContext(), String.format(
							getString(R.string.is_change_location), district),
							new HHDialogListener() {

								@Override
								public void onClick(Dialog dialog, View v) {

									chooseCityText.setText(district);
									UserSession.putValue(
											getPageContext(),
											"district_name", district);
									UserSession.putValue(getPageContext(),
											"city_name", city);
									UserSession.putValue(
											getPageContext(), "la", latitude
													+ "");
									UserSession.putValue(getPageContext(),
											"lo", longitude + "");

									locateDistrict(latitude, longitude,
											district);

									dialog.dismiss();
								}
							}, new HHDialogListener() {

								@Override
								public void onClick(Dialog dialog, View v) {
									dialog.dismiss();
								}
							}, true);
				}
				// Stops the client after any accepted fix, whether or not the district changed.
				locationClient.stopLocation();

			}
		}
	};

	@Override
	public boolean initOnCreate() {
		// Replaces the base top layout with a 48dp-high bar. Search, district, share and scan
		// clicks all go to this fragment's onClick.
		getBaseTopLayout().removeAllViews();
		// 标题布局
		View topView = View.inflate(getPageContext(),
				R.layout.fragment_main_top, null);
		LinearLayout searLayout = findView(topView, R.id.ll_main_search);
		chooseCityText = findView(topView, R.id.tv_main_choose_city);
		TextView shareText = findView(topView, R.id.tv_main_share);
		TextView scanText = findView(topView, R.id.tv_main_scan);
		topView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dip2px(
						getPageContext(), 48)));
		getBaseTopLayout().setOrientation(LinearLayout.VERTICAL);
		getBaseTopLayout().addView(topView);
		searLayout.setOnClickListener(this);
		chooseCityText.setOnClickListener(this);
		shareText.setOnClickListener(this);
		scanText.setOnClickListener(this);
		// Tapping the no-data view switches back to the loading state, which lets the base
		// fragment retry the page load.
		getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						changeLoadState(HHLoadState.LOADING);
					}
				}, false);
		return false;
	}

	@Override
	public void onPageLoad() {
		// Used for the first load, pull-to-refresh and paging alike. The caller sets pageIndex
		// beforehand.
		requestPageData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the rush-buy countdown so that its onFinish cannot start another page request
		// after the fragment is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When requestPermissionsIfNeeded returns false, locating starts at once. Otherwise
		// nothing starts here, and the next onResume with needLocate still true checks again.
		if (needLocate) {
			if (!requestPermissionsIfNeeded(
					new String[] {
							permission.READ_EXTERNAL_STORAGE,
							permission.WRITE_EXTERNAL_STORAGE,
							permission.ACCESS_COARSE_LOCATION,
							permission.ACCESS_FINE_LOCATION,
							permission.READ_PHONE_STATE },
					getString(R.string.please_open_gps_and_storage))) {
				startLocation();
			}
		}

	}

	@Override
	public View initView() {
		View rootView = View.inflate(
				getPageContext(), R.layout.fragment_main, null);
		// 请求之后得listView
		goodsListView = findView(rootView, R.id.lv_main_goods_list);
		// 内容商品列表
		View headView = View.inflate(getPageContext(),
				R.layout.fragment_main_head, null);
		bannerView = findView(headView, R.id.bv_main_advert);

		moduleGrid = findView(headView, R.id.gv_main_module);
		newPeopleRewardImage = findView(headView, R.id.img_main_new_people_reward);
		newRecommendTitle = findView(headView, R.id.tv_main_new_recommend);
		// 新品推荐文字，布局
		newRecommendLayout = findView(headView, R.id.ll_main_new_recommend);

		guessLikeTitle = findView(headView, R.id.tv_main_guess_like);
		guessLikeLayout = findView(headView, R.id.ll_main_guess_like);

		spikeTitle = findView(headView, R.id.tv_main_spike);
		spikeMoreText = findView(headView, R.id.tv_main_spike_more);
		spikeLayout = findView(headView, R.id.ll_main_spike);

		fightGroupTitle = findView(headView, R.id.tv_main_fight_group);
		fightGroupLayout = findView(headView, R.id.ll_main_fight_group);
		daySpecialTitle = findView(headView, R.id.tv_main_day_special);
		newRecommendLine = findView(headView, R.id.tv_main_new_recommend_line);
		guessLikeLine = findView(headView, R.id.tv_main_guess_like_line);
		spikeLine = findView(headView, R.id.tv_main_spike_line);
		fightGroupLine = findView(headView, R.id.tv_main_fight_group_line);
		// 倒计时小时，分钟，秒的textview
		hourText = findView(headView, R.id.tv_main_hour);
		minuteText = findView(headView, R.id.tv_main_minute);
		secondText = findView(headView, R.id.tv_main_second);
		countDownLayout = findView(headView, R.id.ll_main_count_down);

		// Every section except the special goods sits in this header, so it scrolls with the list.
		// onScroll subtracts the header count when it computes the last position.
		goodsListView.addHeaderView(headView);
		goodsListView.setDividerHeight(0);
		return rootView;
	}

	@Override
	public void initValues() {
		// Shows the saved district at once, before any location fix or network response arrives.
		if (!TextUtils.isEmpty(UserSession.getDistrictName(getPageContext()))) {
			chooseCityText.setText(UserSession.getDistrictName(getPageContext()));
		}

	}

	@Override
	public void initListeners() {
		spikeMoreText.setOnClickListener(this);
		newRecommendTitle.setOnClickListener(this);
		guessLikeTitle.setOnClickListener(this);
		spikeTitle.setOnClickListener(this);
		fightGroupTitle.setOnClickListener(this);
		daySpecialTitle.setOnClickListener(this);
		goodsListView.setOnRefreshListener(this);
		goodsListView.setOnScrollListener(this);
		moduleGrid.setOnItemClickListener(this);
		newPeopleRewardImage.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

			case R.id.ll_main_search:
				// 搜索页面
				intent = new Intent(getPageContext(),
						ShopsSearchGoodsActivity.class);
				intent.putExtra("type", "50");
				startActivity(intent);
				break;
			case R.id.tv_main_choose_city:
				// The district picker opens only when requestPermissionsIfNeeded returns false for
				// the location and phone-state permissions.
				if (!requestPermissionsIfNeeded(new String[] {
						permission.ACCESS_COARSE_LOCATION,
						permission.ACCESS_FINE_LOCATION,
						permission.READ_PHONE_STATE },
						getString(R.string.please_open_gps))) {
					// Request code 10 is matched in onActivityResult to read the chosen district.
					startActivityForResult(new Intent(getPageContext(),
							MainMapSearchResultActivity.class), 10);
				}

				break;
			case R.id.tv_main_scan:
				if (!requestPermissionsIfNeeded(new String[] { permission.CAMERA },
						getString(R.string.camera_permission))) {
					startActivity(new Intent(getPageContext(),
							CaptureActivity.class));
				}

				break;
			case R.id.tv_main_share:
				// 分享
				startActivity(new Intent(getPageContext(),
						MainShareActivity.class));
				break;
			// 新品推荐
			case R.id.tv_main_new_recommend:
				intent = new Intent(getPageContext(),
						ShopsGoodsListActivity.class);
				intent.putExtra("type", "5");
				intent.putExtra("merchant_id", "0");
				startActivity(intent);
				break;
			// 猜你喜欢
			case R.id.tv_main_guess_like:
				intent = new Intent(getPageContext(),
						ShopsGoodsListActivity.class);
				intent.putExtra("type", "6");
				intent.putExtra("merchant_id", "0");
				startActivity(intent);
				break;
			// 拼团
			case R.id.tv_main_fight_group:
				intent = new Intent(getPageContext(),
						ShopsGoodsListActivity.class);
				intent.putExtra("type", "8");
				intent.putExtra("merchant_id", "0");
				startActivity(intent);
				break;
			// 秒杀
			case R.id.tv_main_spike_more:
				intent = new Intent(getPageContext(), ShopsRushBuyActivity.class);
				startActivity(intent);
				break;
			case R.id.img_main_new_people_reward:
				startActivity(new Intent(getPageContext(),
						PumpRedBagActivity.class));
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity result = getActivity();
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				// The picker's reply carries the district name in district_name and coordinates in
				// lat and lon. The coordinates default to 0 when they are missing, and the lookup
				// still runs with them.
				case 10:
					if (data != null) {
						chooseCityText.setText(data
								.getStringExtra("district_name"));
						locateDistrict(data.getDoubleExtra("lat", 0), data
								.getDoubleExtra("lon", 0), data
								.getStringExtra("district_name"));
					}
					break;

				default:
					break;
			}
		}



	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent;
		// Grid positions are fixed and do not depend on module ids. Position 0 opens
		// EnteringMainActivity for a logged-in user and the login screen for anyone else; 2, 3, 6
		// and 7 open the goods list with types 4, 3, 1 and 2.
		switch (position) {
			case 0:
				if (UserSession.isLogin(getPageContext())) {
					startActivity(new Intent(getPageContext(),
							EnteringMainActivity.class));
				} else {
					startActivity(new Intent(getPageContext(),
							UserLoginActivity.class));
				}
				break;
			case 1:
				startActivity(new Intent(getPageContext(),
						UserFindWorkerListActivity.class));
				break;
			case 2:
				intent = new Intent(getPageContext(),
						ShopsGoodsListActivity.class);
				intent.putExtra("type", "4");
				intent.putExtra("merchant_id", "0");
				// Positions 2 and 3 read module_id from the module list at that same index, so the
				// server's module order must match the order of these cases.
				intent.putExtra("module_id",
						pageModel.getModule_list().get(position).getModule_id());

				startActivity(intent);
				break;
			case 3:
				intent = new Intent(getPageContext(),
						ShopsGoodsListActivity.class);
				intent.putExtra("type", "3");
				intent.putExtra("merchant_id", "0");
				intent.putExtra("module_id",
						pageModel.getModule_list().get(position).getModule_id());
				startActivity(intent);
				break;
			case 4:
				if (!requestPermissionsIfNeeded(new String[] {
						permission.ACCESS_FINE_LOCATION,
						permission.ACCESS_COARSE_LOCATION,
						permission.ACCESS_FINE_LOCATION },
						getString(R.string.location_permission))) {
					startActivity(new Intent(getPageContext(),
							ShopsNearByListActivity.class));
				}

				break;

			case 5:
				startActivity(new Intent(getPageContext(),
						ShopsMerchantListActivity.class));// 入驻商家列表
				break;
			case 6:
				intent = new Intent(getPageContext(),
						ShopsGoodsListActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("merchant_id", "0");
				startActivity(intent);
				break;
			case 7:
				intent = new Intent(getPageContext(),
						ShopsGoodsListActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("merchant_id", "0");
				startActivity(intent);
				break;
			case 8:
				startActivity(new Intent(getPageContext(), LuckTurnTableActivity.class));
				break;
			//全部分类
			case 9:
				intent = new Intent(getPageContext(),
						ShopsGoodsClassActivity.class);
				intent.putExtra("merchant_id", "0");
				intent.putExtra("from", "2");
				startActivity(intent);
				break;
		}

	}

	@Override
	public void adapterViewClick(int position, View view) {

	}

	/**
	 * 首页数据绑定
	 */
	private void bindPageData() {
		// Ends any pull-to-refresh animation first, for every result, whether it is a first page
		// or a later one.
		if (null != goodsListView) {
			goodsListView.onRefreshComplete();
		}
		// A page with fewer than 30 goods is treated as the last one, so the footer comes off. For
		// example, a second page of 12 goods removes it.
		if (null != footerView && goodsListView.getFooterViewsCount() > 0) {
			if (pageSize != 30) {
				goodsListView.removeFooterView(footerView);
			}
		}

		// A null special list on page 1 still shows success, because the header sections below are
		// filled anyway. On a later page it only shows a network-error toast.
		if (pageModel.getSpecial_list() == null) {
			if (pageIndex == 1) {
				changeLoadState(HHLoadState.SUCCESS);
			} else {
				TipUtils
						.getInstance().showToast(
								getPageContext(), R.string.hh_net_error);
			}
		} else {
			// On the first page an empty list replaces the adapter with an empty one and shows
			// success; on later pages it keeps the goods and shows a no-more-data tip.
			if (pageModel.getSpecial_list().size() == 0) {
				if (pageIndex == 1) {
					// 没有商品时显示空列表
					MainGoodsAdapter adapter = new MainGoodsAdapter(
							getPageContext(), new ArrayList<MainGoodsModel>());
					goodsListView.setAdapter(adapter);
					changeLoadState(HHLoadState.SUCCESS);
				} else {
					TipUtils
							.getInstance().showToast(getPageContext(), R.string.no_more_data);
				}
			} else {
				// 成功加载,并且获取到数据
				if (pageIndex == 1) {
					// A first page with goods replaces the whole adapter. This handles both the
					// initial load and pull-to-refresh back to page 1.
					changeLoadState(HHLoadState.SUCCESS);
					if (goodsList == null) {
						goodsList = new ArrayList<>();
					} else {
						goodsList.clear();
					}
					goodsList.addAll(pageModel.getSpecial_list());
					// 本页数据满30条时添加footerView
					if (pageSize == 30 && goodsListView.getFooterViewsCount() == 0) {
						// The footer is added only when none is attached, so repeated refreshes
						// never stack several footers.
						if (null == footerView) {
							footerView = View.inflate(getPageContext(),
									R.layout.hh_include_footer, null);
						}
						goodsListView.addFooterView(footerView);
					}

					MainGoodsAdapter adapter = new MainGoodsAdapter(getPageContext(), goodsList);
					goodsAdapter = new HHMultiItemRowListAdapter(getPageContext(), adapter, 2, DensityUtils.dip2px(getPageContext(), 10), new GoodsItemClickListener());
					goodsListView.setAdapter(goodsAdapter);
				} else {
					// Later pages reuse the adapter from page 1 and only add to goodsList before
					// notifying it.
					goodsList.addAll(pageModel.getSpecial_list());
					goodsAdapter.notifyDataSetChanged();
				}
			}
		}

		// 获取显示倒计时的秒杀商品
		if (NumberUtils.parseIntOrDefault(pageModel.getCount_down(), 0) > 0) {
			// A count_down above 0 seconds rebuilds the rush-buy row and restarts the timer. A
			// missing, non-numeric or zero value parses to 0 and hides the whole row.
			fillRushBuyList();
			startCountDown();
			spikeTitle.setVisibility(View.VISIBLE);
			countDownLayout.setVisibility(View.VISIBLE);
			spikeMoreText.setVisibility(View.VISIBLE);
			spikeLayout.setVisibility(View.VISIBLE);
			spikeLine.setVisibility(View.VISIBLE);
		} else {
			// Cancels any earlier countdown so that its onFinish cannot reload the page once the
			// rush-buy row is hidden.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			spikeTitle.setVisibility(View.GONE);
			countDownLayout.setVisibility(View.GONE);
			spikeMoreText.setVisibility(View.GONE);
			spikeLayout.setVisibility(View.GONE);
			spikeLine.setVisibility(View.GONE);
		}
		setupBanner();
		fillModuleGrid();
		fillRecommendList();
		fillGuessLikeList();
		fillGroupList();
		// Clears any pending Glide load on the reward image before it is reloaded or hidden below.
		Glide.clear(newPeopleRewardImage);
		if (pageModel.getSpecial_list() == null
				|| pageModel.getSpecial_list().size() < 1) {

			daySpecialTitle.setVisibility(View.GONE);
		}
		int width = ScreenUtils.getScreenWidth(getPageContext());
		// The reward image is shown only when is_new_user equals the string "1". A GIF URL,
		// detected by its .gif suffix, goes through Glide as an animated GIF and any other URL
		// goes through ImageLoader.
		if ("1".equals(pageModel.getIs_new_user())) {
			newPeopleRewardImage.setVisibility(View.VISIBLE);
			//优先清除
			Glide.clear(newPeopleRewardImage);
			if (pageModel.getExplain_content().endsWith(".gif")) {
				try {
					Glide.with(getActivity()).load(pageModel.getExplain_content())
							.asGif()
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.error(R.drawable.default_img_3_1)
							.placeholder(R.drawable.default_img_3_1)
							.dontAnimate()
							.override(width, width / 3)
							.into(newPeopleRewardImage);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError error) {
					// An out-of-memory error during the GIF load clears the image cache instead of
					// crashing. The image then stays on its placeholder.
					error.printStackTrace();
					CommonUtils
							.clearImageCache(getPageContext());
				}
			} else {
				ImageLoader.getInstance().loadImage(getPageContext(),
						R.drawable.default_img_3_1,
						pageModel.getExplain_content(),
						newPeopleRewardImage);
			}

		} else {
			newPeopleRewardImage.setVisibility(View.GONE);
		}
		// The image is sized to screen width by one third of it. On a 1080px screen that gives
		// 1080 by 360, the same size the GIF load is overridden to.
		LayoutParams params = new LayoutParams(width, width / 3);
		newPeopleRewardImage.setLayoutParams(params);
		// Setting this last re-enables requestPageData, for refresh, countdown reload and paging
		// alike.
		canLoad = true;
	}

	/**
	 * Only one countdown runs at a time. startCountDown cancels the old one before creating a new
	 * one, and onDestroy and bindPageData cancel it too.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Seconds left in the countdown. The display is built from this counter, decremented once per
	 * tick, rather than from millisUntilFinished.
	 */
	private int countDownSeconds = 0;

	/**
	 * 开始秒杀倒计时
	 */
	private void startCountDown() {
		if (countDownTimer != null) {// 先取消已有的倒计时，再重新计时
			countDownTimer.cancel();
		}
		// The remaining time comes from the server's count_down string in seconds and is parsed
		// with 0 as the fallback.
		countDownSeconds = NumberUtils.parseIntOrDefault(
				pageModel.getCount_down(), 0);
		// The timer runs for the whole countdown in one-second steps. For example, count_down
		// "3725" gives 3725000 ms.
		countDownTimer = new CountDownTimer(countDownSeconds * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// The counter is decremented before it is shown, so the first tick of "3725"
				// displays 3724.
				countDownSeconds--;
				// For 3724: hour 3724/3600 = 1, minute (3724 % 3600)/60 = 2, second 3724 % 60 = 4.
				// Once the counter reaches 0 the fields keep their last values.
				if (countDownSeconds > 0) {
					long hour = countDownSeconds / 3600;
					long minute = ((countDownSeconds % 3600) / 60);
					long second = countDownSeconds % 60;
					// Values up to 9 get a leading zero, so 1, 2 and 4 show as 01, 02 and 04.
					// Hours of 100 or more print in full.
					String hourString = hour <= 9 ? "0" + hour : hour + "";
					String minuteString = minute <= 9 ? "0" + minute : minute
							+ "";
					String secondString = second <= 9 ? "0" + second : second
							+ "";
					hourText.setText(hourString);
					minuteText.setText(minuteString);
					secondText.setText(secondString);
				}
			}

			@Override
			public void onFinish() {
				// When the countdown ends, the page is reloaded from page 1 so that the rush-buy
				// section reflects the server's new state.
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				// Resetting to page 1 makes bindPageData rebuild the goods list instead of
				// appending the fresh first page to it.
				pageIndex = 1;
				requestPageData();
			}
		};
		countDownTimer.start();

	}

	/**
	 * 填充功能模块grid
	 */
	private void fillModuleGrid() {
		// The grid is hidden when the module list is null or empty. Otherwise it gets a new
		// adapter on every bind.
		if (null != pageModel.getModule_list()
				&& pageModel.getModule_list().size() > 0) {
			moduleGrid.setVisibility(View.VISIBLE);
			MainModuleAdapter adapter = new MainModuleAdapter(getPageContext(), pageModel.getModule_list());
			moduleGrid.setAdapter(adapter);
		} else {
			moduleGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载推荐
	 */
	private void fillRecommendList() {
		// 判断新品推荐的数量不为空，不等于0
		if (null != pageModel.getRecommend_list()
				&& pageModel.getRecommend_list().size() > 0) {
			newRecommendTitle.setVisibility(View.VISIBLE);
			newRecommendLayout.setVisibility(View.VISIBLE);
			newRecommendLine.setVisibility(View.VISIBLE);
			// The row is emptied before it is refilled, so repeated binds do not duplicate items.
			newRecommendLayout.removeAllViews();
			for (int i = 0; i < pageModel.getRecommend_list().size(); i++) {
				View view = View.inflate(getPageContext(),
						R.layout.include_main_goods, null);
				ImageView img = findView(view,
						R.id.img_include_main_goods);

				TextView buyText = findView(view,
						R.id.tv_include_main_buy_num);
				TextView nameText = findView(view,
						R.id.tv_include_main_name);
				LinearLayout layout = findView(
						view, R.id.ll_include_main_goods);
				// Each click listener captures its own index and reads the goods id from the
				// current pageModel at the moment of the click.
				final int position = i;
				layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
						intent.putExtra("goods_id", pageModel.getRecommend_list().get(position).getGoods_id());
						intent.putExtra("order_source", "1");
						startActivity(intent);
					}
				});
				buyText.setText(pageModel.getRecommend_list().get(i).getSale_num()
						+ "人购买");
				buyText.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().loadImage(
						getPageContext(),
						R.drawable.default_img,
						pageModel.getRecommend_list().get(i)
								.getGoods_img(), img);
				nameText.setText(pageModel.getRecommend_list().get(i).getGoods_name());
				// Three items fit across the screen after 40dp of spacing. For example, with
				// 1080px and 40dp = 120px, each image is 320 by 320 and each name is 320px wide.
				int width = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils
						.dip2px(getPageContext(), 40)) / 3;
				// 图片的大小，和商品名称的宽度
				FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
						width, width);
				LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
						width, LayoutParams.WRAP_CONTENT);
				nameText.setLayoutParams(nameParams);
				img.setLayoutParams(imgParams);
				// 将这些条目加入到布局当中
				newRecommendLayout.addView(view);
			}
		} else {
			newRecommendTitle.setVisibility(View.GONE);
			newRecommendLayout.setVisibility(View.GONE);
			newRecommendLine.setVisibility(View.GONE);
		}

	}

	/**
	 * 添加猜你喜欢
	 */
	private void fillGuessLikeList() {
		// Guess-like row: same layout, sizing and visibility rules as the recommend row, but built
		// from like_list.
		if (null != pageModel.getLike_list()
				&& pageModel.getLike_list().size() > 0) {
			guessLikeTitle.setVisibility(View.VISIBLE);
			guessLikeLayout.setVisibility(View.VISIBLE);
			guessLikeLine.setVisibility(View.VISIBLE);
			guessLikeLayout.removeAllViews();
			for (int i = 0; i < pageModel.getLike_list().size(); i++) {
				View view = View.inflate(getPageContext(),
						R.layout.include_main_goods, null);
				ImageView img = findView(view,
						R.id.img_include_main_goods);

				TextView buyText = findView(view,
						R.id.tv_include_main_buy_num);
				TextView nameText = findView(view,
						R.id.tv_include_main_name);
				LinearLayout layout = findView(
						view, R.id.ll_include_main_goods);
				final int position = i;
				layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
						intent.putExtra("goods_id", pageModel.getLike_list().get(position).getGoods_id());
						intent.putExtra("order_source", "1");
						startActivity(intent);

					}

				});

				buyText.setText(pageModel.getLike_list().get(i).getSale_num()
						+ "人购买");
				buyText.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().loadImage(
						getPageContext(),
						R.drawable.default_img,
						pageModel.getLike_list().get(i).getGoods_img(), img);
				nameText.setText(pageModel.getLike_list().get(i)
						.getGoods_name());
				int width = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils
						.dip2px(getPageContext(), 40)) / 3;
				// 图片的大小，和商品名称的宽度
				FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
						width, width);
				LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
						width, LayoutParams.WRAP_CONTENT);
				img.setLayoutParams(imgParams);
				nameText.setLayoutParams(nameParams);
				guessLikeLayout.addView(view);
			}
		} else {
			guessLikeTitle.setVisibility(View.GONE);
			guessLikeLayout.setVisibility(View.GONE);
			guessLikeLine.setVisibility(View.GONE);
		}
	}

	/**
	 * 秒杀商品
	 */
	private void fillRushBuyList() {
		// 秒杀倒计时大于0秒时显示秒杀商品
		if (NumberUtils.parseIntOrDefault(pageModel.getCount_down(), 0) > 0) {
			// Shows every part of the rush-buy section. Its items link to goods details with
			// order_source "4", while recommend and guess-like use "1" and group uses "5".
			spikeTitle.setVisibility(View.VISIBLE);
			countDownLayout.setVisibility(View.VISIBLE);
			spikeMoreText.setVisibility(View.VISIBLE);
			spikeLayout.setVisibility(View.VISIBLE);
			spikeLine.setVisibility(View.VISIBLE);
			spikeLayout.removeAllViews();
			// The loop reads rush_buy_list without a null check. Whenever the countdown is
			// positive, a list is expected in the response.
			for (int i = 0; i < pageModel.getRush_buy_list().size(); i++) {
				View view = View.inflate(getPageContext(),
						R.layout.include_main_goods, null);
				ImageView img = findView(view,
						R.id.img_include_main_goods);

				TextView buyText = findView(view,
						R.id.tv_include_main_buy_num);
				TextView nameText = findView(view,
						R.id.tv_include_main_name);
				LinearLayout layout = findView(
						view, R.id.ll_include_main_goods);
				final int position = i;
				layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
						intent.putExtra("goods_id", pageModel.getRush_buy_list().get(position).getGoods_id());
						intent.putExtra("order_source", "4");
						startActivity(intent);
					}
				});
				ImageLoader.getInstance().loadImage(
						getPageContext(),
						R.drawable.default_img,
						pageModel.getRush_buy_list().get(i).getGoods_img(), img);
				nameText.setText(pageModel.getRush_buy_list().get(i)
						.getGoods_name());
				buyText.setText(pageModel.getRush_buy_list().get(i).getSale_num()
						+ "人购买");
				buyText.setVisibility(View.VISIBLE);
				int width = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils
						.dip2px(getPageContext(), 40)) / 3;
				// 图片的大小，和商品名称的宽度
				FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
						width, width);
				LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
						width, LayoutParams.WRAP_CONTENT);
				img.setLayoutParams(imgParams);
				nameText.setLayoutParams(nameParams);
				spikeLayout.addView(view);
			}
		} else {
			spikeLine.setVisibility(View.GONE);
			spikeTitle.setVisibility(View.GONE);
			countDownLayout.setVisibility(View.GONE);
			spikeMoreText.setVisibility(View.GONE);
			spikeLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Group row: same layout and sizing as the other goods rows, built from group_list. Its line,
	 * title and container are hidden when the list is null or empty.
	 */
	private void fillGroupList() {
		// 拼团商品
		if (null != pageModel.getGroup_list()
				&& pageModel.getGroup_list().size() > 0) {
			fightGroupTitle.setVisibility(View.VISIBLE);
			fightGroupLayout.setVisibility(View.VISIBLE);
			fightGroupLine.setVisibility(View.VISIBLE);
			fightGroupLayout.removeAllViews();
			for (int i = 0; i < pageModel.getGroup_list().size(); i++) {
				View view = View.inflate(getPageContext(),
						R.layout.include_main_goods, null);
				ImageView img = findView(view,
						R.id.img_include_main_goods);

				TextView buyText = findView(view,
						R.id.tv_include_main_buy_num);
				TextView nameText = findView(view,
						R.id.tv_include_main_name);
				LinearLayout layout = findView(
						view, R.id.ll_include_main_goods);
				final int position = i;
				layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
						intent.putExtra("goods_id", pageModel.getGroup_list().get(position).getGoods_id());
						intent.putExtra("order_source", "5");
						startActivity(intent);

					}
				});
				buyText.setText(pageModel.getGroup_list().get(i).getSale_num()
						+ "人购买");
				buyText.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().loadImage(
						getPageContext(),
						R.drawable.default_img,
						pageModel.getGroup_list().get(i).getGoods_img(), img);
				nameText.setText(pageModel.getGroup_list().get(i).getGoods_name());
				int width = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils
						.dip2px(getPageContext(), 40)) / 3;
				// 图片的大小，和商品名称的宽度
				FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
						width, width);
				LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
						width, LayoutParams.WRAP_CONTENT);
				img.setLayoutParams(imgParams);
				nameText.setLayoutParams(nameParams);
				fightGroupLayout.addView(view);
			}
		} else {
			fightGroupLine.setVisibility(View.GONE);
			fightGroupTitle.setVisibility(View.GONE);
			fightGroupLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化banner
	 */
	private void setupBanner() {
		// The banner height is two fifths of the screen width. For example, 1080px wide gives
		// 432px high.
		bannerView.setIndicatorRes(R.drawable.banner_indicator_normal_community, R.drawable.banner_indicator_selected_community);
		bannerView.setIndicatorVisible(true);
		int width = ScreenUtils.getScreenWidth(getPageContext());
		LayoutParams params = new LayoutParams(width, width * 2 / 5);
		bannerView.setLayoutParams(params);
		List<String> urls = new ArrayList<>();
		List<BaseAdModel> models;
		if (pageModel.getAdvert_list() == null
				|| pageModel.getAdvert_list().size() == 0) {
			// With no adverts, one empty URL and one blank ad model are supplied, so the banner
			// shows a single placeholder page and the click handler still gets a matching model.
			urls.add("");
			models = new ArrayList<>();
			models.add(new BaseAdModel());
		} else {
			models = pageModel.getAdvert_list();
			for (BaseAdModel adModel : pageModel.getAdvert_list()) {
				urls.add(adModel.getThumb_img());
			}
		}
		// The click handler gets the same model list the URLs were built from, so page indexes
		// line up with ads.
		bannerView.setBannerPageClickListener(new AdClickHandler(
				getPageContext(), models));
		bannerView.setPages(urls,
				new BannerHolderCreator() {
					@Override
					public BannerViewHolder createViewHolder() {
						return create();
					}

					public UrlBannerHolder create() {
						return new UrlBannerHolder(ImageLoader.ImageShape.RECTANGLE,
								R.drawable.default_img_5_2);
					}
				});
		// Auto-scrolling starts only with at least two adverts. A single advert or the placeholder
		// stays still.
		if (null != pageModel && null != pageModel.getAdvert_list()
				&& pageModel.getAdvert_list().size() > 1) {
			bannerView.start();
		}
	}



	/**
	 * 页面请求
	 */
	private void requestPageData() {
		// Requests made while canLoad is false are dropped, not queued.
		if (canLoad) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The district id is read from the session on the worker thread, so the value
					// saved by message 1 is used for the reload that follows.
					districtId = UserSession.getDistrictId(getPageContext());
					String result = RequestBuilder.buildPageRequest(districtId,
							pageIndex, UserSession.getUserId(getPageContext()));
					int code = ResultCodeParser.getResponseCode(result);
					// The model and pageSize are replaced only on code 100. After any other code
					// they keep their previous values.
					if (100 == code) {
						pageModel = JsonParseUtils.parseModel(
								MainPageModel.class, result);
						// 商品列表的数量
						pageSize = pageModel.getSpecial_list() == null ? 0
								: pageModel.getSpecial_list().size();
					}
					// Message 0 is posted for every outcome, with the response code in arg1.
					ResponseUtils.sendHandlerMessage(
							getHandler(), 0, code, "");
				}
			}).start();
		}

	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Closes the progress dialog from locateDistrict or any other caller before any message is
		// handled.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
			// The result of requestPageData is handled here on the handler thread. Only a page-1
			// failure changes the load state.
			case 0:
				// Cleared for every outcome, so scrolling can trigger paging again.
				loadingMore = false;
				// A later page that does not load steps the index back and keeps the shown goods.
				if (msg.arg1 != 100 && pageIndex > 1) {
					pageIndex--;
					TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
					break;
				}
				switch (msg.arg1) {
					case 100:
						changeLoadState(HHLoadState.SUCCESS);
						// Cleared before binding. bindPageData restores it when it finishes.
						canLoad = false;
						bindPageData();
						break;
					// Network and parse errors show the failed state. Any other non-100 code on
					// page 1 shows the no-data view, which retries when tapped.
					case ResultCodeParser.NET_ERROR:
					case ResultCodeParser.PARSE_ERROR:
						changeLoadState(HHLoadState.FAILED);
						break;
					default:
						changeLoadState(HHLoadState.NODATA);
						break;
				}
				break;

			case 1:
				// A successful location lookup is saved first, so the reload that follows reads
				// this district id, then the page loads with the current pageIndex.
				UserSession.putValue(
						getPageContext(), "district_id", districtId);
				requestPageData();
				break;
		}
	}

	// *********以下为商品部分的处理方式*******//
	private int pageIndex = 1;

	/**
	 * 打开商品详情页面
	 */
	private void openGoodsDetail(int position) {
		// 进入商品详情
		Intent intent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
		// The position comes from the two-column wrapper's item listener and indexes goodsList
		// directly.
		intent.putExtra("goods_id", goodsList.get(position).getGoods_id());
		intent.putExtra("order_source", "1");
		startActivity(intent);
	}

	/**
	 * Handed to HHMultiItemRowListAdapter, which reports clicks on individual goods within a row.
	 */
	private class GoodsItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			openGoodsDetail(position);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when the last page was full (30 goods), no page is loading, the
		// list has stopped scrolling and the last visible position equals the adapter count.
		if (pageSize == 30 && !loadingMore
				&& lastVisiblePosition == goodsAdapter.getCount()
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			loadingMore = true;
			this.pageIndex++;
			this.onPageLoad();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		goodsListView.setFirstVisibleItem(firstVisibleItem);
		// Header and footer views are subtracted. For example, first item 10, 6 visible, 2 headers
		// and 1 footer give 13, which triggers paging if the adapter count is 13.
		this.lastVisiblePosition = firstVisibleItem + visibleItemCount
				- goodsListView.getHeaderViewsCount()
				- goodsListView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always restarts at page 1, which makes bindPageData replace the goods
		// instead of appending to them.
		this.pageIndex = 1;
		onPageLoad();
	}

	/**
	 * 根据经纬度获取区县id
	 */
	private void locateDistrict(final double latitude, final double longitude,
								final String cityName) {
		// The progress dialog is dismissed in processHandlerMsg. A failed lookup sends message 2.
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
		// The lookup runs on a worker thread. On code 100 the district id is kept in the field and
		// message 1 is posted; message 1 saves it and reloads.
		new Thread() {
			@Override
			public void run() {
				super.run();
				String result = RequestBuilder.buildLocateRequest(latitude + "",
						longitude + "", cityName,
						UserSession.getUserId(getPageContext()));
				if (100 == ResultCodeParser
						.getResponseCode(result)) {
					// The id is read from the district_id value under result in the response JSON.
					districtId = ResultCodeParser.getJsonValue(
							result, "result", "district_id");
					getHandler().sendEmptyMessage(1);
				} else {
					getHandler().sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * 自动定位
	 */
	private void startLocation() {
		// 初始化定位
		locationClient = new AMapLocationClient(getActivity()
				.getApplicationContext());
		// 设置定位回调监听
		locationClient.setLocationListener(locationListener);
		// 初始化AMapLocationClientOption对象
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置只定位一次
		locationOption.setOnceLocation(true);
		// 给定位客户端对象设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}
}
