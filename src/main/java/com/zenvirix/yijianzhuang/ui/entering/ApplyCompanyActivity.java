/*
 * Collects a company entry application: a contact name, a phone number, two license images shown
 * as the two pages of a pager, front and back ID card images, and agreement consent. In edit mode,
 * onPageLoad fetches the existing entry on a worker thread and posts message what=0, which refills
 * the form. submitApply checks the fields in a fixed order and then posts the request from a
 * worker thread. When processHandlerMsg gets what=1, it opens PayActivity for a positive fee or
 * else finishes with RESULT_OK. Picked photos are routed by pickTarget and clickedPosition, and
 * both back paths go through a confirmation dialog.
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

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.albetia.hhbaseutils.view.HHSelectCircleView;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.entering.ApplyBrandAdapter;
import com.zenvirix.yijianzhuang.api.JobTypeApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.entering.ApplyResultModel;
import com.zenvirix.yijianzhuang.model.entering.EnteringBrandModel;
import com.zenvirix.yijianzhuang.ui.PayActivity;
import com.zenvirix.yijianzhuang.ui.WebViewHelperActivity;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业入驻申请
 */
public class ApplyCompanyActivity extends HHBaseImageActivity implements View.OnClickListener, AdapterViewClickListener {

	/**
	 * When true, initOnCreate returns false instead of marking the page loaded, so the content
	 * comes from the server fetch.
	 */
	private boolean isEdit = false;
	private EditText contactEdit, phoneEdit;
	private ViewPager brandPager;
	private HHSelectCircleView circleView;
	private ImageView cardFaceView, cardBackView;
	private CheckBox agreeBox;
	private TextView agreementText, sureText;
	/**
	 * Pager page last tapped: 0 is the business license and 1 is the open-account license.
	 * onPhotosSelected reads it only when pickTarget is 1.
	 */
	private int clickedPosition;
	/**
	 * Values that submitApply requires to be non-empty. In edit mode they are seeded from the
	 * server model, so an unchanged resubmission still passes the checks.
	 */
	private String businessLicense, openAccountLicense, idCardFace, idCardBack;
	/**
	 * Holds one entry per pager page and is handed to each adapter built. Its index matches
	 * clickedPosition.
	 */
	private List<String> imagePaths;
	/**
	 * Page captions, filled in initValues in the same order as imagePaths.
	 */
	private List<String> titles = new ArrayList<String>();
	private ApplyBrandAdapter brandAdapter;
	private String companyEntryId;
	private EnteringBrandModel brandModel;
	private TextView noPassText;
	/**
	 * 1 targets the pager licenses, 2 the ID front and 3 the ID back. It is set just before
	 * pickPhotos so onPhotosSelected knows which field receives the result.
	 */
	private int pickTarget = 1;
	/**
	 * Written on the worker thread before the what=1 message is sent, so processHandlerMsg can
	 * read it.
	 */
	private ApplyResultModel applyResult;

	@Override
	public boolean initOnCreate() {

		isEdit = getIntent().getBooleanExtra("isEdit", false);
		companyEntryId = getIntent().getStringExtra("company_entry_id");
		// 初始化topView
		((DefaultTopViewManager) getViewManager().getTopViewManager()).getBackTextView().setOnClickListener(this);
		setTopTitleRes(R.string.entering_main3);
		// Returns without setting SUCCESS, leaving the page to wait for loadBrandData's result.
		if (isEdit) {
			return false;
		} else {
			changeLoadState(HHLoadState.SUCCESS);
			return true;
		}
	}

	@Override
	public void onPageLoad() {
		loadBrandData();
	}

	@Override
	public View initView() {

		View view = View.inflate(getPageContext(), R.layout.activity_brand_apply, null);
		contactEdit = findView(view, R.id.et_brand_apply_contact);
		phoneEdit = findView(view, R.id.et_brand_apply_phone);
		brandPager = findView(view, R.id.vp_apply_brand);
		circleView = findView(view, R.id.circle_apply_brand);
		cardFaceView = findView(view, R.id.img_brand_apply_card_face);
		cardBackView = findView(view, R.id.img_brand_apply_card_back);
		agreeBox = findView(view, R.id.cb_brand_apply_agree);
		agreementText = findView(view, R.id.tv_brand_apply_agreement);
		sureText = findView(view, R.id.tv_brand_apply_sure);
		noPassText = findView(view, R.id.tv_brand_apply_no_pass);
		return view;
	}

