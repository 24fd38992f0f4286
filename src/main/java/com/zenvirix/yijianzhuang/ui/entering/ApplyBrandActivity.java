/*
 * Runs a form that collects a contact name, a phone number, four permit photos paged in a
 * ViewPager and the front and back of an ID card, then posts them as a brand entry application.
 * When not editing, initOnCreate marks the page loaded at once; in edit mode it returns false and
 * onPageLoad fetches the saved entry so fillBrandInfo can prefill the form. Every tap that picks a
 * photo first sets uploadTarget, and selectedIndex for permits, so onPhotosSelected knows which
 * field gets the returned path. Network calls run on plain threads and report through the handler,
 * where message 0 is the detail load and message 1 is a successful submit. The submit result's fee
 * decides whether PayActivity opens or the activity finishes with RESULT_OK.
 */
package com.zenvirix.yijianzhuang.ui.entering;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.albetia.hhbaseutils.view.HHSelectCircleView;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.entering.ApplyBrandAdapter;
import com.zenvirix.yijianzhuang.api.JobTypeApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.entering.ApplyResultModel;
import com.zenvirix.yijianzhuang.model.entering.EnteringBrandModel;
import com.zenvirix.yijianzhuang.ui.PayActivity;
import com.zenvirix.yijianzhuang.ui.WebViewHelperActivity;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请品牌
 */
public class ApplyBrandActivity extends HHBaseImageActivity implements View.OnClickListener, AdapterViewClickListener {

	private EditText contactEdit, phoneEdit;
	private ViewPager photoPager;
	private HHSelectCircleView pageIndicator;
	private ImageView cardFaceImage, cardBackImage;
	private CheckBox agreeCheckBox;
	private TextView agreementLink, submitButton;
	/**
	 * 是否是修改
	 */
	private boolean editMode = false;
	/**
	 * 当前选择哪张图片
	 */
	private int uploadTarget = 1, selectedIndex;
	/**
	 * 营业执照等
	 */
	private String businessLicense, openAccountLicense, productionLicense, trademarkLicense;
	/**
	 * Paths or URLs of the ID card front and back; submitApply refuses to send while either is
	 * empty.
	 */
	private String cardFace, cardBack;
	/**
	 * One entry per permit, in the same order as permitTitles, feeding the pager adapter; it
	 * starts with four empty entries so the pager has four pages before any photo is picked.
	 */
	private List<String> photoPaths;
	private ApplyBrandAdapter photoAdapter;
	/**
	 * 入驻品牌id
	 */
	private String brandEntryId;
	/**
	 * 申请失败原因
	 */
	private TextView rejectReasonText;

	/**
	 * 已申请详情
	 */
	private EnteringBrandModel brandModel;
	/**
	 * Written by the submit thread only when the server returns code 100, which is also the only
	 * case that sends message 1, so processHandlerMsg case 1 reads a parsed result.
	 */
	private ApplyResultModel applyResult;
	/**
	 * 许可证标题
	 */
	private List<String> permitTitles = new ArrayList<>();

	@Override
	public boolean initOnCreate() {
		editMode = getIntent().getBooleanExtra("isEdit", false);
		brandEntryId = getIntent().getStringExtra("brand_entry_id");
		((DefaultTopViewManager) getViewManager().getTopViewManager()).getBackTextView().setOnClickListener(this);
		setTopTitleRes(R.string.entering_main2);
		// In edit mode the load state is left unset here and false is returned, leaving the page
		// to finish loading once loadBrandInfo reports back.
		if (!editMode) {
			changeLoadState(HHLoadState.SUCCESS);
			return true;
		}
		return false;
	}

