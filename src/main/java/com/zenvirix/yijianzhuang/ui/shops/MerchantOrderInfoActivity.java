/*
 * Shows a merchant's view of one order. It fetches the order on a worker thread using the
 * "order_id" extra, then fills in the address, one row per goods line, the price breakdown and a
 * button bar that depends on the order state. Loading, shipping and price edits each run on a
 * plain Thread and post a Message (what 0, 1 or 4, or the error code) to processHandlerMsg, which
 * updates the UI. orderDetail is the shared state: the loader writes it and every binder and click
 * handler reads it. Button actions are chosen by each button's text, so the labels set in
 * updateOrderState must match the strings tested in onClick.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.utils.qrcode.CaptureActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.base.address.ui.UserAddressAddActivity;
import com.zenvirix.yijianzhuang.imp.BaseCallBack;
import com.zenvirix.yijianzhuang.model.shops.ShopsDefaultAddressInfoModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsOrderGoodsInfoModel;
import com.zenvirix.yijianzhuang.model.shops.UserOrderDetailModel;
import com.zenvirix.yijianzhuang.rong.RongConnectionManager;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;
import com.zenvirix.yijianzhuang.utils.CommonUtils;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * 商家订单详情
 */

public class MerchantOrderInfoActivity extends HHBaseDataActivity implements OnClickListener {
	/********** 订单详情 **********/
	private UserOrderDetailModel orderDetail;
	/********** 页面控件 **********/
	private TextView orderStateText, consigneeText, phoneText, addressText, logisticsNumText, copyText, orderSnText,
	        addTimeText, paymentNameText, memoText, totalPriceText, couponText, redText, pointText, actualPriceText,
	        moreButton, firstButton, secondButton, thirdButton;
	private ImageView orderStateIcon, editAddressIcon;
	/**
	 * goodsListLayout is emptied and refilled on every bind; buttonLayout is shown or hidden per
	 * order state in updateOrderState.
	 */
	private LinearLayout logisticsLayout, buttonLayout, goodsListLayout;

	@Override
	public boolean initOnCreate() {
		setTopTitleRes(R.string.order_detail);
		return false;
	}

