/*
 * Shows one merchant's shop page with its header details, a paged two-column goods grid and
 * actions for search, categories, VR, QR code, chat, favourites, navigation and phone. Loading,
 * favourite toggling and QR download each run on a new thread and report back through handler
 * messages, which processHandlerMsg dispatches by what code: 0 for a page load, 10 for a favourite
 * change, 20 or 30 for a download and ResponseUtils.MSG_ERROR for errors. Paging is shared across
 * loadMerchantInfo, the scroll listener and showGoodsList through pageIndex and loadCount, with 30
 * items as a full page. Most click handlers read merchantModel, so they assume a load has already
 * succeeded.
 */
package com.zenvirix.yijianzhuang.ui.merchant;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.DownloadUtils;
import com.albetia.hhbaseutils.PathUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.MediaScanUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.adapter.HHMultiItemRowListAdapter;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.ui.HHShareActivity;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.shops.ShopsGoodsListAdapter;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.config.StoragePaths;
import com.zenvirix.yijianzhuang.model.merchant.ShopsMerchantInfoModel;
import com.zenvirix.yijianzhuang.model.merchant.ShopsMerchantModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsListModel;
import com.zenvirix.yijianzhuang.rong.RongConnectionManager;
import com.zenvirix.yijianzhuang.ui.WebViewHelperActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopsGoodsClassActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopsSearchGoodsActivity;
import com.zenvirix.yijianzhuang.ui.user.login.UserLoginActivity;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ShopsMerchantInfoActivity extends HHShareActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, HHRefreshListView.OnRefreshListener {

	/**
	 * goodsList holds every item shown so far and backs the adapter; fetchedGoods holds only the
	 * page most recently parsed by the loading thread.
	 */
	private List<ShopsGoodsListModel> goodsList, fetchedGoods;
	private ShopsMerchantModel merchantModel;
	/**
	 * Inflated once and reused; added after a full page of 30 arrives on page 1 and removed once a
	 * shorter page arrives.
	 */
	private View footerView;
	/**
	 * pageIndex starts at 1; loadCount is the size of the last fetched page (0 while the next page
	 * loads), and 30 means more pages may exist.
	 */
	private int pageIndex = 1, loadCount = 0, lastVisiblePosition = 0;

	private HHRefreshListView goodsListView;
	private ImageView backImage, classImage, vrImage, logoImage, qrCodeImage, customerServiceImage, merchantBackImage;
	private TextView searchText, nameText, saleNumText, collectText, navigationText, telText;
	private FrameLayout merchantBgLayout;
	private HHMultiItemRowListAdapter goodsAdapter;

	@Override
	public boolean initOnCreate() {
		setTopTitleRes(R.string.merchant_info);
		return false;
	}

	@Override
	public void onPageLoad() {
		loadMerchantInfo();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.shops_activity_merchant_info, null);
		backImage = findView(view,R.id.iv_merchant_info_back);
		searchText = findView(view,R.id.tv_merchant_info_search);
		classImage = findView(view,R.id.iv_merchant_info_class);
		merchantBgLayout = findView(view,R.id.fl_merchant_info_merchant_bg);
		merchantBackImage = findView(view,R.id.iv_merchant_info_merchant_back_img);
		vrImage = findView(view,R.id.iv_merchant_info_vr);
		logoImage = findView(view,R.id.iv_merchant_info_logo);
		nameText = findView(view,R.id.tv_merchant_info_name);
		qrCodeImage = findView(view,R.id.iv_merchant_info_qr_code);
		customerServiceImage = findView(view,R.id.iv_merchant_info_customer_service);
		saleNumText = findView(view,R.id.tv_merchant_info_sale_num);
		goodsListView = findView(view,R.id.lv_merchant_info_goods_list);
		collectText = findView(view,R.id.tv_merchant_info_collect);
		navigationText = findView(view,R.id.tv_merchant_info_navigation);
		telText = findView(view,R.id.tv_merchant_info_tel);
		return view;
	}

	@Override
	public void initValues() {
		getBaseTopLayout().removeAllViews();
		// Reads merchantModel directly, so it needs a parsed merchant response before it runs.
		ShopsMerchantInfoModel shopsMerchantInfoModel = merchantModel.getMerchant_info();
		// The background takes the full screen width at half that height, plus 5dp for the frame:
		// on a 1080px-wide screen the image is 1080x540 and the frame 540px plus 5dp.
		int width = ScreenUtils.getScreenWidth(getPageContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
				width / 2 + DensityUtils.dip2px(getPageContext(), 5.0F));
		merchantBgLayout.setLayoutParams(layoutParams);
		FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(width, width / 2);
		merchantBackImage.setLayoutParams(flParams);
		// 设置店铺背景
		ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.default_img_2_1,
				shopsMerchantInfoModel.getMerchant_back_img(), merchantBackImage);
		// 设置店铺VR
		if (!TextUtils.isEmpty(shopsMerchantInfoModel.getVr_url())) {
			// The VR icon appears only when the merchant has a non-empty VR URL.
			vrImage.setVisibility(View.VISIBLE);
		} else {
			vrImage.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().loadCircleImage(getPageContext(), R.drawable.default_head_circle,
				shopsMerchantInfoModel.getMerchant_logo(), logoImage);
		// 设置店铺名字
		nameText.setText(shopsMerchantInfoModel.getMerchant_name());
		// 设置销量
		saleNumText.setText(String.format(getString(R.string.merchant_sale_num), shopsMerchantInfoModel.getSale_num()));
		// 设置电话
		telText.setText(String.format(getString(R.string.merchant_dial_tel), shopsMerchantInfoModel.getMerchant_tel()));
	}

	@Override
	public void initListeners() {
		backImage.setOnClickListener(this);
		searchText.setOnClickListener(this);
		classImage.setOnClickListener(this);
		vrImage.setOnClickListener(this);
		qrCodeImage.setOnClickListener(this);
		customerServiceImage.setOnClickListener(this);
		goodsListView.setOnRefreshListener(this);
		goodsListView.setOnScrollListener(this);
		collectText.setOnClickListener(this);
		navigationText.setOnClickListener(this);
		telText.setOnClickListener(this);
	}

	/** ListView条目点击事件 ***/
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list position is used directly as the index into goodsList.
			openGoodsDetail(position);
		}
	}

	/** 滑动状态改变 ***/
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 如果当前页面已经加载满指定条目,
		// 而且滑到底部,而且静止
		if (loadCount == 30 && lastVisiblePosition == goodsAdapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex++;// 页码自加
			// Zeroing loadCount stops further idle events from asking for the same page again
			// until the response sets it back from the new page size.
			loadCount = 0;
			onPageLoad();// 加载数据
		}
	}

	/** 正在滑动 **/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		goodsListView.setFirstVisibleItem(firstVisibleItem);
		// Counts visible rows without header and footer: firstVisibleItem 10, 12 visible, one
		// header and one footer gives 20, which the scroll-state check compares with the adapter
		// count.
		lastVisiblePosition = firstVisibleItem + visibleItemCount - goodsListView.getHeaderViewsCount()
				- goodsListView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts from the first page, so showGoodsList replaces the list instead
		// of appending.
		pageIndex = 1;
		onPageLoad();
	}

	/**
	 * 加载店铺信息
	 */
	private void loadMerchantInfo() {
		// The request runs off the main thread; pageIndex is read when the thread runs, so an
		// increment made just before the call takes effect.
		final String userId = UserSession.getUserId(getPageContext());
		final String merchantId = getIntent().getStringExtra("merchant_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String merchantInfo = OrderApi.getMerchantInfo(userId, merchantId, pageIndex);
				merchantModel = JsonParseUtils.parseModel(ShopsMerchantModel.class, merchantInfo);
				if (merchantModel != null) {
					fetchedGoods = merchantModel.getGoods_list();
					// A missing goods list counts as 0, which ends paging; exactly 30 keeps it
					// open.
					loadCount = fetchedGoods == null ? 0 : fetchedGoods.size();
				}

				int resultCode = ResultCodeParser.getResponseCode(merchantInfo);
				// The response code rides in arg1 with what 0; processHandlerMsg shows the list
				// only when that code is 100.
				Message msg = obtainMessage();
				msg.what = 0;
				msg.arg1 = resultCode;
				sendMessage(msg);
			}
		}).start();
	}

	/** 显示商品清单 */
	private void showGoodsList() {
		if (goodsListView != null) {
			goodsListView.onRefreshComplete();
		}
		// A page shorter than 30 marks the end of the data, so the loading footer is taken off.
		if (footerView != null && goodsListView.getFooterViewsCount() > 0 && loadCount != 30) {
			goodsListView.removeFooterView(footerView);
		}
		// An empty page returns before goodsList is touched, so the items already shown stay in
		// place.
		if (fetchedGoods == null || fetchedGoods.size() == 0) {
			if (loadCount > 1) {
				TipUtils.getInstance().showToast(getPageContext(), R.string.no_more_data);
			}
			return;
		}
		// Page 1 refills goodsList and builds a new adapter; later pages append to goodsList and
		// refresh the existing adapter.
		if (pageIndex == 1) {
			if (goodsList == null) {
				goodsList = new ArrayList<ShopsGoodsListModel>();
			} else {
				goodsList.clear();
			}
			goodsList.addAll(fetchedGoods);
			if (loadCount == 30 && goodsListView.getFooterViewsCount() == 0) {
				if (footerView == null) {
					footerView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
				}
				goodsListView.addFooterView(footerView);
			}
			ShopsGoodsListAdapter adapter = new ShopsGoodsListAdapter(getPageContext(), goodsList);
			// Wraps the goods adapter to lay out two items per row with 10dp spacing; item taps go
			// to ItemClickListener.
			goodsAdapter = new HHMultiItemRowListAdapter(getPageContext(), adapter, 2,
					DensityUtils.dip2px(getPageContext(), 10.0F), new ItemClickListener());
			goodsListView.setAdapter(goodsAdapter);
		} else {
			goodsList.addAll(fetchedGoods);
			goodsAdapter.notifyDataSetChanged();
		}

	}

	/** 切换商店收藏状态 **/
	private void toggleCollect() {
		// The progress dialog shown here is dismissed by processHandlerMsg when any reply message
		// arrives.
		final String userId = UserSession.getUserId(getPageContext());
		final String merchantId = merchantModel.getMerchant_info().getMerchant_id();
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String collectResult = OrderApi.collectMerchant(userId, merchantId);
				int resultCode = ResultCodeParser.getResponseCode(collectResult);
				String resultMessage = ResponseUtils.getResponseMessage(collectResult);
				// Only code 100 counts as success and sends what 10 with the server's message;
				// other codes go out as an error message.
				if (100 == resultCode) {
					Message msg = obtainMessage();
					msg.what = 10;
					msg.obj = resultMessage;
					sendMessage(msg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), resultCode, resultMessage);
				}
			}
		}).start();

	}

	/** 修改收藏图标 **/
	private void updateCollectIcon() {
		// Only "1" shows the collected icon; any other value, including null, shows the
		// uncollected one.
		if ("1".equals(merchantModel.getMerchant_info().getIs_collect())) {
			collectText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.merchant_collected, 0, 0);
		} else {
			collectText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.merchant_collect, 0, 0);
		}
	}

	/** 显示二维码图片 */
	private void showQrCodeDialog() {
		// Passes six listeners in order: close, save image, then four share actions that differ
		// only in share type and platform index.
		DialogUtils.showGoodsInfoDialog(getPageContext(), merchantModel.getMerchant_info().getMerchant_qrcode(), new HHDialogListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		}, new HHDialogListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				// Saves straight away only when no permission request was needed; otherwise this
				// tap saves nothing.
				if (!requestPermissionsIfNeeded(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						getString(R.string.please_open_read))) {
					saveQrCodeImage();
				}
			}
		}, new HHDialogListener() {

			@Override
			public void onClick(Dialog dialog, View v) {
				// Every share action uses the merchant name as title and the QR code URL as image.
				HHShareModel shareModel = new HHShareModel();
				shareModel.setTitle(merchantModel.getMerchant_info().getMerchant_name());
				shareModel.setQqShareType(0);
				shareModel.setImageUrl(merchantModel.getMerchant_info().getMerchant_qrcode());
				share(2, shareModel);
			}
		}, new HHDialogListener() {

			@Override
			public void onClick(Dialog dialog, View v) {
				HHShareModel shareModel = new HHShareModel();
				shareModel.setTitle(merchantModel.getMerchant_info().getMerchant_name());
				shareModel.setWxShareType(1);
				shareModel.setImageUrl(merchantModel.getMerchant_info().getMerchant_qrcode());
				share(0, shareModel);
			}
		}, new HHDialogListener() {

			@Override
			public void onClick(Dialog dialog, View v) {
				HHShareModel shareModel = new HHShareModel();
				shareModel.setTitle(merchantModel.getMerchant_info().getMerchant_name());
				shareModel.setWxShareType(1);
				shareModel.setImageUrl(merchantModel.getMerchant_info().getMerchant_qrcode());
				share(1, shareModel);
			}
		}, new HHDialogListener() {

			@Override
			public void onClick(Dialog dialog, View v) {
				HHShareModel shareModel = new HHShareModel();
				shareModel.setTitle(merchantModel.getMerchant_info().getMerchant_name());
				shareModel.setSinaShareType(1);
				shareModel.setImageUrl(merchantModel.getMerchant_info().getMerchant_qrcode());
				share(3, shareModel);
			}
		});
	}

	/** 保存二维码到相册 */
	private void saveQrCodeImage() {
		// Creates the target folder first so the download has somewhere to write.
		if (!PathUtils.isFileExist(StoragePaths.saveImagePath)) {
			PathUtils.createDirectory(StoragePaths.saveImagePath);
		}
		// The file name is the current time in milliseconds, so each save makes a new file instead
		// of overwriting an earlier one.
		final String savePath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.downloading, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean result = DownloadUtils.downloadFile(merchantModel.getMerchant_info().getMerchant_qrcode(), savePath);
				Message msg = getHandler().obtainMessage();
				if (result) {
					msg.what = 20;
					msg.obj = getString(R.string.down_finish_save_to) + savePath;
					// Scans the saved file so it shows up in the device's media library.
					MediaScanUtils.scanFile(ShopsMerchantInfoActivity.this, savePath);
				} else {
					msg.what = 30;
				}
				sendMessage(msg);
			}
		}).start();
	}

	/** 打开商品详情 */
	private void openGoodsDetail(int position) {
		Intent intent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
		intent.putExtra("goods_id", goodsList.get(position).getGoods_id());
		// An incoming type of "1" sends order_source "2"; every other value, including a missing
		// extra, sends "1".
		intent.putExtra("order_source", "1".equals(getIntent().getStringExtra("type")) ? "2" : "1");
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the login started from the favourite button; a successful login
		// reloads the merchant so the favourite state matches the new user.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 100:
				onPageLoad();
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onShareCompleted(int state, int platform) {

	}

	@Override
	protected void onPermissionsResult(ArrayList<String> array) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_merchant_info_back:
			finish();
			break;
		case R.id.tv_merchant_info_search:
			Intent searchIntent = new Intent(getPageContext(), ShopsSearchGoodsActivity.class);
			searchIntent.putExtra("type", "0");
			searchIntent.putExtra("merchant_id", merchantModel.getMerchant_info().getMerchant_id());
			startActivity(searchIntent);
			break;
		case R.id.iv_merchant_info_class:
			Intent classIntent = new Intent(getPageContext(), ShopsGoodsClassActivity.class);
			classIntent.putExtra("from", "3");
			classIntent.putExtra("merchant_id", merchantModel.getMerchant_info().getMerchant_id());
			startActivity(classIntent);
			break;
		case R.id.iv_merchant_info_vr:
			// 店铺VR
			Intent vrIntent = new Intent(getPageContext(), WebViewHelperActivity.class);
			vrIntent.putExtra("title", "VR实景");
			vrIntent.putExtra("url", merchantModel.getMerchant_info().getVr_url());
			startActivity(vrIntent);
			break;
		case R.id.iv_merchant_info_qr_code:
			// 二维码
			showQrCodeDialog();
			break;
		case R.id.iv_merchant_info_customer_service:
			// 联系客服
			if (UserSession.isLogin(getPageContext())) {
				if (merchantModel.getCustomer_info() == null
						|| TextUtils.isEmpty(merchantModel.getCustomer_info().getUser_id())) {
					TipUtils.getInstance().showToast(getPageContext(), "该店铺暂无客服");
					return;
				}
				RongConnectionManager.startChat(getPageContext(), Conversation.ConversationType.PRIVATE,
						merchantModel.getCustomer_info().getUser_id(), merchantModel.getCustomer_info().getNick_name());
			} else {
				startActivity(new Intent(getPageContext(), UserLoginActivity.class));

			}

			break;
		case R.id.tv_merchant_info_collect:
			// 收藏店铺
			if (UserSession.isLogin(getPageContext())) {
				toggleCollect();
			} else {
				Intent intent = new Intent(getPageContext(), UserLoginActivity.class);
				// Started for result so onActivityResult can reload after login.
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.tv_merchant_info_navigation:
			// Latitude and longitude go as strings; BaseNavigationActivity parses them and uses 0
			// for any it cannot read.
			Intent intent = new Intent(getPageContext(), BaseNavigationActivity.class);
			intent.putExtra("end_latitude", merchantModel.getMerchant_info().getLatitude());
			intent.putExtra("end_longitude", merchantModel.getMerchant_info().getLongitude());
			intent.putExtra("merchant_name", merchantModel.getMerchant_info().getMerchant_name());
			startActivity(intent);
			break;
		case R.id.tv_merchant_info_tel:
			// 拨打电话
			Intent telIntent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL only fills in the number in the dialer; the user still places the call.
			telIntent.setData(Uri.parse("tel:" + merchantModel.getMerchant_info().getMerchant_tel()));
			startActivity(telIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissed for every message, so each reply closes the progress dialog whatever its
		// outcome.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			case ResultCodeParser.NET_ERROR:
				changeLoadState(HHLoadState.FAILED);
				break;
			// Code 100 is success: the list and the favourite icon are refreshed from the newly
			// parsed merchantModel.
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				showGoodsList();
				updateCollectIcon();
				break;
			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		case 10:
			// 收藏或者取消收藏成功
			TipUtils.getInstance().showToast(getPageContext(), (String)msg.obj);
			// The server reply is not re-read; the local flag is flipped between "1" and "0" to
			// match the toggle that just succeeded.
			if ("1".equals(merchantModel.getMerchant_info().getIs_collect())) {
				merchantModel.getMerchant_info().setIs_collect("0");
			} else {
				merchantModel.getMerchant_info().setIs_collect("1");
			}
			updateCollectIcon();
			break;
		case 20:
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			break;
		case 30:
			TipUtils.getInstance().showToast(getPageContext(), R.string.down_image_failed);
			break;
		// Built by ResponseUtils.sendErrorMessage; a network failure gets a fixed toast, and any
		// other code shows the server's message.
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
		default:
			break;
		}
	}
}
