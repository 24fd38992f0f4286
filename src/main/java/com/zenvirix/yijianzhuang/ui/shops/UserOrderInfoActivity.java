/*
 * Shows one shop order and offers the actions its state allows. onPageLoad fetches the order named
 * by the "order_id" extra on a worker thread, stores it in orderDetail and posts message 0, which
 * processHandlerMsg turns into a load state; initValues renders orderDetail, so it must be set by
 * then. updateOrderState picks an icon and button labels from the state string, and onClick acts
 * on the clicked label's text. Actions either call the server and post a result message or open
 * another screen for a result; both paths set the state locally, redraw the buttons and broadcast
 * the change.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.model.shops.ShopsDefaultAddressInfoModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsOrderGoodsInfoModel;
import com.zenvirix.yijianzhuang.model.shops.UserOrderDetailModel;
import com.zenvirix.yijianzhuang.ui.PayActivity;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

/**
 * 订单详情页面
 */
public class UserOrderInfoActivity extends HHBaseDataActivity implements View.OnClickListener {

	/**
	 * tv_btn_1 and tv_btn_2 are the two action buttons. Their current text, set in
	 * updateOrderState, is what onClick uses to pick an action.
	 */
	private TextView tv_order_state, tv_consignee, tv_phone, tv_address,
			tv_logistics_num, tv_copy, tv_order_sn, tv_add_time,
			tv_payment_name, tv_memo, tv_total_price,
			tv_actual_price, tv_btn_1, tv_btn_2;
	private ImageView iv_order_state;
	private LinearLayout ll_goods_order_info_goods_list,
			ll_goods_order_info_logistics_info, ll_goods_order_info_btn;
	/**
	 * Written by the worker thread in loadOrderDetail and read on the UI thread afterwards. It
	 * stays null until that load has run, and every render and action method dereferences it
	 * without a check.
	 */
	private UserOrderDetailModel orderDetail;
	/**
	 * Discount lines for coupon, points and red amount, each shown as a negative amount.
	 */
	private TextView couponPriceView,pointPriceView,redPriceView;
	@Override
	public boolean initOnCreate() {
		setTopTitleRes(R.string.order_detail);
		return false;
	}