	@Override
	public void onPageLoad() {
		// Also called again after a successful price edit (what 4), so the whole order is fetched
		// and rebound from the server.
		loadOrderDetail();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.shops_activity_merchant_order_info, null);
		orderStateText = findView(view, R.id.tv_goods_order_info_order_state);
		orderStateIcon = findView(view, R.id.iv_goods_order_info_order_state);
		consigneeText = findView(view, R.id.tv_goods_order_info_consignee);
		phoneText = findView(view, R.id.tv_goods_order_info_phone);
		addressText = findView(view, R.id.tv_goods_order_info_address);
		editAddressIcon = findView(view, R.id.iv_goods_order_info_edit_address);
		goodsListLayout = findView(view, R.id.ll_goods_order_info_goods_list);
		logisticsLayout = findView(view, R.id.ll_goods_order_info_logistics_info);
		logisticsNumText = findView(view, R.id.tv_goods_order_info_logistics_num);
		copyText = findView(view, R.id.tv_goods_order_info_copy);
		orderSnText = findView(view, R.id.tv_goods_order_info_order_sn);
		addTimeText = findView(view, R.id.tv_goods_order_info_add_time);
		paymentNameText = findView(view, R.id.tv_goods_order_info_payment_name);
		memoText = findView(view, R.id.tv_goods_order_info_memo);
		totalPriceText = findView(view, R.id.tv_goods_order_info_total_price);
		couponText = findView(view, R.id.tv_goods_order_info_coupon);
		redText = findView(view, R.id.tv_goods_order_info_red);
		pointText = findView(view, R.id.tv_goods_order_info_point);
		actualPriceText = findView(view, R.id.tv_goods_order_info_actual_price);
		buttonLayout = findView(view, R.id.ll_goods_order_info_btn);
		moreButton = findView(view, R.id.tv_goods_order_info_btn_more);
		thirdButton = findView(view, R.id.tv_goods_order_info_btn_3);
		secondButton = findView(view, R.id.tv_goods_order_info_btn_2);
		firstButton = findView(view, R.id.tv_goods_order_info_btn_1);
		return view;
	}

	@Override
	public void initValues() {
		// bindOrderInfo reads orderDetail and its address without null checks, so this path needs
		// the model to be loaded already; processHandlerMsg also calls it after response code 100.
		bindOrderInfo();
	}

	@Override
	public void initListeners() {
		// The three action buttons share this activity's onClick, which tells them apart by their
		// current text rather than by id.
		editAddressIcon.setOnClickListener(this);
		copyText.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		thirdButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
		firstButton.setOnClickListener(this);
	}

	/**
	 * 加载订单详情
	 */
	private void loadOrderDetail() {
		// orderDetail is assigned on the worker thread before the message is sent, so by the time
		// the handler sees code 100 the parsed model is in place. It is parsed even when the
		// request failed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String orderInfo = OrderApi.getOrderDetail(getIntent().getStringExtra("order_id"));
				orderDetail = JsonParseUtils.parseModel(UserOrderDetailModel.class, orderInfo);
				int code = ResultCodeParser.getResponseCode(orderInfo);
				// what 0 marks a load result; arg1 carries the response code, which
				// processHandlerMsg maps to FAILED, SUCCESS or NODATA.
				Message message = obtainMessage();
				message.what = 0;
				message.arg1 = code;
				sendMessage(message);
			}
		}).start();
	}

	/**
	 * 绑定订单基本信息
	 */
	private void bindOrderInfo() {
		ShopsDefaultAddressInfoModel defaultAddress = orderDetail.getDefault_address_info();
		consigneeText.setText(String.format(getString(R.string.ua_format_receive_name), defaultAddress.getConsignee()));
		phoneText.setText(defaultAddress.getTelphone());
		addressText.setText(getString(R.string.shopping_address) + defaultAddress.getAddress_detail());
		// The logistics row is visible only when the order has a non-empty logistics number; that
		// number is then formatted into logisticsNumText.
		if (!TextUtils.isEmpty(orderDetail.getLogistics_number())) {
			logisticsLayout.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(orderDetail.getLogistics_number())) {
				logisticsLayout.setVisibility(View.GONE);
			} else {
				logisticsLayout.setVisibility(View.VISIBLE);
				logisticsNumText.setText(String.format(getString(R.string.logistics_num),
				        orderDetail.getLogistics_number()));
			}
		} else {
			logisticsLayout.setVisibility(View.GONE);
		}
		// Goods rows are built before the price lines; the total line below uses the same list.
		bindGoodsList();
		orderSnText.setText(String.format(getString(R.string.order_sn), orderDetail.getOrder_no()));
		addTimeText.setText(getString(R.string.add_time) + orderDetail.getAdd_time());
		paymentNameText.setText(String.format(getString(R.string.order_pay_type), orderDetail.getPayment_name()));
		memoText.setText(String.format(getString(R.string.message_memo), orderDetail.getMemo()));
		// The count shown is the number of goods lines, not the sum of quantities. For example,
		// two lines bought ×3 and ×1 display a count of 2.
		totalPriceText.setText(String.format(getString(R.string.order_total), orderDetail.getOrder_goods_list().size(),
		        orderDetail.getGoods_total_fees()));

		// Coupon, red and point deductions reuse the price format with a leading minus sign; only
		// the actual paid amount has no sign.
		couponText.setText("-" + String.format(getString(R.string.order_actual_price), orderDetail.getCoupon_amount()));
		redText.setText("-" + String.format(getString(R.string.order_actual_price), orderDetail.getRed_amount()));
		pointText.setText("-" + String.format(getString(R.string.order_actual_price), orderDetail.getScore_amount()));
		actualPriceText.setText(String.format(getString(R.string.order_actual_price), orderDetail.getPay_amount()));
		// Runs last so the state icon and buttons reflect the freshly bound order.
		updateOrderState();
	}

	/**
	 * 绑定商品列表
	 */
	private void bindGoodsList() {
		// Clearing first stops a reload (for example after a price edit) from appending a second
		// copy of every row.
		goodsListLayout.removeAllViews();
		for (int i = 0; i < orderDetail.getOrder_goods_list().size(); i++) {
			View goodsView = View.inflate(getPageContext(), R.layout.shops_item_shops_order_goods_list, null);
			LinearLayout goodsLayout = findView(goodsView, R.id.ll_goods_order_goods_list);
			ImageView goodsImageView = findView(goodsView, R.id.iv_goods_order_goods_img);
			TextView goodsNameText = findView(goodsView, R.id.tv_goods_order_goods_name);
			TextView firstSpecificationText = findView(goodsView, R.id.tv_goods_order_first_specification);
			TextView secondSpecificationText = findView(goodsView, R.id.tv_goods_order_second_specification);
			TextView goodsPriceText = findView(goodsView, R.id.tv_goods_order_goods_sell_price);
			TextView marketPriceText = findView(goodsView, R.id.tv_goods_order_goods_original_price);
			TextView buyNumText = findView(goodsView, R.id.tv_goods_order_buy_num);
			TextView editGoodsPriceText = findView(goodsView, R.id.tv_goods_order_goods_change_price);
			// The change-price link is shown on every row whatever the order state; each tap edits
			// only that row's line.
			editGoodsPriceText.setVisibility(View.VISIBLE);
			goodsLayout.setBackgroundResource(R.color.white);

			// Declared final so the two listeners below capture this row's own goods line, not the
			// loop index.
			final ShopsOrderGoodsInfoModel goodsInfo = orderDetail.getOrder_goods_list().get(i);
			ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.default_img, goodsInfo.getGoods_photo(),
			        goodsImageView);
			goodsNameText.setText(goodsInfo.getGoods_name());

			// A specification text is set only when both its name and value are non-empty, for
			// example "Color：Red". Otherwise the view keeps its layout default.
			if (!TextUtils.isEmpty(goodsInfo.getFirst_specification_name())
			        && !TextUtils.isEmpty(goodsInfo.getFirst_specification_value_name())) {
				firstSpecificationText.setText(goodsInfo.getFirst_specification_name() + "："
				        + goodsInfo.getFirst_specification_value_name());
			}
			if (!TextUtils.isEmpty(goodsInfo.getSecond_specification_name())
			        && !TextUtils.isEmpty(goodsInfo.getSecond_specification_value_name())) {
				secondSpecificationText.setText(goodsInfo.getSecond_specification_name() + "："
				        + goodsInfo.getSecond_specification_value_name());
			}
			goodsPriceText.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
			goodsPriceText.setText(getString(R.string.rmb) + goodsInfo.getGoods_price());
			// setFlags replaces the paint's whole flag set with strike-through alone, which
			// crosses out the market price shown next to the sell price.
			marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			marketPriceText.setText(getString(R.string.rmb) + goodsInfo.getMarket_price());
			// Quantity is shown with a multiplication sign, for example "×2".
			buyNumText.setText("×" + goodsInfo.getBuy_num());
			goodsLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent goodsInfoIntent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
					goodsInfoIntent.putExtra("goods_id", goodsInfo.getGoods_id());
					goodsInfoIntent.putExtra("order_source", "1");
					startActivity(goodsInfoIntent);
				}
			});
			editGoodsPriceText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the order-goods line id (getId), not goods_id, because price edits
					// apply to a line of this order.
					showEditPriceDialog(goodsInfo.getId());
				}
			});
			goodsListLayout.addView(goodsView);
		}
	}

	/**
	 * 更新订单状态
	 */
	private void updateOrderState() {
		// The state name is shown exactly as the server sends it; the icon and buttons are chosen
		// below from the string state code.
		orderStateText.setText(orderDetail.getOrder_state_name());
		switch (orderDetail.getOrder_state()) {
		case "1":
			orderStateIcon.setImageResource(R.drawable.shops_pending_payment);
			buttonLayout.setVisibility(View.GONE);
			break;
		// Pending shipment: the "more" button and all three buttons show. Third = check order,
		// second = scan to ship, first = manual ship; onClick acts on these labels.
		case "2":
			orderStateIcon.setImageResource(R.drawable.shops_pending_send_goods);
			buttonLayout.setVisibility(View.VISIBLE);
			moreButton.setVisibility(View.VISIBLE);
			setButtonsVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
			setButtonsText(getString(R.string.check_order), getString(R.string.code_send_goods),
			        getString(R.string.hand_send_goods));
			break;
		// With a logistics number, only the first button shows, labelled view logistics; the other
		// two are hidden and cleared. Without one, the whole bar is hidden.
		case "3":
			orderStateIcon.setImageResource(R.drawable.shops_pending_send_goods);
			moreButton.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(orderDetail.getLogistics_number())) {
				buttonLayout.setVisibility(View.VISIBLE);
				setButtonsVisibility(View.GONE, View.GONE, View.VISIBLE);
				setButtonsText("", "", getString(R.string.view_logistics));
			} else {
				buttonLayout.setVisibility(View.GONE);
			}
			break;
		// These codes share the shops_transaction_success icon and show no buttons.
		case "4":
		case "5":
		case "11":
		case "10":
			orderStateIcon.setImageResource(R.drawable.shops_transaction_success);
			buttonLayout.setVisibility(View.GONE);
			break;
		case "7":
		case "8":
		case "9":
			orderStateIcon.setImageResource(R.drawable.shops_refund);
			buttonLayout.setVisibility(View.GONE);
			break;
		case "6":
			orderStateIcon.setImageResource(R.drawable.shops_already_cancel);
			buttonLayout.setVisibility(View.GONE);
			break;
		// Any unlisted state code falls back to the success icon with no buttons.
		default:
			orderStateIcon.setImageResource(R.drawable.shops_transaction_success);
			buttonLayout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 设置按钮是否可见
	 *
	 * @param threeVisibility
	 *            第三个按钮是否可见
	 * @param twoVisibility
	 *            第二个按钮是否可见
	 * @param oneVisibility
	 *            第一个按钮是否可见
	 */
	private void setButtonsVisibility(int threeVisibility, int twoVisibility, int oneVisibility) {
		// Arguments run from third to first, matching the order in setButtonsText.
		thirdButton.setVisibility(threeVisibility);
		secondButton.setVisibility(twoVisibility);
		firstButton.setVisibility(oneVisibility);
	}

	/**
	 * 设置按钮的文本
	 *
	 * @param threeText
	 *            第三个按钮的文本
	 * @param twoText
	 *            第二个按钮的文本
	 * @param oneText
	 *            第一个按钮的文本
	 */
	private void setButtonsText(String threeText, String twoText, String oneText) {
		thirdButton.setText(threeText);
		secondButton.setText(twoText);
		firstButton.setText(oneText);
	}

	/**
	 * 发货
	 * 
	 * @param logisticsNumber
	 *            物流信息
	 */
	private void shipGoods(final String logisticsNumber) {
		// User id and order id are read on the UI thread before the worker starts. The progress
		// dialog cannot be cancelled and is closed by processHandlerMsg whatever message arrives.
		// An empty logisticsNumber comes from the "more" confirmation (ship without logistics).
		final String userId = UserSession.getUserId(getPageContext());
		final String orderId = orderDetail.getOrder_id();
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String shipGoods = OrderApi.sendGoods(logisticsNumber, orderId, userId);
				String msg = ResponseUtils.getResponseMessage(shipGoods);
				int code = ResultCodeParser.getResponseCode(shipGoods);
				// 100 is the success code: what 1 carries the server message to the handler. Any
				// other code goes to ResponseUtils.sendErrorMessage with the handler, and
				// processHandlerMsg handles it under MSG_ERROR.
				if (100 == code) {
					Message message = getHandler().obtainMessage();
					message.what = 1;
					message.obj = msg;
					sendMessage(message);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();

	}

	/**
	 * 显示编辑商品价格弹出框
	 */
	private void showEditPriceDialog(final String orderGoodsId) {
		final Dialog dialog = new Dialog(getPageContext(), R.style.hh_dialog);
		View dialogView = View.inflate(getPageContext(), R.layout.activity_edit_goods_price, null);
		TextView dialogTitleText = findView(dialogView, R.id.tv_dialog_title);
		final EditText msgEdit = findView(dialogView, R.id.tv_dialog_msg);
		TextView cancelText = findView(dialogView, R.id.tv_dialog_cancel);
		TextView sureText = findView(dialogView, R.id.tv_dialog_sure);
		dialogTitleText.setText(R.string.edit_goods_price);
		msgEdit.setHint(R.string.please_input_price);
		CommonUtils.setDecimalFilter(msgEdit, 2, 7);
		dialog.setContentView(dialogView);
		// 获取窗口对象
		android.view.WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// Attributes are read after setContentView and then written back. The width is the screen
		// width minus 100 dp; for example, on a 1080 px screen where 100 dp is 300 px, the dialog
		// is 780 px wide.
		attributes.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 100);
		dialog.getWindow().setAttributes(attributes);
		cancelText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sureText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank input (after trimming) shows a toast and keeps the dialog open. Otherwise
				// the request starts and the dialog closes at once, before the server answers.
				String msg = msgEdit.getText().toString().trim();
				if (TextUtils.isEmpty(msg)) {
					TipUtils.getInstance().showToast(getPageContext(), R.string.please_input_price);
				} else {
					updateGoodsPrice(orderGoodsId, msg);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 更新商品价格
	 * 
	 * @param orderGoodsId
	 *            商品id
	 * @param goodsPrice
	 *            商品价格
	 */
	private void updateGoodsPrice(final String orderGoodsId, final String goodsPrice) {
		// The price is sent exactly as typed. On code 100 the what 4 message triggers a full
		// reload, so row prices and totals are shown as the server now has them.
		final String userId = UserSession.getUserId(getPageContext());
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = OrderApi.editOrderGoodsPrice(orderGoodsId, goodsPrice, userId);
				String msg = ResponseUtils.getResponseMessage(result);
				int code = ResultCodeParser.getResponseCode(result);
				if (100 == code) {
					Message message = getHandler().obtainMessage();
					message.what = 4;
					message.obj = msg;
					sendMessage(message);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();

	}

	/**
	 * 复制物流单号信息
	 */
	public void copyLogisticsNumber() {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip is built before the null check; the success toast appears only when the
		// clipboard service was obtained.
		ClipData clip = ClipData.newPlainText("text", orderDetail.getLogistics_number());
		if (cmb != null) {
			cmb.setPrimaryClip(clip);
			TipUtils.getInstance().showToast(getPageContext(), R.string.copy_success);
		}
	}

	/**
	 * 发送订单状态修改广播
	 */
	private void sendOrderStateBroadcast() {
		// The broadcast carries no extras; only receivers registered with LocalBroadcastManager
		// for this action in this process get it.
		Intent intent = new Intent("edit_goods_order_state_success");
		LocalBroadcastManager.getInstance(getPageContext()).sendBroadcast(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled editor or scanner leaves the page
		// unchanged.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// Request 2 is the address editor. Its returned "orderAddressModel" replaces the
			// order's address locally, and no server call is made here. The text is rebuilt from
			// province, city, district and address, whereas bindOrderInfo uses address_detail.
			case 2:
				if (data != null) {
					orderDetail.setDefault_address_info((ShopsDefaultAddressInfoModel)data
					        .getSerializableExtra("orderAddressModel"));
					consigneeText.setText(String.format(getString(R.string.ua_format_receive_name),
					        orderDetail.getDefault_address_info().getConsignee()));
					phoneText.setText(orderDetail.getDefault_address_info().getTelphone());
					addressText.setText(getString(R.string.shopping_address)
					        + orderDetail.getDefault_address_info().getProvince_name()
					        + orderDetail.getDefault_address_info().getCity_name()
					        + orderDetail.getDefault_address_info().getDistrict_name()
					        + orderDetail.getDefault_address_info().getAddress());
				}
				break;
			// Request 3 is the scanner. A successful scan is treated like a manual shipment: state
			// "3" is set locally, the bar is refreshed and the broadcast is sent.
			case 3:
				orderDetail.setOrder_state("3");
				updateOrderState();
				sendOrderStateBroadcast();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goods_order_info_edit_address:
			// 进入地址编辑界面
			Intent addressIntent = new Intent(getPageContext(), UserAddressAddActivity.class);
			// Opens the editor with the current address as "model"; request code 2 routes the
			// result to the matching case in onActivityResult.
			addressIntent.putExtra("isFromOrder", true);
			addressIntent.putExtra("model", orderDetail.getDefault_address_info());
			startActivityForResult(addressIntent, 2);
			break;
		case R.id.tv_goods_order_info_btn_1:
		case R.id.tv_goods_order_info_btn_2:
		case R.id.tv_goods_order_info_btn_3:
			// The action comes from the trimmed label. The checks are separate ifs, so exactly one
			// runs as long as the four label strings differ.
			String text = ((TextView)v).getText().toString().trim();
			if (text.equals(getString(R.string.view_logistics))) {
				Intent intent = new Intent(getPageContext(), ShopsLogisticsListActivity.class);
				intent.putExtra("logistics_number", orderDetail.getLogistics_number());
				intent.putExtra("logistics_company", orderDetail.getLogistics_company());
				startActivity(intent);
			}
			if (text.equals(getString(R.string.hand_send_goods))) {
				// The logistics dialog returns the entered number through the callback as an
				// Object; it is cast to String and passed to shipGoods.
				DialogUtils.showLogisticsDialog(getPageContext(), new BaseCallBack() {
					@Override
					public void callBack(Object object) {
						shipGoods((String)object);
					}
				});
			}
			if (text.equals(getString(R.string.check_order))) {
				// 打开与下单用户的会话并发送订单信息
				RongConnectionManager.startChat(getPageContext(), Conversation.ConversationType.PRIVATE,
				        orderDetail.getUser_id(), orderDetail.getNick_name());
				// Builds a summary from the receiver_address format: order number, goods total,
				// paid amount, consignee, phone and address detail. It is sent as a private text
				// message to the buyer's user id.
				String message = String.format(getString(R.string.receiver_address), orderDetail.getOrder_no(),
				        orderDetail.getGoods_total_fees(), orderDetail.getPay_amount(), orderDetail
				                .getDefault_address_info().getConsignee(), orderDetail.getDefault_address_info()
				                .getTelphone(), orderDetail.getDefault_address_info().getAddress_detail());
				TextMessage textMessage = new TextMessage(message);
				// Fully qualified because android.os.Message is already imported for the handler.
				io.rong.imlib.model.Message myMessage = io.rong.imlib.model.Message.obtain(orderDetail.getUser_id(),
				        Conversation.ConversationType.PRIVATE, textMessage);
				RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {

					@Override
					public void onAttached(io.rong.imlib.model.Message arg0) {

					}

					@Override
					public void onSuccess(io.rong.imlib.model.Message arg0) {
						TipUtils.getInstance().showToast(getPageContext(), R.string.rong_send_success);
					}

					@Override
					public void onError(io.rong.imlib.model.Message arg0, RongIMClient.ErrorCode arg1) {
						TipUtils.getInstance().showToast(getPageContext(), R.string.rong_send_error);
					}
				});
			}
			if (text.equals(getString(R.string.code_send_goods))) {
				// 弹出扫码界面
				Intent scanIntent = new Intent(getPageContext(), com.zenvirix.utils.qrcode.CaptureActivity.class);
				scanIntent.putExtra("order_id", orderDetail.getOrder_id());
				startActivityForResult(scanIntent, 3);
			}
			break;
		case R.id.tv_goods_order_info_btn_more:
			// "More" asks for confirmation. Confirming ships with an empty logistics number;
			// cancelling only closes the dialog.
			DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.is_not_need_logistics),
			        new HHDialogListener() {

				        @Override
				        public void onClick(Dialog dialog, View v) {
					        dialog.dismiss();
					        shipGoods("");
				        }
			        }, new HHDialogListener() {

				        @Override
				        public void onClick(Dialog dialog, View v) {
					        dialog.dismiss();
				        }
			        }, true);
			break;
		case R.id.tv_goods_order_info_copy:
			copyLogisticsNumber();
			break;
		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Runs for every message, including load results where no progress dialog was shown.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		// Load result: NET_ERROR or PARSE_ERROR shows the failed state; 100 shows the content and
		// binds it; any other code shows the no-data state.
		case 0:
			switch (msg.arg1) {
			case ResultCodeParser.NET_ERROR:
			case ResultCodeParser.PARSE_ERROR:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				bindOrderInfo();
				break;
			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		// Shipping succeeded: the order is moved to state "3" locally without a reload, so only
		// the bar and icon change, and other listeners are notified.
		case 1:
			TipUtils.getInstance().showToast(getPageContext(), (String)msg.obj);
			orderDetail.setOrder_state("3");
			updateOrderState();
			sendOrderStateBroadcast();
			break;
		// Price edited: the server message is shown, then the order is fetched again so rows and
		// totals match the server.
		case 4:
			TipUtils.getInstance().showToast(getPageContext(), (String)msg.obj);
			onPageLoad();
			break;
		// Network errors show a fixed string; other errors show the server message carried in obj.
		case ResponseUtils.MSG_ERROR:
			switch (msg.arg1) {
			case ResultCodeParser.NET_ERROR:
				TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;
			default:
				TipUtils.getInstance().showToast(getPageContext(), (String)msg.obj);
				break;
			}
			break;
		}
	}
}
