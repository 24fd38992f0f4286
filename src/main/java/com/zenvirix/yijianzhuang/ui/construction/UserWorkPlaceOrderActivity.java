/*
 * Lets the user order a worker by the day: it loads the default address, lets the user pick
 * another address, sets a day count and shows the total, then submits and opens payment. Network
 * calls run on background threads and post results to the page handler. processHandlerMsg then
 * dispatches on what: 1 means the order was placed, 2 means the address was loaded, and MSG_ERROR
 * means a failure. A submit only goes ahead once address_id is filled, either from the default
 * address or from a chosen one. When the payment screen returns OK, this page finishes with OK as
 * well.
 */
package com.zenvirix.yijianzhuang.ui.construction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.base.address.model.UserAddressListModel;
import com.zenvirix.yijianzhuang.base.address.ui.UserAddressListActivity;
import com.zenvirix.yijianzhuang.model.construction.UserDefaultAdressModel;
import com.zenvirix.yijianzhuang.model.construction.UserWorkPlaceOrderModel;
import com.zenvirix.yijianzhuang.ui.PayActivity;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

/**
 * 下单
 * 
 */
public class UserWorkPlaceOrderActivity extends HHBaseDataActivity implements
		OnClickListener {
	private TextView tv_work_choose_address,
			tv_work_order_confirm_name, tv_work_order_confirm_phone,
			tv_work_order_confirm_adress, tv_work_order_cut,
			tv_work_order_add, tv_work_order_count, tv_work_order_money,
			tv_work_order_submit;
	private LinearLayout ll_woke_order_choose_address;
	private EditText et_work_order_memo;
	/**
	 * Written by the loadAddress worker thread before it posts message 2, and read by
	 * updateAdressView on the handler.
	 */
	private UserDefaultAdressModel adressModel;
	/**
	 * Starts at 1, and the cut button keeps it from going below 1. It is shown in
	 * tv_work_order_count, whose text watcher recomputes the total, and it is sent as a string on
	 * submit.
	 */
	private int count = 1;// 天数
	/**
	 * Stays empty until the default address loads or the user picks one, and submit refuses to
	 * proceed while it is empty.
	 */
	private String address_id = "";// 地址id
	/**
	 * Read once from the "price" extra and parsed with a fallback of 0 wherever it is used.
	 */
	private String money = "";// 每天价格
	/**
	 * Filled by the submit worker before it posts message 1, so case 1 of processHandlerMsg can
	 * read the order total and serial.
	 */
	private UserWorkPlaceOrderModel placeOrderModel;

	@Override
	public boolean initOnCreate() {
		setTopTitleRes(R.string.place_order);
		money = getIntent().getStringExtra("price");
		return false;
	}

	@Override
	public void onPageLoad() {
		// The only automatic network load on this page is the default address, which answers with
		// message 2.
		loadAddress();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_user_work_place_order, null);
		tv_work_choose_address = findView(view, R.id.tv_work_choose_address);
		ll_woke_order_choose_address = findView(view,
				R.id.ll_woke_order_choose_address);
		tv_work_order_confirm_name = findView(view, R.id.tv_work_order_confirm_name);
		tv_work_order_confirm_phone = findView(view, R.id.tv_work_order_confirm_phone);
		tv_work_order_confirm_adress = findView(view,
				R.id.tv_work_order_confirm_adress);
		tv_work_order_cut = findView(view, R.id.tv_work_order_cut);
		tv_work_order_add = findView(view, R.id.tv_work_order_add);
		tv_work_order_count = findView(view, R.id.tv_work_order_count);
		et_work_order_memo = findView(view, R.id.et_work_order_memo);
		tv_work_order_money = findView(view, R.id.tv_work_order_money);
		tv_work_order_submit = findView(view, R.id.tv_work_order_submit);
		return view;
	}

	@Override
	public void initValues() {
		tv_work_order_count.setText(count + "");
		// The starting total is the daily price for one day, prefixed with the currency sign.
		tv_work_order_money.setText("￥"
				+ NumberUtils.parseDoubleOrDefault(money, 0d));
	}

	@Override
	public void initListeners() {
		tv_work_choose_address.setOnClickListener(this);
		ll_woke_order_choose_address.setOnClickListener(this);
		tv_work_order_cut.setOnClickListener(this);
		tv_work_order_add.setOnClickListener(this);
		tv_work_order_submit.setOnClickListener(this);
		// Every setText on the day count goes through this watcher, so the add and cut buttons
		// only need to change the count text for the total to follow.
		tv_work_order_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The total is the new count text times the daily price, kept to 2 decimals, for
				// example 3 × 50 = 150. The parameter named count shadows the field, and only s is
				// used here.
				tv_work_order_money.setText(NumberUtils.formatDecimal(
						NumberUtils.parseDoubleOrDefault(s.toString(), 0d)
								* NumberUtils.parseDoubleOrDefault(money, 0d),
						2));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The address row and the choose-address prompt both open the address list, and its answer
		// comes back to onActivityResult with request code 0.
		case R.id.ll_woke_order_choose_address:
		case R.id.tv_work_choose_address:
			// 选择收货地址
			Intent intent = new Intent(getPageContext(),
					UserAddressListActivity.class);
			intent.putExtra("isChooseAddress", true);
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_work_order_add:
			count += 1;
			tv_work_order_count.setText(count + "");
			break;
		case R.id.tv_work_order_cut:
			// Since count never drops below 1, this branch means count is 1. A toast is shown
			// instead of going to 0 days.
			if (count < 2) {
				TipUtils.getInstance().showToast(getPageContext(), R.string.worker_days_less_one);
			} else {
				count -= 1;
				tv_work_order_count.setText(count + "");
			}
			break;
		case R.id.tv_work_order_submit:
			submit();
			break;

		default:
			break;
		}
	}

	private void submit() {
		final String memo = et_work_order_memo.getText().toString().trim();
		// The store id is read from the "construction_id" extra each time submit runs.
		final String store_id = getIntent()
				.getStringExtra("construction_id");
		if (TextUtils.isEmpty(address_id))
			TipUtils.getInstance().showToast(getPageContext(), R.string.please_choose_address);
		else {
			// The dialog is closed in processHandlerMsg, which dismisses it for every message.
			TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String json = UserApiUrls.addConstructionOrder(
							UserSession.getUserId(getPageContext()), address_id,
							memo, count + "", store_id);
					int code = ResultCodeParser.getResponseCode(json);
					String msg = ResponseUtils.getResponseMessage(json);
					// 100 is the success code. The model is parsed before the message is sent, so
					// the handler never sees a null order for what 1. The handler reads the code
					// from arg1 and the text from obj.
					if (100 == code) {
						placeOrderModel = JsonParseUtils.parseModel(
								UserWorkPlaceOrderModel.class, json);
						ResponseUtils.sendHandlerMessage(getHandler(), 1, code, msg);
					} else {
						ResponseUtils.sendErrorMessage(getHandler(), code, msg);
					}
				}
			}).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the current address and address_id stay as they are.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// 选择收货地址返回来
				if (data != null) {
					UserAddressListModel model = (UserAddressListModel) data
							.getSerializableExtra("model");
					ll_woke_order_choose_address.setVisibility(View.VISIBLE);
					tv_work_choose_address.setVisibility(View.GONE);
					tv_work_order_confirm_name.setText(getString(R.string.receiver)
							+ model.getConsignee());
					tv_work_order_confirm_phone.setText(model.getTelphone());
					tv_work_order_confirm_adress
							.setText(model.getAddress_detail());
					address_id = model.getAddress_id();
					// Builds the address text: the default-address label in style3, shown only
					// when is_default is "1", followed by province, city, district and detail in
					// style1.
					SpannableStringBuilder ssbString = new SpannableStringBuilder();
					if ("1".equals(model.getIs_default())) {
						// 默认地址，显示默认地址
						SpannableString sString = new SpannableString(
								getString(R.string.default_adress_text));
						sString.setSpan(new TextAppearanceSpan(this,
								R.style.style3), 0, sString.length(),
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						ssbString.append(sString);
					}
					SpannableString sString2 = new SpannableString(
							model.getProvince_name() + model.getCity_name()
									+ model.getDistrict_name()
									+ model.getAddress_detail());
					sString2.setSpan(new TextAppearanceSpan(this,
							R.style.style1), 0, sString2.length(),
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					ssbString.append(sString2);
					tv_work_order_confirm_adress.setText(ssbString);
				}
				break;
			// Request 3 is the payment screen. An OK result from it is passed on to this page's
			// caller, and this page closes.
			case 3:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fetches the user's default address off the main thread and always posts message 2 with the
	 * response code. The message text is left empty.
	 */
	private void loadAddress() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = UserApiUrls
						.getUserAddressDefault(UserSession
								.getUserId(getPageContext()));
				int code = ResultCodeParser.getResponseCode(json);
				String msg = "";
				// The model is parsed only on code 100. For other codes adressModel keeps its
				// previous value, which is null on the first load.
				if (100 == code)
					adressModel = JsonParseUtils
							.parseModel(UserDefaultAdressModel.class,
									json);
				ResponseUtils.sendHandlerMessage(getHandler(), 2, code, msg);
			}
		}).start();

	}

	@Override
	public void processHandlerMsg(Message msg) {
		// This is also called for the address load, which has no dialog open.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 1:// 下单
			TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			Intent intent = new Intent(getPageContext(), PayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("mark", 1);
			// The payment screen receives mark 1, the order total and the order serial inside a
			// "bundle" extra, and is started with request code 3.
			bundle.putString("money", placeOrderModel.getOrder_total_fees());
			bundle.putString("order_sn",
					placeOrderModel.getConstruction_order_sn());
			intent.putExtra("bundle", bundle);
			startActivityForResult(intent, 3);
			break;
		case 2://加载地址
			// Code 100 shows the default address. Code 101 is still a successful load but with no
			// default, so the choose prompt is shown. Any other code marks the page as failed.
			if (100 == msg.arg1) {
				changeLoadState(HHLoadState.SUCCESS);
				updateAdressView(true);
			} else if (101 == msg.arg1) {
				changeLoadState(HHLoadState.SUCCESS);
				updateAdressView(false);
			} else {
				changeLoadState(HHLoadState.FAILED);
			}
			break;
		case ResponseUtils.MSG_ERROR:
			if (ResultCodeParser.NET_ERROR == msg.arg1) {
				TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
			} else {
				TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			}
			break;
		}
	}

	/**
	 * Shows the address row when has is true and a model was parsed, and otherwise shows the
	 * choose prompt. Only the first case sets address_id.
	 */
	private void updateAdressView(boolean has) {
		if (has) {
			if (adressModel != null) {
				ll_woke_order_choose_address.setVisibility(View.VISIBLE);
				tv_work_choose_address.setVisibility(View.GONE);
				tv_work_order_confirm_name.setText(getString(R.string.receiver)
						+ adressModel.getConsignee());
				tv_work_order_confirm_phone.setText(adressModel
						.getTelphone());
				SpannableStringBuilder ssbString = new SpannableStringBuilder();
				// 默认地址，显示默认地址
				SpannableString sString = new SpannableString(
						getString(R.string.default_adress_text));
				sString.setSpan(new TextAppearanceSpan(this, R.style.style3),
						0, sString.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				ssbString.append(sString);
				SpannableString sString2 = new SpannableString(
						adressModel.getAddress_str());
				sString2.setSpan(new TextAppearanceSpan(this, R.style.style1),
						0, sString2.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				ssbString.append(sString2);
				tv_work_order_confirm_adress.setText(ssbString);
				address_id = adressModel.getUser_address_id();
			} else {
				ll_woke_order_choose_address.setVisibility(View.GONE);
				tv_work_choose_address.setVisibility(View.VISIBLE);
			}
		} else {
			ll_woke_order_choose_address.setVisibility(View.GONE);
			tv_work_choose_address.setVisibility(View.VISIBLE);
		}
	}

}