	@Override
	public void initValues() {
		titles.add(getString(R.string.business_permits));
		titles.add(getString(R.string.open_door_permits));
		agreementText.setText(R.string.company_agreement);

		int width = ScreenUtils.getScreenWidth(getPageContext());

		// The pager is the screen width minus 20dp, with a height of two thirds of that. For
		// example, on a 1080px screen where 20dp is 60px, it is 1020 by 680.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - DensityUtils.dip2px(getPageContext(), 20.0F), (width - DensityUtils.dip2px(getPageContext(), 20.0F)) * 2 / 3);
		brandPager.setLayoutParams(params);

		imagePaths = new ArrayList<String>();
		// 默认图片占位
		imagePaths.add("");
		imagePaths.add("");
		brandAdapter = new ApplyBrandAdapter(imagePaths, getPageContext(), titles);
		brandAdapter.setListener(this);
		brandPager.setAdapter(brandAdapter);
		// Matches the two pager pages.
		circleView.setCircleCount(2);
		// The entry price passed in the intent is formatted into the submit button text.
		sureText.setText(String.format(getString(R.string.submit_infos), getIntent().getStringExtra("company_entry_price")));
	}

	@Override
	public void initListeners() {
		sureText.setOnClickListener(this);
		cardFaceView.setOnClickListener(this);
		cardBackView.setOnClickListener(this);
		agreementText.setOnClickListener(this);

		brandPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the dot indicator in step with the visible page.
				circleView.setSelectPosition(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The top back text goes through the same confirmation as the hardware back key.
		case R.id.hh_tv_top_back:
			confirmExit();
			break;
		case R.id.img_brand_apply_card_face:
			// The picker opens only when the permission call returns false. pickTarget is set
			// first so the result fills the ID front.
			if (!requestPermissionsIfNeeded(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE}, getString(R.string.camera_read_permission))) {
				pickTarget = 2;
				pickPhotos(1);
			}
			break;
		case R.id.img_brand_apply_card_back:
			if (!requestPermissionsIfNeeded(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE}, getString(R.string.camera_read_permission))) {
				pickTarget = 3;
				pickPhotos(1);
			}
			break;
		case R.id.tv_brand_apply_agreement:
			Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
			intent.putExtra("title", getString(R.string.company_agreement_title));
			// The agreement page URL comes from the "rule" extra.
			intent.putExtra("url", getIntent().getStringExtra("rule"));
			startActivity(intent);
			break;
		case R.id.tv_brand_apply_sure:
			submitApply();
			break;
		}
	}

	@Override
	public void adapterViewClick(int position, View view) {

		// Uses the same permission gate. pickTarget is reset to 1 so the result goes to a pager
		// slot, and only the item image view starts a pick.
		if (!requestPermissionsIfNeeded(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE}, getString(R.string.camera_read_permission))) {
			pickTarget = 1;
			switch (view.getId()) {
			case R.id.img_item_apply_brand:
				this.clickedPosition = position;
				pickPhotos(1);
				break;
			default:
				break;
			}
		}
	}

	private void fillBrandData() {
		// A true "nopay" extra hides the rejection line; otherwise the server's fail_reason is
		// shown after a label.
		if (getIntent().getBooleanExtra("nopay", false)) {
			noPassText.setVisibility(View.GONE);
		} else {
			noPassText.setVisibility(View.VISIBLE);
			noPassText.setText(getString(R.string.no_pass_reason) + brandModel.getFail_reason());
		}
		contactEdit.setText(brandModel.getName());
		// Puts the cursor at the end of the name; getName must not be null here.
		contactEdit.setSelection(brandModel.getName().length());
		phoneEdit.setText(brandModel.getTelephone());
		businessLicense = brandModel.getBusiness_license();
		openAccountLicense = brandModel.getOpen_account_license();
		idCardFace = brandModel.getId_card_face();
		idCardBack = brandModel.getId_card_back();

		imagePaths.clear();
		imagePaths.add(brandModel.getBusiness_license());
		imagePaths.add(brandModel.getOpen_account_license());
		// The adapter is rebuilt and reattached rather than notified, so the pager redraws with
		// the server paths.
		brandAdapter = new ApplyBrandAdapter(imagePaths, getPageContext(), titles);
		brandAdapter.setListener(this);
		brandPager.setAdapter(brandAdapter);
		// The card drawables serve as placeholders for the ID images.
		ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.card_face, brandModel.getId_card_face(), cardFaceView);
		ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.card_back, brandModel.getId_card_back(), cardBackView);
	}

	/**
	 * 提交申请
	 */
	private void submitApply() {
		LogUtils.info("xyz", "imagePath1==" + businessLicense + "==" + openAccountLicense);
		/**
		 * 联系人
		 */
		final String contact = contactEdit.getText().toString().trim();
		if (TextUtils.isEmpty(contact)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_contact);
			return;
		}
		/**
		 * 联系电话
		 */
		final String phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_contact_phone);
			return;
		} else if (phone.length() < 11) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error);
			return;
		}

		/**
		 * 营业执照
		 */
		if (TextUtils.isEmpty(businessLicense)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_business_permits);
			return;
		}
		/**
		 * 开户许可证
		 */
		if (TextUtils.isEmpty(openAccountLicense)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_open_door_permits);
			return;
		}

		/**
		 * 身份证正面
		 */
		if (TextUtils.isEmpty(idCardFace)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_card_face);
			return;
		}
		/**
		 * 身份证背面
		 */
		if (TextUtils.isEmpty(idCardBack)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_card_back);
			return;
		}
		// Consent is checked last, after every field check has passed.
		if (!agreeBox.isChecked()) {
			TipUtils.getInstance().showToast(getPageContext(), String.format(getString(R.string.please_agreement), getString(R.string.company_agreement)));
			return;
		}
		// The dialog cannot be cancelled by the user. processHandlerMsg dismisses it first thing
		// for every message.
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The network call runs off the main thread. contact and phone are captured
				// finals, while the image fields are read from the activity at this moment.
				String str = JobTypeApi.applyCompanyEntry(companyEntryId, UserSession.getUserId(getPageContext()), contact, phone, businessLicense, openAccountLicense, idCardFace, idCardBack);
				int code = ResultCodeParser.getResponseCode(str);
				String msg = ResponseUtils.getResponseMessage(str);
				// Only code 100 counts as success. applyResult is parsed before the message is
				// sent, so the handler sees it filled.
				if ( code == 100) {
					applyResult = JsonParseUtils.parseModel(ApplyResultModel.class, str);
					ResponseUtils.sendHandlerMessage(getHandler(), 1, code, msg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			};
		}.start();
	}

	/**
	 * 加载申请的信息
	 */
	private void loadBrandData() {

		new Thread() {
			@Override
			public void run() {
				super.run();
				String str = JobTypeApi.getCompanyEntryInfo(companyEntryId);
				int code = ResultCodeParser.getResponseCode(str);
				if (code == 100) {
					brandModel = JsonParseUtils.parseModel(EnteringBrandModel.class, str);
				}
				// Unlike submitApply, this sends what=0 for every code, and the handler branches
				// on arg1.
				ResponseUtils.sendHandlerMessage(getHandler(), 0, code, ResponseUtils.getResponseMessage(str));

			};
		}.start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			// NET_ERROR and PARSE_ERROR show the failed state, 100 fills the form, and any other
			// code shows the no-data state.
			switch (msg.arg1) {
			case ResultCodeParser.NET_ERROR:
			case ResultCodeParser.PARSE_ERROR:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				fillBrandData();
				break;
			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		case 1:
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// The fee is parsed as a double, defaulting to 0.0 when it cannot be read. For
			// example, "0.00" finishes at once, while "99.00" opens payment with mark 4 and
			// request code 10.
			if(NumberUtils.parseDoubleOrDefault(applyResult.getOrder_total_fees(), 0.0) > 0){
				Intent intent = new Intent(getPageContext(), PayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("mark", 4);
				bundle.putString("money", applyResult.getOrder_total_fees());
				bundle.putString("order_sn", applyResult.getOrder_sn());
				intent.putExtra("bundle", bundle);
				startActivityForResult(intent, 10);
			}else{
				setResult(RESULT_OK);
				finish();
			}
			break;
		// Submit failures show a generic network string for NET_ERROR and the server message
		// otherwise.
		case ResponseUtils.MSG_ERROR:
			switch (msg.arg1) {
			case ResultCodeParser.NET_ERROR:
				TipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;

			default:
				TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
				break;
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request 10 finishes this screen. Leaving payment another way keeps
		// the form open.
		if(RESULT_OK == resultCode){
			switch (requestCode) {
			case 10:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onPhotosSelected(ArrayList<String> photosList) {
		// Writes the picked path into the license field chosen by clickedPosition; other positions
		// change no field.
		if (1 == pickTarget) {
			switch (clickedPosition) {
			case 0:
				businessLicense = photosList.get(0);
				break;
			case 1:
				openAccountLicense = photosList.get(0);
				break;
			}
			// Updates the preview list, rebuilds the adapter, and uses setCurrentItem to return
			// the pager to the page just edited.
			imagePaths.set(clickedPosition, photosList.get(0));
			brandAdapter = new ApplyBrandAdapter(imagePaths, getPageContext(), titles);
			brandAdapter.setListener(this);
			brandPager.setAdapter(brandAdapter);
			brandPager.setCurrentItem(clickedPosition);
		} else if (2 == pickTarget) {
			// Each ID image is half of the screen width minus 30dp, with a height of 23/33 of
			// that. For example, a 1080px screen with 90px gives 495 by 345.
			int width = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30.0F)) / 2;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 23 / 33);
			cardFaceView.setLayoutParams(params);
			idCardFace = photosList.get(0);
			ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.card_face, idCardFace, cardFaceView);
		} else {
			int width = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30.0F)) / 2;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 23 / 33);
			cardBackView.setLayoutParams(params);
			idCardBack = photosList.get(0);
			ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.card_back, idCardBack, cardBackView);
		}
	}
	
	private void confirmExit(){
		// Confirming dismisses the dialog and finishes the activity. Cancelling only dismisses the
		// dialog.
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
		// Consumes the back key by returning true, so the default finish waits for confirmation.
		// Other keys go to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
