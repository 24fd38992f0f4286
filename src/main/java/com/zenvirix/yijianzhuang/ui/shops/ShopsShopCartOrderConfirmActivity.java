/*
 * Runs an order confirmation screen for either a set of cart items or a single product purchase,
 * chosen by the intent's "from" extra, where "2" selects the cart path. A background thread
 * fetches the confirmation data into one of two models and posts a handler message, which
 * processHandlerMsg turns into a success, failure or no-data load state. initValues reshapes
 * whichever model was loaded into a per-merchant list that the adapter, price summary, picker
 * results and submit code all share. Address, logistics and coupon picks return through
 * onActivityResult and rewrite that list, after which refreshPriceSummary recomputes the totals.
 * Submitting posts the order on another thread and, on success, opens either the order detail
 * screen or the pay screen.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.shops.ShopsOrderConfirmMerchantAdapter;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.address.model.UserAddressListModel;
import com.zenvirix.yijianzhuang.base.address.ui.UserAddressListActivity;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.imp.BaseCallBack;
import com.zenvirix.yijianzhuang.model.main.UserCouponModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsAddOrderResultModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsDefaultAddressInfoModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsMerchantLogistcsListModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsOrderConfirmModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsOrderGoodsInfoModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsOrderMerchantModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsShopCartOrderConfirmModel;
import com.zenvirix.yijianzhuang.ui.PayActivity;
import com.zenvirix.yijianzhuang.ui.main.UserCouponListUsableActivity;
import com.zenvirix.yijianzhuang.ui.merchant.ShopsMerchantInfoActivity;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ShopsShopCartOrderConfirmActivity
 * @Desc 购物车订单确认
 */
public class ShopsShopCartOrderConfirmActivity extends HHBaseDataActivity implements View.OnClickListener, AdapterViewClickListener, BaseCallBack {

	/**
	 * Filled by the cart load thread and read only on the cart path, where "from" is "2".
	 */
	private ShopsShopCartOrderConfirmModel shopCartOrderModel;
	/**
	 * Filled by the single-product load thread and used on every non-cart path, including by
	 * submitOrder for goods and address fields.
	 */
	private ShopsOrderConfirmModel orderConfirmModel;
	/**
	 * Set by whichever submit thread ran; goToPayResult and the request-20 result read its order
	 * id, order sn and need-pay price.
	 */
	private ShopsAddOrderResultModel addOrderResult;

	private TextView chooseAddressText, consigneeText, phoneText, addressText;
	private LinearLayout chooseAddressLayout;

	private HHAtMostListView merchantListView;
	private ShopsOrderConfirmMerchantAdapter merchantAdapter;
	/**
	 * One entry per merchant; on the single-product path it holds exactly one entry built in
	 * initValues. Any edit to an entry must be followed by notifyDataSetChanged and
	 * refreshPriceSummary, as the result handlers do, or the list and the totals fall out of step.
	 */
	private List<ShopsOrderMerchantModel> merchantList;

	private LinearLayout redLayout, pointLayout;
	private TextView redAmountText, pointAmountText;
	private CheckBox redUseCheckBox, pointUseCheckBox;

	private TextView countText, totalText, logisticsFeesText, couponAmountText, actualText, sureText;

	/**
	 * Sent to the server as "1" or "0"; the check box listeners keep them in step with the boxes.
	 */
	private String useRedFlag, usePointFlag;
	/** logistics和coupon的位置；默认第一个 */
	private int clickedMerchantPosition;

	@Override
	public boolean initOnCreate() {
		setTopTitleRes(R.string.confirm_order);
		return false;
	}