	@Override
	public void onPageLoad() {
		loadBrandInfo();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_brand_apply, null);
		contactEdit = findView(view, R.id.et_brand_apply_contact);
		phoneEdit = findView(view, R.id.et_brand_apply_phone);
		photoPager = findView(view, R.id.vp_apply_brand);
		pageIndicator = findView(view, R.id.circle_apply_brand);
		cardFaceImage = findView(view, R.id.img_brand_apply_card_face);
		cardBackImage = findView(view, R.id.img_brand_apply_card_back);
		agreeCheckBox = findView(view, R.id.cb_brand_apply_agree);
		agreementLink = findView(view, R.id.tv_brand_apply_agreement);
		submitButton = findView(view, R.id.tv_brand_apply_sure);
		rejectReasonText = findView(view, R.id.tv_brand_apply_no_pass);
		return view;
	}

	@Override
	public void initValues() {
		// 营业执照、开户许可证、生产许可证、商标注册证
		permitTitles.add(getString(R.string.business_permits));
		permitTitles.add(getString(R.string.open_door_permits));
		permitTitles.add(getString(R.string.output_permits));
		permitTitles.add(getString(R.string.brand_permits));

		// 设置ViewPager长宽
		int width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 20.0F);
		// The pager is screen width minus 20dp wide, with height two thirds of that; for example a
		// 1080px screen at density 3 gives 1080 - 60 = 1020 wide by 680 high.
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, width * 2 / 3);
		photoPager.setLayoutParams(parms);

		photoPaths = new ArrayList<>();
		// Four placeholders, one per permit title, so the adapter and the four-dot indicator agree
		// on the page count.
		photoPaths.add("");
		photoPaths.add("");
		photoPaths.add("");
		photoPaths.add("");

		photoAdapter = new ApplyBrandAdapter(photoPaths, getPageContext(), permitTitles);
		// Registering this activity as listener routes taps on a pager image to adapterViewClick
		// with that page's position.
		photoAdapter.setListener(this);
		photoPager.setAdapter(photoAdapter);
		// 指示器个数
		pageIndicator.setCircleCount(4);
		// The entry price comes from the "brand_entry_price" extra and is formatted into the
		// submit button label.
		submitButton.setText(String.format(getString(R.string.submit_infos), getIntent().getStringExtra("brand_entry_price")));
	}

	@Override
	public void initListeners() {
		submitButton.setOnClickListener(this);
		cardFaceImage.setOnClickListener(this);
		cardBackImage.setOnClickListener(this);
		agreementLink.setOnClickListener(this);
		photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the dot indicator on the same index as the visible permit page.
				pageIndicator.setSelectPosition(arg0);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.hh_tv_top_back:
			confirmExit();
			break;
		case R.id.img_brand_apply_card_back:
			// When the permission helper returns true, this click ends without opening the picker.
			if (requestPermissionsIfNeeded(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"},
					getString(R.string.camera_read_permission))) {
				return;
			}
			// Value 3 selects the card back; onPhotosSelected treats every value other than 1 and
			// 2 as the card back.
			uploadTarget = 3;
			// Only one photo is requested, and onPhotosSelected reads just the first path.
			pickPhotos(1);
			break;
		case R.id.img_brand_apply_card_face:
			if (requestPermissionsIfNeeded(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"},
					getString(R.string.camera_read_permission))) {
				return;
			}
			uploadTarget = 2;
			pickPhotos(1);
			break;
		case R.id.tv_brand_apply_agreement:
			intent = new Intent(getPageContext(), WebViewHelperActivity.class);
			intent.putExtra("title", getString(R.string.brand_agreement_title));
			// The agreement page address comes from the "rule" extra passed by the caller.
			intent.putExtra("url", getIntent().getStringExtra("rule"));
			startActivity(intent);
			break;
		case R.id.tv_brand_apply_sure:
			submitApply();
			break;
		default:
			break;
		}
	}

	@Override
	public void adapterViewClick(int position, View v) {
		if (requestPermissionsIfNeeded(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"},
				getString(R.string.camera_read_permission))) {
			return;
		}
		// uploadTarget is set before the view id is checked, so a tap on any other item view still
		// switches the target to permits without picking.
		uploadTarget = 1;
		switch (v.getId()) {
		case R.id.img_item_apply_brand:
			// Position is the pager page 0 to 3; onPhotosSelected maps it to business, open
			// account, production or trademark license.
			selectedIndex = position;
			pickPhotos(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理数据
	 */
	private void fillBrandInfo() {
		// 未支付
		if (getIntent().getBooleanExtra("nopay", false)) {
			rejectReasonText.setVisibility(View.GONE);
		} else {
			rejectReasonText.setVisibility(View.VISIBLE);
			rejectReasonText.setText(getString(R.string.no_pass_reason) + brandModel.getFail_reason());
		}
		contactEdit.setText(brandModel.getName());
		// Puts the cursor after the prefilled name; this needs getName to be non-null.
		contactEdit.setSelection(brandModel.getName().length());
		phoneEdit.setText(brandModel.getTelephone());

		// Copying the saved paths lets a resubmit pass validation without the user picking every
		// photo again.
		businessLicense = brandModel.getBusiness_license();
		openAccountLicense = brandModel.getOpen_account_license();
		productionLicense = brandModel.getProduction_license();
		trademarkLicense = brandModel.getTrademark_license();
		cardFace = brandModel.getId_card_face();
		cardBack = brandModel.getId_card_back();

		// 四张图
		photoPaths.clear();
		photoPaths.add(brandModel.getBusiness_license());
		photoPaths.add(brandModel.getOpen_account_license());
		photoPaths.add(brandModel.getProduction_license());
		photoPaths.add(brandModel.getTrademark_license());
		photoAdapter = new ApplyBrandAdapter(photoPaths, getPageContext(), permitTitles);
		photoAdapter.setListener(this);
		photoPager.setAdapter(photoAdapter);

		// The drawables are passed as the placeholder images for the two card views.
		ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.card_face, brandModel.getId_card_face(),
				cardFaceImage);
		ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.card_back, brandModel.getId_card_back(),
				cardBackImage);
	}

	/**
	 * 提交申请
	 */
	private void submitApply(){
		LogUtils.info("applyBrand", "imagePath1==" + businessLicense + "==" + openAccountLicense + "==" + productionLicense
						+ "==" + trademarkLicense);
		final String contact = contactEdit.getText().toString().trim();
		if (TextUtils.isEmpty(contact)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_contact);
			return;
		}
		final String phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_contact_phone);
			return;
		}
		// Only a lower bound is checked: a trimmed phone of 11 or more characters passes, with no
		// digit or upper length check.
		if (phone.length() < 11) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error);
			return;
		}
		if (TextUtils.isEmpty(businessLicense)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_business_permits);
			return;
		}
		if (TextUtils.isEmpty(openAccountLicense)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_open_door_permits);
			return;
		}
		if (TextUtils.isEmpty(productionLicense)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_output_permits);
			return;
		}
		if (TextUtils.isEmpty(trademarkLicense)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_brand_permits);
			return;
		}
		if (TextUtils.isEmpty(cardFace)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_card_face);
			return;
		}
		if (TextUtils.isEmpty(cardBack)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_card_back);
			return;
		}
		// The agreement box is checked last, after all fields and photos are present.
		if (!agreeCheckBox.isChecked()) {
			TipUtils.getInstance().showToast(getPageContext(), String.format(getString(R.string.please_agreement),getString(R.string.brand_agreement)));
			return;
		}
		// The progress dialog is shown only here; processHandlerMsg dismisses it for every message
		// it handles.
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Contact and phone are captured as final locals, while the license and card
				// fields are read when the thread runs.
				String result = JobTypeApi.applyBrandEntry(brandEntryId, UserSession.getUserId(getPageContext()), contact, phone,
						businessLicense, openAccountLicense, productionLicense, trademarkLicense, cardFace, cardBack);
				int code = ResultCodeParser.getResponseCode(result);
				String msg = ResponseUtils.getResponseMessage(result);
				// 100 is the success code; the result is parsed before the message is sent so the
				// handler sees applyResult set.
				if (100 == code) {
					applyResult = JsonParseUtils.parseModel(ApplyResultModel.class, result);
					ResponseUtils.sendHandlerMessage(getHandler(), 1, code, msg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}.start();
	}

	/**
	 * 加载已申请的品牌信息
	 */
	private void loadBrandInfo() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The detail request runs off the main thread; brandModel is set only for code
				// 100, yet message 0 is sent for every code with the code in arg1.
				String result = JobTypeApi.getBrandEntryDetail(brandEntryId);
				int code = ResultCodeParser.getResponseCode(result);
				if (100 == code) {
					brandModel = JsonParseUtils.parseModel(EnteringBrandModel.class, result);
				}
				ResponseUtils.sendHandlerMessage(getHandler(), 0, code, ResponseUtils.getResponseMessage(result));
			}
		}.start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		// 加载品牌信息
		case 0:
			// Code 100 fills the form, network and parse errors show the failed state, and any
			// other code shows the no-data state.
			switch (msg.arg1) {
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				fillBrandInfo();
				break;
			case ResultCodeParser.NET_ERROR:
			case ResultCodeParser.PARSE_ERROR:
				changeLoadState(HHLoadState.FAILED);
				break;
			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		// 提交品牌申请
		case 1:
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// The fee string is parsed with a 0.0 default, so "199.00" opens PayActivity while
			// "0", an empty value or unparseable text finishes straight away with RESULT_OK.
			if (NumberUtils.parseDoubleOrDefault(applyResult.getOrder_total_fees(), 0.0) > 0.0) {
				Intent intent = new Intent(getPageContext(), PayActivity.class);
				Bundle bundle = new Bundle();
				// mark 3, money and order_sn travel to PayActivity inside a Bundle stored under
				// the "bundle" extra.
				bundle.putInt("mark", 3);
				bundle.putString("money", applyResult.getOrder_total_fees());
				bundle.putString("order_sn", applyResult.getOrder_sn());
				intent.putExtra("bundle", bundle);
				// Request code 10 is matched in onActivityResult, so a completed payment closes
				// this form too.
				startActivityForResult(intent, 10);
			} else {
				setResult(RESULT_OK);
				finish();
			}
			break;
		case ResponseUtils.MSG_ERROR:// 请求网络失败
			switch (msg.arg1) {
			case ResultCodeParser.NET_ERROR:
				TipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			default:
				// For server-side errors the server's own message is shown instead of the fixed
				// network error text.
				TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed payment returns here and leaves the user on the form to retry.
		if (RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
		// 支付成功
		case 10:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPhotosSelected(ArrayList<String> photos) {
		// uploadTarget 1 means a permit photo; selectedIndex picks which of the four license
		// fields receives the path.
		if (1 == uploadTarget) {
			switch (selectedIndex) {
			case 0:
				businessLicense = photos.get(0);
				break;
			case 1:
				openAccountLicense = photos.get(0);
				break;
			case 2:
				productionLicense = photos.get(0);
				break;
			case 3:
				trademarkLicense = photos.get(0);
				break;
			}
			// Updating photoPaths as well makes the pager show the new image; the adapter is
			// rebuilt and the pager moved back to the page just edited.
			photoPaths.set(selectedIndex, photos.get(0));
			photoAdapter = new ApplyBrandAdapter(photoPaths, getPageContext(), permitTitles);
			photoAdapter.setListener(this);
			photoPager.setAdapter(photoAdapter);
			photoPager.setCurrentItem(selectedIndex);
		} else if (2 == uploadTarget) {
			// Each card image takes half of screen width minus 30dp at a 33:23 ratio; a 1080px
			// screen at density 3 gives (1080 - 90) / 2 = 495 wide and 495 * 23 / 33 = 345 high.
			int width = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30.0F)) / 2;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 23 / 33);
			cardFaceImage.setLayoutParams(params);
			cardFace = photos.get(0);
			ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.card_face, cardFace, cardFaceImage);
		} else {
			int width = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30.0F)) / 2;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 23 / 33);
			cardBackImage.setLayoutParams(params);
			// Every uploadTarget other than 1 and 2, meaning 3 from the card back click, lands
			// here.
			cardBack = photos.get(0);
			ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.card_back, cardBack, cardBackImage);
		}
	}

	/**
	 * 确认返回
	 */
	private void confirmExit() {
		// Confirming dismisses the dialog and closes the activity; the second listener only
		// dismisses it, keeping any typed data.
		DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.sure_to_exit_edit), new HHDialogListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
				finish();
			}
		}, new HHDialogListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		}, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 物理返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