	@Override
	public void onPageLoad() {
		loadOrderDetail();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.shops_activity_user_order_info, null);
		tv_order_state = findView(view, R.id.tv_goods_order_info_order_state);
		iv_order_state = findView(view, R.id.iv_goods_order_info_order_state);
		tv_consignee = findView(view, R.id.tv_goods_order_info_consignee);
		tv_phone = findView(view, R.id.tv_goods_order_info_phone);
		tv_address = findView(view, R.id.tv_goods_order_info_address);
		ll_goods_order_info_goods_list = findView(view, R.id.ll_goods_order_info_goods_list);
		ll_goods_order_info_logistics_info = findView(view, R.id.ll_goods_order_info_logistics_info);
		tv_logistics_num = findView(view, R.id.tv_goods_order_info_logistics_num);
		tv_copy = findView(view, R.id.tv_goods_order_info_copy);
		tv_order_sn = findView(view, R.id.tv_goods_order_info_order_sn);
		tv_add_time = findView(view, R.id.tv_goods_order_info_add_time);
		tv_payment_name = findView(view, R.id.tv_goods_order_info_payment_name);
		tv_memo = findView(view, R.id.tv_goods_order_info_memo);
		tv_total_price = findView(view, R.id.tv_goods_order_info_total_price);
		couponPriceView =findView(view,R.id.tv_goods_order_info_coupon);
		redPriceView =findView(view,R.id.tv_goods_order_info_red);
		pointPriceView =findView(view,R.id.tv_goods_order_info_point);
		tv_actual_price = findView(view, R.id.tv_goods_order_info_actual_price);
		ll_goods_order_info_btn = findView(view, R.id.ll_goods_order_info_btn);
		tv_btn_2 = findView(view,R.id.tv_goods_order_info_btn_2);
		tv_btn_1 = findView(view,R.id.tv_goods_order_info_btn_1);
		return view;
	}

	@Override
	public void initValues() {
		fillOrderInfo();
	}

	@Override
	public void initListeners() {
		tv_copy.setOnClickListener(this);
		tv_btn_2.setOnClickListener(this);
		tv_btn_1.setOnClickListener(this);
	}
	
	/**
	 * 获取订单详情
	 */
	private void loadOrderDetail() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// If the extra is missing this is null and is passed to the API as is.
				String order_id = getIntent().getStringExtra("order_id");
				String json = OrderApi.getOrderDetail(order_id);
				// The model is assigned before the code is checked. On a failed request,
				// orderDetail holds whatever the parser returns for that JSON.
				orderDetail = JsonParseUtils.parseModel(
						UserOrderDetailModel.class, json);
				// The code travels in arg1 with what = 0. processHandlerMsg maps it to FAILED,
				// SUCCESS or NODATA.
				int code = ResultCodeParser.getResponseCode(json);
				Message msg = obtainMessage();
				msg.what = 0;
				msg.arg1 = code;
				sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 填充订单数据
	 */
	private void fillOrderInfo() {
		// 收货信息
		ShopsDefaultAddressInfoModel address = orderDetail.getDefault_address_info();
		// Requires a non-null default address on the order. The consignee name is inserted into a
		// format string, while the phone is shown raw.
		tv_consignee.setText(String.format(getString(R.string.ua_format_receive_name), address.getConsignee()));
		tv_phone.setText(address.getTelphone());
		tv_address.setText(getString(R.string.shopping_address) + address.getAddress_detail());
		// 物流信息
		if(!TextUtils.isEmpty(orderDetail.getLogistics_number())){
			ll_goods_order_info_logistics_info.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(orderDetail.getLogistics_number())) {
				ll_goods_order_info_logistics_info.setVisibility(View.GONE);
			} else {
				ll_goods_order_info_logistics_info.setVisibility(View.VISIBLE);
				tv_logistics_num.setText(String.format( getString(R.string.logistics_num), orderDetail.getLogistics_number()));
			}
		}else {
			ll_goods_order_info_logistics_info.setVisibility(View.GONE);
		}
		// 商品列表
		fillGoodsList();
		// 订单尾部
		tv_order_sn.setText(String.format(getString(R.string.order_sn),orderDetail.getOrder_no()));
		tv_add_time.setText(getString(R.string.add_time) + orderDetail.getAdd_time());
		tv_payment_name.setText(String.format(getString(R.string.order_pay_type),orderDetail.getPayment_name()));
		tv_memo.setText(String.format(getString(R.string.message_memo),orderDetail.getMemo()));
		// 合计金额
		tv_total_price.setText(String.format(getString(R.string.order_total),orderDetail.getOrder_goods_list().size(),orderDetail.getGoods_total_fees()));
		// Coupon, red and score amounts reuse the actual-price format with a "-" prefixed, so they
		// read as deductions.
		couponPriceView.setText("-"+String.format(getString(R.string.order_actual_price),orderDetail.getCoupon_amount()));
        redPriceView.setText("-"+String.format(getString(R.string.order_actual_price),orderDetail.getRed_amount()));
        pointPriceView.setText("-"+String.format(getString(R.string.order_actual_price),orderDetail.getScore_amount()));
		tv_actual_price.setText(String.format(getString(R.string.order_actual_price),orderDetail.getPay_amount()));
		// Sets the state header, icon and buttons last, after all static fields are filled.
		updateOrderState();
	}
	
	/**
	 * 填充商品列表
	 */
	private void fillGoodsList() {
		// Clears earlier rows so a second call does not append duplicates.
		ll_goods_order_info_goods_list.removeAllViews();
		for (int i = 0; i < orderDetail.getOrder_goods_list().size(); i++) {
			View view = View.inflate(getPageContext(),
					R.layout.shops_item_shops_order_goods_list, null);
			LinearLayout ll_goods_order_goods_list = findView(view,R.id.ll_goods_order_goods_list);
			ImageView iv_goods_order_goods_img = findView(view, R.id.iv_goods_order_goods_img);
			TextView tv_goods_order_goods_name = findView(view, R.id.tv_goods_order_goods_name);
			TextView tv_goods_order_first_specification = findView(view,R.id.tv_goods_order_first_specification);
			TextView tv_goods_order_second_specification = findView(view,R.id.tv_goods_order_second_specification);
			TextView tv_goods_order_goods_sell_price = findView(view, R.id.tv_goods_order_goods_sell_price);
			TextView tv_goods_order_goods_original_price = findView(view,R.id.tv_goods_order_goods_original_price);
			TextView tv_goods_order_buy_num = findView(view, R.id.tv_goods_order_buy_num);
			ll_goods_order_goods_list.setBackgroundResource(R.color.white);
			//设置数据
			final ShopsOrderGoodsInfoModel goodsInfo = orderDetail.getOrder_goods_list().get(i);
			ImageLoader.getInstance().loadImage(getPageContext(),
					R.drawable.default_img, goodsInfo.getGoods_photo(),
					iv_goods_order_goods_img);
			tv_goods_order_goods_name.setText(goodsInfo.getGoods_name());
			//规格可能为空,为空时不设置
			if (TextUtils.isEmpty(goodsInfo.getFirst_specification_name())||TextUtils.isEmpty(goodsInfo.getFirst_specification_value_name())) {
			}else {
				// Joined with a full-width colon, for example "颜色：红".
				tv_goods_order_first_specification.setText(goodsInfo.getFirst_specification_name()+"："+goodsInfo.getFirst_specification_value_name());
			}
            if (TextUtils.isEmpty(goodsInfo.getSecond_specification_name())||TextUtils.isEmpty(goodsInfo.getSecond_specification_value_name())) {
            }else {
            	tv_goods_order_second_specification.setText(goodsInfo.getSecond_specification_name()+"："+goodsInfo.getSecond_specification_value_name());
            }
			tv_goods_order_goods_sell_price.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
			tv_goods_order_goods_sell_price.setText(getString(R.string.rmb)+goodsInfo.getGoods_price());
			// The market price is drawn struck through, so it reads as the original price next to
			// the selling price.
			tv_goods_order_goods_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tv_goods_order_goods_original_price.setText(getString(R.string.rmb)+goodsInfo.getMarket_price());
			tv_goods_order_buy_num.setText("×"+goodsInfo.getBuy_num());
			//给每条记录设置点击事件,跳转到商品详情
			ll_goods_order_goods_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
					intent.putExtra("goods_id", goodsInfo.getGoods_id());
					intent.putExtra("order_source", "1");
					startActivity(intent);
				}
			});
			ll_goods_order_info_goods_list.addView(view);
		}
	}

	/**
	 *调整页面订单状态,按钮显示状态等信息
	 */
	private void updateOrderState() {
		// The header text comes from the server's state name, while the icon and buttons are
		// chosen locally from the state code below.
		tv_order_state.setText(orderDetail.getOrder_state_name());
		// The state code is a string, and a switch on a null string throws, so the model must
		// carry a state. For example, "3" with no logistics number shows only "confirm receive" on
		// btn_1; with a number it adds "view logistics" on btn_2.
		switch (orderDetail.getOrder_state()) {
		case "1":
			iv_order_state.setImageResource(R.drawable.shops_pending_payment);
			ll_goods_order_info_btn.setVisibility(View.VISIBLE);
			// Arguments go btn_2 first, then btn_1. In state "1" the left button cancels and the
			// right one pays.
			setButtonVisibility(View.VISIBLE, View.VISIBLE);
			setButtonTexts(getString(R.string.cancel_order),getString(R.string.go_to_pay));
			break;
		case "2":
			iv_order_state.setImageResource(R.drawable.shops_pending_send_goods);
			ll_goods_order_info_btn.setVisibility(View.VISIBLE);
			setButtonVisibility(View.GONE, View.VISIBLE);
			// A hidden button gets empty text as well, so its label can never match an action in
			// onClick.
			setButtonTexts("",getString(R.string.apply_refund));
			break;
		case "3":
			iv_order_state.setImageResource(R.drawable.shops_pending_send_goods);
			ll_goods_order_info_btn.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(orderDetail.getLogistics_number())) {
				setButtonVisibility(View.GONE, View.VISIBLE);
				setButtonTexts("",getString(R.string.confirm_receive));
			} else {
				setButtonVisibility(View.VISIBLE, View.VISIBLE);
				setButtonTexts(getString(R.string.view_logistics),getString(R.string.confirm_receive));
			}
			break;
		case "4":
			iv_order_state.setImageResource(R.drawable.shops_transaction_success);
			ll_goods_order_info_btn.setVisibility(View.VISIBLE);
			setButtonVisibility(View.VISIBLE, View.VISIBLE);
			setButtonTexts(getString(R.string.apply_for_after_sale),getString(R.string.go_to_comment));
			break;
		case "5":
			iv_order_state.setImageResource(R.drawable.shops_transaction_success);
			ll_goods_order_info_btn.setVisibility(View.VISIBLE);
			setButtonVisibility(View.VISIBLE, View.VISIBLE);
			setButtonTexts(getString(R.string.apply_for_after_sale),getString(R.string.delete));
			break;
		case "6":
			iv_order_state.setImageResource(R.drawable.shops_already_cancel);
			ll_goods_order_info_btn.setVisibility(View.VISIBLE);
			setButtonVisibility(View.GONE, View.VISIBLE);
			setButtonTexts("",getString(R.string.delete));
			break;
		case "7":
		// States "7" and "9" share the refund icon and hide the whole button row.
		case "9":

			iv_order_state.setImageResource(R.drawable.shops_refund);
			ll_goods_order_info_btn.setVisibility(View.GONE);
			break;
		case "8":
			iv_order_state.setImageResource(R.drawable.shops_refund);
			ll_goods_order_info_btn.setVisibility(View.VISIBLE);
			setButtonVisibility(View.GONE, View.VISIBLE);
			// State "8" offers only entering a return logistics number, which opens the input
			// screen with request code 5.
			setButtonTexts("",getString(R.string.input_logistics_num));
			break;
		case "10":
		case "11":
			iv_order_state.setImageResource(R.drawable.shops_transaction_success);
			ll_goods_order_info_btn.setVisibility(View.VISIBLE);
			setButtonVisibility(View.GONE, View.VISIBLE);
			setButtonTexts("",getString(R.string.delete));
			break;
		default:
			// Any unlisted state falls back to the success icon and shows no buttons.
			iv_order_state.setImageResource(R.drawable.shops_transaction_success);
			ll_goods_order_info_btn.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * The order is btn_2 first, then btn_1, matching setButtonTexts.
	 */
	private void setButtonVisibility(int visibility_2, int visibility_1) {
		tv_btn_2.setVisibility(visibility_2);
		tv_btn_1.setVisibility(visibility_1);
	}
	
	private void setButtonTexts(String text_2, String text_1) {
		tv_btn_2.setText(text_2);
		tv_btn_1.setText(text_1);
	}
	
	/**
	 * 取消订单/确认收货/删除订单
	 */
	private void requestOrderAction(final String order_state,
			final int what) {
		// The user id and order id are read on the UI thread before the worker starts.
		final String userId = UserSession.getUserId(getPageContext());
		final String order_id = orderDetail.getOrder_id();
		// Not dismissed here; processHandlerMsg dismisses it first thing for every message.
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// order_state is the target state sent to the server. Callers pass "6" to cancel,
				// "4" to confirm receipt and "7" to delete.
				String json = OrderApi.editOrderState(userId, order_id,
						order_state);
				String msg = ResponseUtils.getResponseMessage(json);
				int code = ResultCodeParser.getResponseCode(json);
				// Only code 100 counts as success. The caller's `what` (1, 2 or 6) selects the
				// branch in processHandlerMsg that updates the page, and the server message rides
				// in obj for the toast.
				if (100 == code) {
					Message mag = getHandler().obtainMessage();
					mag.what = what;
					mag.obj = msg;
					sendMessage(mag);
				} else {
					// Failures go through ResponseUtils. processHandlerMsg's MSG_ERROR branch
					// shows either the network error text or the server message.
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}
	
	/**
	 * 申请退款
	 */
	private void requestApplyRefund() {
		final String userId = UserSession.getUserId(getPageContext());
		final String orderId = orderDetail.getOrder_id();
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Success posts what = 3, which processHandlerMsg turns into local state "10".
				String json = OrderApi.applyOrderRefund(userId, orderId,
						"", 1+"",null);
				String msg = ResponseUtils.getResponseMessage(json);
				int code = ResultCodeParser.getResponseCode(json);
				if (100 == code) {
					Message mag = getHandler().obtainMessage();
					mag.what = 3;
					mag.obj = msg;
					sendMessage(mag);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}
	
	/**
	 * 复制物流单号
	 */
	public void copyLogisticsNumber() {
		// The copy and its toast happen only when the clipboard service is available.
		ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		String logisticsNumber = orderDetail.getLogistics_number();
		ClipData myClip = ClipData.newPlainText("text", logisticsNumber);
		if (myClipboard != null) {
			myClipboard.setPrimaryClip(myClip);
			TipUtils.getInstance().showToast(getPageContext(), R.string.copy_success);
		}
	}
	
	/**
	 * 发送订单状态变更广播
	 */
	private void sendOrderStateChangedBroadcast() {
		// A LocalBroadcastManager broadcast stays within this app's process. Screens listening for
		// this action can refresh their order lists.
		Intent intent = new Intent(
				"edit_goods_order_state_success");
		LocalBroadcastManager
				.getInstance(getPageContext()).sendBroadcast(
						intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens leave the state unchanged. Request codes match the
		// startActivityForResult calls in onClick.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 3://申请售后
				// The state is set locally without reloading from the server, then the buttons are
				// redrawn and other screens are notified.
				orderDetail.setOrder_state("7");
				updateOrderState();
				sendOrderStateChangedBroadcast();
				break;
			case 5://输入物流单号
				orderDetail.setOrder_state("9");
				updateOrderState();
				sendOrderStateChangedBroadcast();
				break;
			case 10://去支付
				orderDetail.setOrder_state("2");
				updateOrderState();
				sendOrderStateChangedBroadcast();
				break;
			case 11://去评论
				orderDetail.setOrder_state("5");
				updateOrderState();
				sendOrderStateChangedBroadcast();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goods_order_info_copy:
			copyLogisticsNumber();
			break;
		case R.id.tv_goods_order_info_btn_1:
		case R.id.tv_goods_order_info_btn_2:
			// Both action buttons share this branch, and the action is picked by comparing the
			// trimmed label with string resources. The labels set in updateOrderState must
			// therefore equal these resources exactly. The checks are separate ifs, but a label
			// matches at most one of them.
			String currentText = ((TextView) v).getText().toString().trim();
			if (getString(R.string.go_to_pay).equals(currentText)) {
				Intent intent = new Intent(getPageContext(),
						PayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("order_sn", orderDetail.getOrder_no());
				bundle.putInt("mark", 6);
				// The amount handed to payment is the order's pay_amount, the figure shown as the
				// actual price.
				bundle.putString("money", orderDetail.getPay_amount());
				intent.putExtra("bundle", bundle);
				// Request code 10; a RESULT_OK return moves the order to state "2".
				startActivityForResult(intent, 10);
			}
			
			if (currentText.equals(getString(R.string.apply_refund))) {
				DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.is_apply_refund),
						new HHDialogListener() {
							@Override
							public void onClick(Dialog dialog, View v) {
								// The refund request starts only after the user confirms; the
								// negative button just closes the dialog.
								requestApplyRefund();
								dialog.dismiss();
							}
				}, new HHDialogListener() {
					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				}, true);
			}
			
			if (currentText.equals(getString(R.string.cancel_order))) {
				DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.is_cancel_order),
						new HHDialogListener() {
							@Override
							public void onClick(Dialog dialog, View v) {
								// Target state "6" with what = 1. On success the handler sets
								// state "6" and shows the delete-only layout.
								requestOrderAction("6", 1);
								dialog.dismiss();
							}
				}, new HHDialogListener() {
					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				}, true);
			}
			
			if (currentText.equals(getString(R.string.view_logistics))) {
				Intent intent = new Intent(getPageContext(),
						ShopsLogisticsListActivity.class);
				intent.putExtra("logistics_number",
						orderDetail.getLogistics_number());
				intent.putExtra("logistics_company",
						orderDetail.getLogistics_company());
				startActivity(intent);
			}
			
			if (currentText.equals(getString(R.string.confirm_receive))) {
				DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.is_receive_goods),
						new HHDialogListener() {
							@Override
							public void onClick(Dialog dialog, View v) {
								// Target state "4" with what = 2. On success the page moves to the
								// after-sale and comment buttons.
								requestOrderAction("4", 2);
								dialog.dismiss();
							}
				}, new HHDialogListener() {
					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				}, true);
			}
			
			if (currentText.equals(getString(R.string.go_to_comment))) {
				Intent intent = new Intent(getPageContext(),
						ShopsAddCommentActivity.class);
				intent.putExtra("order_id", orderDetail.getOrder_id());
				intent.putExtra("list",
						orderDetail.getOrder_goods_list());//传递商品列表
				// Request code 11; a RESULT_OK return moves the order to state "5", which swaps
				// "go to comment" for "delete".
				startActivityForResult(intent, 11);
			}
			
			if (currentText.equals(getString(R.string.delete))) {//删除订单
				DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.is_delete_order),
						new HHDialogListener() {
							@Override
							public void onClick(Dialog dialog, View v) {
								// Target state "7" with what = 6. On success the handler
								// broadcasts and closes this page instead of redrawing it.
								requestOrderAction("7", 6);
								dialog.dismiss();
							}
				}, new HHDialogListener() {
					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				}, true);
			}
			
			if (currentText.equals(getString(R.string.apply_for_after_sale))) {
				Intent intent = new Intent(getPageContext(),
						ShopsApplyForAfterSaleActivity.class);
				intent.putExtra("order_id", orderDetail.getOrder_id());
				// Request code 3; a RESULT_OK return sets state "7", which hides all buttons.
				startActivityForResult(intent, 3);
			}
			
			if (currentText.equals(getString(R.string.input_logistics_num))) {
				Intent intent = new Intent(getPageContext(),
						ShopInputLogisticNumActivity.class);
				intent.putExtra("order_id", orderDetail.getOrder_id());
				startActivityForResult(intent, 5);
			}
			
			break;
		}
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		// Any incoming message ends the progress dialog, including the initial load result when
		// none was shown.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			// Network and parse errors give FAILED, 100 gives SUCCESS, and any other server code
			// gives NODATA.
			switch (msg.arg1) {
			case ResultCodeParser.NET_ERROR:
			case ResultCodeParser.PARSE_ERROR:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		case 1://订单取消成功提示 6->已取消
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			orderDetail.setOrder_state("6");
			updateOrderState();
			sendOrderStateChangedBroadcast();
			break;
		case 2://确认收货成功
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			orderDetail.setOrder_state("4");
			updateOrderState();
			sendOrderStateChangedBroadcast();
			break;
		case 3:// 申请退款成功
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// State "10" leaves only the delete button.
			orderDetail.setOrder_state("10");
			updateOrderState();
			sendOrderStateChangedBroadcast();
			break;
		case 6:// 删除成功,关闭页面
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			sendOrderStateChangedBroadcast();
			// The broadcast is sent before finish so list screens can drop the deleted order.
			finish();
			break;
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
		}
	}
}