	@Override
	public void onPageLoad() {
		// Only the exact string "2" selects the cart request; a missing or different "from" value
		// falls through to the single-product request.
		if ("2".equals(getIntent().getStringExtra("from"))) {
			loadShopCartOrderData();
		} else {
			loadOrderConfirmData();
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.shops_activity_shopping_cart_order_confirm, null);
		chooseAddressText = findView(view, R.id.tv_shop_cart_order_confirm_choose_address);
		chooseAddressLayout = findView(view, R.id.ll_shop_cart_order_confirm_choose_address);
		consigneeText = findView(view, R.id.tv_shop_cart_order_confirm_consignee);
		phoneText = findView(view, R.id.tv_shop_cart_order_confirm_phone);
		addressText = findView(view, R.id.tv_shop_cart_order_confirm_address);
		merchantListView = findView(view, R.id.lv_shop_cart_order_confirm_merchant_list);
		redLayout = findView(view, R.id.ll_shop_cart_order_confirm_red);
		redAmountText = findView(view, R.id.tv_shop_cart_order_confirm_red_amount);
		redUseCheckBox = findView(view, R.id.cb_shop_cart_order_confirm_red_use);
		pointLayout = findView(view, R.id.ll_shop_cart_order_confirm_point);
		pointAmountText = findView(view, R.id.tv_shop_cart_order_confirm_point_amount);
		pointUseCheckBox = findView(view, R.id.cb_shop_cart_order_confirm_point_use);
		countText = findView(view, R.id.tv_shop_cart_order_confirm_count);
		totalText = findView(view, R.id.tv_shop_cart_order_confirm_total);
		logisticsFeesText = findView(view, R.id.tv_shop_cart_order_confirm_logistics_fees);
		couponAmountText = findView(view, R.id.tv_shop_cart_order_confirm_coupon_amount);
		actualText = findView(view, R.id.tv_shop_cart_order_confirm_actual);
		sureText = findView(view, R.id.tv_shop_cart_order_confirm_sure);
		return view;
	}

	@Override
	public void initValues() {
		// Both flags start as unused, matching check boxes that have not been ticked.
		useRedFlag = "0";
		usePointFlag = "0";

		String red_amount, user_points, deduction;

		if ("2".equals(getIntent().getStringExtra("from"))) {
			// Dereferences the model written by the load thread, so this needs that load to have
			// produced a parsed model.
			showDefaultAddress(shopCartOrderModel.getDefault_address_info());
			merchantList = shopCartOrderModel.getMerchant_list();

			red_amount = shopCartOrderModel.getRed_amount();
			user_points = shopCartOrderModel.getUser_points();
			deduction = shopCartOrderModel.getDeduction();
		} else {
			showDefaultAddress(orderConfirmModel.getDefault_address_info());
			// The single-product response is reshaped into a one-merchant list, so the same
			// adapter, summary and callbacks serve both paths; its goods list holds just the one
			// goods_info.
			merchantList = new ArrayList<ShopsOrderMerchantModel>();
			ShopsOrderMerchantModel merchantModel = new ShopsOrderMerchantModel();

			merchantModel.setTotal_price(orderConfirmModel.getTotal_price());
			merchantModel.setCoupon_count(orderConfirmModel.getCoupon_count());
			merchantModel.setMerchant_id(orderConfirmModel.getGoods_info().getMerchant_id());
			merchantModel.setMerchant_name(orderConfirmModel.getGoods_info().getMerchant_name());
			merchantModel.setLogistics_id(orderConfirmModel.getLogistics_id());
			merchantModel.setLogistics_name(orderConfirmModel.getLogistics_name());
			merchantModel.setLogistics_fees(orderConfirmModel.getLogistics_fees());

			ArrayList<ShopsOrderGoodsInfoModel> goodsList = new ArrayList<ShopsOrderGoodsInfoModel>();
			goodsList.add(orderConfirmModel.getGoods_info());
			merchantModel.setGoods_list(goodsList);
			merchantList.add(merchantModel);

			red_amount = orderConfirmModel.getRed_amount();
			user_points = orderConfirmModel.getUser_points();
			deduction = orderConfirmModel.getDeduction();
		}
		merchantAdapter = new ShopsOrderConfirmMerchantAdapter(getPageContext(), merchantList, this, this);
		merchantListView.setAdapter(merchantAdapter);

		// A missing or unparseable amount counts as zero, which hides the red row.
		if (NumberUtils.parseDoubleOrDefault(red_amount, 0.0) > 0.0) {
			redLayout.setVisibility(View.VISIBLE);
			redAmountText.setText(String.format(getString(R.string.red_amount), red_amount));
		} else {
			redLayout.setVisibility(View.GONE);
		}
		if (NumberUtils.parseIntOrDefault(user_points, 0) > 0) {
			pointLayout.setVisibility(View.VISIBLE);
			// Point value is points times the per-point deduction; for example 250 points at 0.01
			// gives 2.5, shown as 2.50.
			double amount = NumberUtils.parseIntOrDefault(user_points, 0) * NumberUtils.parseDoubleOrDefault(deduction, 0);
			pointAmountText.setText(String.format(getString(R.string.point_amount), user_points, NumberUtils.formatDecimal(amount, 2)));
		} else {
			pointLayout.setVisibility(View.GONE);
		}
		// Fills the summary once up front; later logistics, coupon and check box changes call it
		// again.
		refreshPriceSummary();
	}

	@Override
	public void initListeners() {
		chooseAddressText.setOnClickListener(this);
		chooseAddressLayout.setOnClickListener(this);
		sureText.setOnClickListener(this);

		// refreshPriceSummary reads isChecked directly, so the flag set here matters only for the
		// submit request.
		redUseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				if (isChecked) {
					useRedFlag = "1";
				} else {
					useRedFlag = "0";
				}
				refreshPriceSummary();
			}
		});

		pointUseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				if (isChecked) {
					usePointFlag = "1";
				} else {
					usePointFlag = "0";
				}
				refreshPriceSummary();
			}
		});
	}

	/**
	 * Runs the cart confirmation request off the main thread and posts what=5, so
	 * processHandlerMsg can tell it from the single-product load, which posts what=0; the response
	 * code travels in arg1.
	 */
	private void loadShopCartOrderData() {
		final String userId = UserSession.getUserId(getPageContext());
		final String shopCartId = getIntent().getStringExtra("shop_cart_id_str");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = OrderApi.getShopCartOrderConfirmInfo(userId, shopCartId);
				// Assigned before the message is sent, so the field is already set when the
				// handler processes what=5.
				shopCartOrderModel = JsonParseUtils.parseModel(ShopsShopCartOrderConfirmModel.class, result);
				int responseCode = ResultCodeParser.getResponseCode(result);
				Message msg = obtainMessage();
				msg.what = 5;
				msg.arg1 = responseCode;
				sendMessage(msg);
			}
		}).start();
	}

	private void loadOrderConfirmData() {
		final String userId = UserSession.getUserId(getPageContext());
		// The caller must supply the "map" extra, since it is written to directly; user_id and
		// order_source are added to it before it is sent as the request parameters.
		final Map<String, String> map = (Map<String, String>) getIntent().getSerializableExtra("map");
		map.put("user_id", userId);
		map.put("order_source", getIntent().getStringExtra("order_source"));
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = OrderApi.getOrderConfirmInfo(map);
				orderConfirmModel = JsonParseUtils.parseModel(ShopsOrderConfirmModel.class, result);
				int responseCode = ResultCodeParser.getResponseCode(result);
				Message msg = obtainMessage();
				msg.what = 0;
				msg.arg1 = responseCode;
				sendMessage(msg);
			}
		}).start();
	}

	/**
	 * An address counts as present when either address_id, set on the cart path, or id, set on the
	 * single-product path, is non-empty; otherwise only the choose-address prompt shows.
	 */
	private void showDefaultAddress(ShopsDefaultAddressInfoModel model) {
		if (model == null || (TextUtils.isEmpty(model.getAddress_id()) && TextUtils.isEmpty(model.getId()))) {
			chooseAddressText.setVisibility(View.VISIBLE);
			chooseAddressLayout.setVisibility(View.GONE);
		} else {
			chooseAddressLayout.setVisibility(View.VISIBLE);
			chooseAddressText.setVisibility(View.GONE);
			phoneText.setText(model.getTelphone());
			consigneeText.setText(String.format(getString(R.string.ua_format_receive_name), model.getConsignee()));
			addressText.setText(getString(R.string.shopping_address) + model.getAddress_detail());
		}
	}

	@SuppressLint("SetTextI18n")
	private void refreshPriceSummary() {
		String red_amount, user_points, deduction;
		if ("2".equals(getIntent().getStringExtra("from"))) {
			red_amount = shopCartOrderModel.getRed_amount();
			user_points = shopCartOrderModel.getUser_points();
			deduction = shopCartOrderModel.getDeduction();
		} else {
			red_amount = orderConfirmModel.getRed_amount();
			user_points = orderConfirmModel.getUser_points();
			deduction = orderConfirmModel.getDeduction();
		}

		double total = 0.0, logistics = 0.0, coupon = 0.0;
		int count = 0;
		for (ShopsOrderMerchantModel model : merchantList) {
			total = total + NumberUtils.parseDoubleOrDefault(model.getTotal_price(), 0.0);
			logistics = logistics + NumberUtils.parseDoubleOrDefault(model.getLogistics_fees(), 0.0);
			coupon = coupon + NumberUtils.parseDoubleOrDefault(model.getCoupon_amount(), 0.0);
			// Each merchant needs a non-null goods list; the single-product path always sets a
			// one-item list.
			for (ShopsOrderGoodsInfoModel goodsInfoModel : model.getGoods_list()) {
				count = count + NumberUtils.parseIntOrDefault(goodsInfoModel.getBuy_num(), 0);
			}
		}
		countText.setText(String.format(getString(R.string.goods_count), count));

		double redAmount = 0.0, pointAmount = 0.0;
		if (redUseCheckBox.isChecked()) {
			redAmount = NumberUtils.parseDoubleOrDefault(red_amount, 0.0);
		}
		if (pointUseCheckBox.isChecked()) {
			int point = NumberUtils.parseIntOrDefault(user_points, 0);
			pointAmount = point * NumberUtils.parseDoubleOrDefault(deduction, 0.0);
		}
		String formatTotal = NumberUtils.formatDecimal(total, 2);
		totalText.setText(String.format(getString(R.string.order_actual_price), formatTotal));
		String formatLogistics = NumberUtils.formatDecimal(logistics, 2);
		logisticsFeesText.setText(String.format(getString(R.string.order_actual_price), formatLogistics));
		// A positive coupon sum is shown with a leading minus; zero shows 0.00 with no sign.
		if (coupon > 0) {
			String formatCoupon = NumberUtils.formatDecimal(coupon, 2);
			couponAmountText.setText("-" + String.format(getString(R.string.order_actual_price), formatCoupon));
		} else {
			couponAmountText.setText(String.format(getString(R.string.order_actual_price), "0.00"));
		}
		// Example: total 100, logistics 8, red 5, coupon 10 and 300 points at 0.01 (3) give 100 +
		// 8 − 5 − 10 − 3 = 90.00; when deductions exceed the sum the result is clamped to 0.00
		// below.
		double actualPrice = total + logistics - redAmount - coupon - pointAmount;
		if (actualPrice < 0) {
			actualPrice = 0.00;
		}
		String formatActual = NumberUtils.formatDecimal(actualPrice, 2);
		actualText.setText(String.format(getString(R.string.order_actual_price), formatActual));
	}

	/**
	 * @Description 提交订单
	 */
	private void submitOrder() {
		// Single-product orders check the address's id field; a null address or empty id stops
		// with a toast before any request is made.
		if (orderConfirmModel.getDefault_address_info() == null || TextUtils.isEmpty(orderConfirmModel.getDefault_address_info().getId())) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.please_choose_address);
			return;
		}
		final String addressId = orderConfirmModel.getDefault_address_info().getId();
		final String userId = UserSession.getUserId(getPageContext());
		final String goodsId = orderConfirmModel.getGoods_info().getGoods_id();
		final String buyNum = orderConfirmModel.getGoods_info().getBuy_num();
		final String firstSpecId = orderConfirmModel.getGoods_info().getFirst_specification_value_id();
		final String secondSpecId = orderConfirmModel.getGoods_info().getSecond_specification_value_id();
		// 用户留言
		String memo = merchantList.get(0).getMemo();
		final String orderMemo = TextUtils.isEmpty(memo) ? "" : memo;
		// Only the first merchant entry is read, because this path builds exactly one.
		final String logisticsId = merchantList.get(0).getLogistics_id();
		// coupon_id
		String couponContent = merchantList.get(0).getCoupon_id();
		// An unpicked coupon is sent as "0".
		final String couponId = TextUtils.isEmpty(couponContent) ? "0" : couponContent;
		final String orderSource = getIntent().getStringExtra("order_source");
		final String keyId = getIntent().getStringExtra("key_id");
		// The dialog cannot be cancelled by the user; processHandlerMsg dismisses it when any
		// message arrives.
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = OrderApi.addOrder(userId, addressId, goodsId, buyNum, firstSpecId, secondSpecId, orderMemo, logisticsId, couponId, orderSource, keyId,
						useRedFlag, usePointFlag);
				addOrderResult = JsonParseUtils.parseModel(ShopsAddOrderResultModel.class, result);
				String responseMsg = ResponseUtils.getResponseMessage(result);
				int responseCode = ResultCodeParser.getResponseCode(result);
				// Only 100 counts as success and posts what=1; every other code, including network
				// and parse errors, goes through ResponseUtils.sendErrorMessage with the server
				// message.
				if (100 == responseCode) {
					Message msg = obtainMessage();
					msg.what = 1;
					msg.obj = responseMsg;
					sendMessage(msg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), responseCode, responseMsg);
				}
			}
		}).start();
	}

	/**
	 * @Description 提交购物车订单
	 */
	private void submitShopCartOrder() {
		// Cart orders check address_id rather than id, matching the field onActivityResult fills
		// on this path.
		if (shopCartOrderModel.getDefault_address_info() == null || TextUtils.isEmpty(shopCartOrderModel.getDefault_address_info().getAddress_id())) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.please_choose_address);
			return;
		}
		// Builds one segment per merchant as cartIds&couponId&logisticsId&memo, joined by "|",
		// with cart ids comma-joined inside a segment. Example: carts 11 and 12 with coupon 5,
		// logistics 2 and memo "hi", then cart 13 with no coupon, logistics 3 and no memo, give
		// "11,12&5&2&hi|13&0&3&".
		String s = "";
		for (ShopsOrderMerchantModel model : merchantList) {
			// 拼接购物车id，多个话用“，”隔开
			String shopCartIdStr = "";
			for (ShopsOrderGoodsInfoModel goodsModel : model.getGoods_list()) {
				String shopCartId = goodsModel.getShop_cart_id();
				shopCartIdStr = TextUtils.isEmpty(shopCartIdStr) ? shopCartId : shopCartIdStr + "," + shopCartId;
			}
			String couponId = model.getCoupon_id();
			couponId = TextUtils.isEmpty(couponId) ? "0" : couponId;
			String logisticsId = model.getLogistics_id();
			String memo = model.getMemo();
			// Removes "&" and "|" from the memo so user text cannot add fields or segments to the
			// joined string; "a&b|c" becomes "abc".
			memo = TextUtils.isEmpty(memo) ? "" : memo.replace("&", "").replace("|", "");

			s = TextUtils.isEmpty(s) ? shopCartIdStr + "&" + couponId + "&" + logisticsId + "&" + memo : s + "|" + shopCartIdStr + "&" + couponId + "&" + logisticsId + "&"
					+ memo;
		}
		final String cartSplicing = s;
		final String addressId = shopCartOrderModel.getDefault_address_info().getAddress_id();
		final String userId = UserSession.getUserId(getPageContext());
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = OrderApi.addShopCartOrder(userId, addressId, cartSplicing, useRedFlag, usePointFlag);
				addOrderResult = JsonParseUtils.parseModel(ShopsAddOrderResultModel.class, result);
				String responseMsg = ResponseUtils.getResponseMessage(result);
				int responseCode = ResultCodeParser.getResponseCode(result);
				// Success posts what=6, which processHandlerMsg treats the same as what=1.
				if (100 == responseCode) {
					Message msg = obtainMessage();
					msg.what = 6;
					msg.obj = responseMsg;
					sendMessage(msg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), responseCode, responseMsg);
				}
			}
		}).start();
	}

	/**
	 * When "from" is "1" and order_source is "3" or "4", payment is skipped and the order detail
	 * screen opens directly. In every other case PayActivity opens with the need-pay price and
	 * order sn, and its OK result, under request 20, leads to the order detail screen.
	 */
	private void goToPayResult() {
		// 跳到订单详情
		if ("1".equals(getIntent().getStringExtra("from"))) {
			String orderSource = getIntent().getStringExtra("order_source");
			if ("3".equals(orderSource) || "4".equals(orderSource)) {
				Intent intent = new Intent(getPageContext(), UserOrderInfoActivity.class);
				intent.putExtra("order_id", addOrderResult.getOrder_id());
				startActivity(intent);
				finish();
				return;
			}
		}
		Bundle bundle = new Bundle();
		Intent intent = new Intent(getPageContext(), PayActivity.class);
		bundle.putInt("mark", 6);
		bundle.putString("money", addOrderResult.getNeed_pay_price());
		bundle.putString("order_sn", addOrderResult.getOrder_sn());
		intent.putExtra("bundle", bundle);
		// This screen stays open here; onActivityResult finishes it after an OK result for request
		// 20.
		startActivityForResult(intent, 20);
	}

	@Override
	public void adapterViewClick(int position, View view) {
		switch (view.getId()) {
		case R.id.tv_order_merchant_list_merchant_name:
			Intent merchantIntent = new Intent(getPageContext(), ShopsMerchantInfoActivity.class);
			merchantIntent.putExtra("merchant_id", merchantList.get(position).getMerchant_id());
			startActivity(merchantIntent);
			break;
		case R.id.ll_order_merchant_list_logistics:
			Intent logisticsIntent = new Intent(getPageContext(), ShopsMerchantLogistcsListActivity.class);
			logisticsIntent.putExtra("merchant_id", merchantList.get(position).getMerchant_id());
			startActivityForResult(logisticsIntent, 9);
			this.clickedMerchantPosition = position;
			break;
		case R.id.ll_order_merchant_list_coupon:
			Intent couponIntent = new Intent(getPageContext(), UserCouponListUsableActivity.class);
			couponIntent.putExtra("merchant_id", merchantList.get(position).getMerchant_id());
			// The coupon screen gets the merchant's total price along with the merchant id.
			couponIntent.putExtra("price", merchantList.get(position).getTotal_price());
			startActivityForResult(couponIntent, 10);
			this.clickedMerchantPosition = position;
			break;
		}
	}

	@Override
	public void callBack(Object o) {
		Map<Integer, String> map = (Map<Integer, String>) o;
		for (int i = 0; i < merchantList.size(); i++) {
			merchantList.get(i).setMemo(map.get(i));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for every request code.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 8:
				if (data == null) {
					return;
				}
				UserAddressListModel addressModel = (UserAddressListModel) data.getSerializableExtra("model");
				ShopsDefaultAddressInfoModel infoModel = new ShopsDefaultAddressInfoModel();
				infoModel.setConsignee(addressModel.getConsignee());
				infoModel.setTelphone(addressModel.getTelphone());
				// Joins province, city, district and detail with no separator into one display
				// string.
				String detailAddress = addressModel.getProvince_name() + addressModel.getCity_name() + addressModel.getDistrict_name() + addressModel.getAddress_detail();
				infoModel.setAddress_detail(detailAddress);
				// The chosen id goes into address_id on the cart path and into id otherwise, which
				// are the fields each submit method checks.
				if ("2".equals(getIntent().getStringExtra("from"))) {
					infoModel.setAddress_id(addressModel.getAddress_id());
					shopCartOrderModel.setDefault_address_info(infoModel);
					showDefaultAddress(shopCartOrderModel.getDefault_address_info());
				} else {
					infoModel.setId(addressModel.getAddress_id());
					orderConfirmModel.setDefault_address_info(infoModel);
					showDefaultAddress(orderConfirmModel.getDefault_address_info());
				}
				break;
			case 9:
				if (data == null) {
					return;
				}
				ShopsMerchantLogistcsListModel logisticsModel = (ShopsMerchantLogistcsListModel) data.getSerializableExtra("model");
				// Overwrites the logistics fields of the merchant tapped last, so
				// refreshPriceSummary picks up the new fee.
				merchantList.get(clickedMerchantPosition).setLogistics_id(logisticsModel.getLogistics_id());
				merchantList.get(clickedMerchantPosition).setLogistics_name(logisticsModel.getLogistics_name());
				merchantList.get(clickedMerchantPosition).setLogistics_fees(logisticsModel.getLogistics_fees());
				merchantAdapter.notifyDataSetChanged();
				refreshPriceSummary();
				break;
			case 10:
				if (data == null) {
					return;
				}
				UserCouponModel model = (UserCouponModel) data.getSerializableExtra("model");
				// Stores the coupon on the merchant tapped last; its amount then enters the coupon
				// sum in refreshPriceSummary.
				merchantList.get(clickedMerchantPosition).setCoupon_id(model.getCoupon_id());
				merchantList.get(clickedMerchantPosition).setCoupon_amount(model.getCoupon_amount());
				merchantAdapter.notifyDataSetChanged();
				refreshPriceSummary();
				break;
			case 20:
				// Reached only on an OK result from PayActivity; opens the detail of the order
				// just created and closes this screen.
				Intent intent = new Intent(getPageContext(), UserOrderInfoActivity.class);
				intent.putExtra("order_id", addOrderResult.getOrder_id());
				startActivity(intent);
				finish();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The empty prompt and the filled address block both open the address list in choose mode
		// under request 8.
		case R.id.tv_shop_cart_order_confirm_choose_address:
		case R.id.ll_shop_cart_order_confirm_choose_address:
			Intent chooseAddressIntent = new Intent(getPageContext(), UserAddressListActivity.class);
			chooseAddressIntent.putExtra("isChooseAddress", true);
			startActivityForResult(chooseAddressIntent, 8);
			break;
		case R.id.tv_shop_cart_order_confirm_sure:
			// Uses the same "from" test as loading, so each order type is submitted with the model
			// it loaded.
			if ("2".equals(getIntent().getStringExtra("from"))) {
				submitShopCartOrder();
			} else {
				submitOrder();
			}
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissal runs first for every message, so both submit outcomes clear the progress
		// dialog.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			// Load messages carry the response code in arg1: 100 shows the page, network or parse
			// errors show the failed state, and any other code shows no data.
			case 100:// success
				changeLoadState(HHLoadState.SUCCESS);
				break;
			case ResultCodeParser.NET_ERROR:// net error
			case ResultCodeParser.PARSE_ERROR:
				changeLoadState(HHLoadState.FAILED);
				break;
			default:// no data
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		case 5:
			switch (msg.arg1) {
			case 100:// success
				changeLoadState(HHLoadState.SUCCESS);
				break;
			case ResultCodeParser.NET_ERROR:// net error
			case ResultCodeParser.PARSE_ERROR:
				changeLoadState(HHLoadState.FAILED);
				break;
			default:// no data
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		// A network error shows the standard network toast; any other error shows the server
		// message carried in obj.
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
		// Both submit successes toast the server message, then move on to payment or order detail.
		case 1:
		case 6:
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			goToPayResult();
			break;
		}
	}

}
