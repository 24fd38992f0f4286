/*
 * Collects a personal entry application (contact name, phone, a business document, the front and
 * back of an ID card and up to six gallery photos), submits it on a worker thread, and opens
 * payment when the result carries a positive fee. When launched with "isEdit", it first fetches
 * the saved application through onPageLoad and fills the form in bindData. Click handlers set
 * pickTarget before opening the photo picker, and onPhotosSelected reads it to decide which field
 * receives the chosen paths. Worker threads only store results in fields and post a Message.
 * processHandlerMsg does all UI work, switching on what: 0 for load, 1 for submit success, or the
 * error code.
 */
package com.zenvirix.yijianzhuang.ui.entering;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.entering.PersonalApplyGalleryAdapter;
import com.zenvirix.yijianzhuang.api.JobTypeApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.entering.ApplyResultModel;
import com.zenvirix.yijianzhuang.model.entering.EnteringPersonalModel;
import com.zenvirix.yijianzhuang.model.entering.PersonalApplyGalleryModel;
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
 * 个人入驻申请
 *
 */
public class ApplyPersonalActivity extends HHBaseImageActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterViewClickListener {

	// 个人入驻申请参数
	/** 个人入驻ID */
	private String individualEntryId;
	/** 入驻联系人 */
	private EditText contactEdit;
	/** 联系人电话 */
	private EditText phoneEdit;
	/** 证件正面 */
	private String idCardFace;
	/** 证件反面 */
	private String idCardBack;
	/** 营业证件 */
	private String businessLicense;

	// 视图
	private ImageView cardFaceImage;
	private ImageView cardBackImage;
	private ImageView documentImage;
	private CheckBox agreeCheckBox;
	private TextView agreementText;
	private TextView submitText;
	private HHAtMostGridView galleryGrid;

	// 是否为编辑模式
	private boolean editMode = false;
	// 当前选择图片的用途：0 图片集合，1 营业证件，2 证件正面，3 证件反面
	private int pickTarget;
	// 模型
	private EnteringPersonalModel personalModel;
	// 图片集合
	private List<PersonalApplyGalleryModel> galleryList;
	// 适配器
	private PersonalApplyGalleryAdapter galleryAdapter;
	/** 未通过原因 */
	private TextView noPassText;
	/** 申请结果 */
	private ApplyResultModel applyResult;
	// 最大图片集合
	private int maxGallerySize = 6;

	// 已删除图片的ID，以逗号分隔
	private String deletedGalleryIds = "";
	private int initialFlag = 1;

	/**
	 * Reads the launch extras first: editMode decides below whether the page is ready now, and
	 * individualEntryId is sent with both the load and the submit requests.
	 */
	@Override
	public boolean initOnCreate() {
		editMode = getIntent().getBooleanExtra("isEdit", false);
		individualEntryId = getIntent().getStringExtra("individual_entry_id");

		((DefaultTopViewManager) getViewManager().getTopViewManager()).getBackTextView().setOnClickListener(this);

		setTopTitleRes(R.string.entering_main4);
		// In edit mode no load state is set here; it changes only when loadPersonalInfo's message
		// reaches processHandlerMsg.
		if (editMode) {
			// 编辑模式需要向服务器请求个人入驻信息
			return false;
		}
		changeLoadState(HHLoadState.SUCCESS);
		return true;
	}

	@Override
	public void onPageLoad() {
		// Starts the background fetch of the saved application, whose outcome sets the load state
		// in processHandlerMsg.
		loadPersonalInfo();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_personal_apply, null);

		contactEdit = findView(view, R.id.et_personal_apply_contact);
		phoneEdit = findView(view, R.id.et_personal_apply_phone);
		cardFaceImage = findView(view, R.id.img_personal_apply_card_face);
		cardBackImage = findView(view, R.id.img_personal_apply_card_back);
		agreeCheckBox = findView(view, R.id.cb_personal_apply_agree);
		agreementText = findView(view, R.id.tv_personal_apply_agreement);
		submitText = findView(view, R.id.tv_personal_apply_sure);
		noPassText = findView(view, R.id.tv_personal_apply_no_pass);

		galleryGrid = findView(view, R.id.gv_personal_apply);
		documentImage = findView(view, R.id.img_personal_apply_document);
		return view;
	}

	@Override
	public void initValues() {
		// In create mode the gallery starts as one placeholder item whose thumb is "-1", and the
		// whole class treats "-1" as that add-photo marker. In edit mode galleryList stays null
		// until bindData replaces it with the server list.
		if (!editMode) {
			galleryList = new ArrayList<>();
			// 添加选择图片的占位项
			PersonalApplyGalleryModel model = new PersonalApplyGalleryModel();
			model.setThumb_img("-1");
			galleryList.add(model);
			galleryAdapter = new PersonalApplyGalleryAdapter(getPageContext(), galleryList, this);
			galleryGrid.setAdapter(galleryAdapter);
		}
		// The entry price passed in by the launching screen is formatted into the submit button's
		// label.
		submitText.setText(String.format(getString(R.string.submit_infos), getIntent().getStringExtra("individual_entry_price")));
	}

	@Override
	public void initListeners() {
		submitText.setOnClickListener(this);
		cardFaceImage.setOnClickListener(this);
		cardBackImage.setOnClickListener(this);
		documentImage.setOnClickListener(this);
		galleryGrid.setOnItemClickListener(this);
		agreementText.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.hh_tv_top_back:
			// The top back text and the hardware back key both go through the same exit
			// confirmation.
			confirmExit();
			break;
		// 提交申请
		case R.id.tv_personal_apply_sure:
			submitApply();
			break;
		// 证件反面
		case R.id.img_personal_apply_card_back:
			// The picker opens only when the permission helper returns false; when it returns
			// true, this tap does nothing more. pickTarget 3 sends the single chosen path to the
			// ID back image.
			if (!requestPermissionsIfNeeded(new String[] {
					Manifest.permission.CAMERA,
					Manifest.permission.READ_EXTERNAL_STORAGE},
					getString(R.string.camera_read_permission))) {
				pickTarget = 3;
				pickPhotos(1);
			}
			break;
		// 证件正面
		case R.id.img_personal_apply_card_face:
			if (!requestPermissionsIfNeeded(new String[] {
					Manifest.permission.CAMERA,
					Manifest.permission.READ_EXTERNAL_STORAGE},
					getString(R.string.camera_read_permission))) {
				// 2 routes the picked path to the ID front image.
				pickTarget = 2;
				pickPhotos(1);
			}
			break;
		// 营业证件
		case R.id.img_personal_apply_document:
			if (!requestPermissionsIfNeeded(new String[] {
					Manifest.permission.CAMERA,
					Manifest.permission.READ_EXTERNAL_STORAGE},
					getString(R.string.camera_read_permission))) {
				// 1 routes the picked path to the business document.
				pickTarget = 1;
				pickPhotos(1);
			}
			break;
		// 协议
		case R.id.tv_personal_apply_agreement:
			Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
			intent.putExtra("title", getString(R.string.personal_agreement_title));
			// The agreement page URL is the "rule" extra set by the launching screen.
			intent.putExtra("url", getIntent().getStringExtra("rule"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Called by the adapter to delete the item at position. When the list is full, its last item
	 * is a real photo, so a placeholder is appended first to keep one add cell after removal. For
	 * example, six photos become six plus a placeholder, then five plus a placeholder.
	 */
	@Override
	public void adapterViewClick(int position, View view) {
		pickTarget = 0;
		if (!galleryList.get(galleryList.size() - 1).getThumb_img().equals("-1")) {
			PersonalApplyGalleryModel model = new PersonalApplyGalleryModel();
			model.setThumb_img("-1");
			galleryList.add(model);
		}
		PersonalApplyGalleryModel removedModel = galleryList.remove(position);
		galleryAdapter = new PersonalApplyGalleryAdapter(getPageContext(), galleryList, this);
		galleryGrid.setAdapter(galleryAdapter);

		// Only items loaded from the server carry a gallery id. Their ids are collected
		// comma-separated and sent with submitApply; for example, removing ids 12 then 15 gives
		// "12,15". Locally picked photos have no id and are simply dropped.
		if (!TextUtils.isEmpty(removedModel.getIndividual_gallery_id())) {
			if (TextUtils.isEmpty(deletedGalleryIds)) {
				deletedGalleryIds += removedModel.getIndividual_gallery_id();
			} else {
				deletedGalleryIds += "," + removedModel.getIndividual_gallery_id();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		pickTarget = 0;
		// The placeholder opens the picker limited to the free slots, where size - 1 is the photo
		// count. For example, 2 photos plus the placeholder allow 6 - 2 = 4 more.
		if (galleryList.get(position).getThumb_img().equals("-1")) {
			pickPhotosWithColor(maxGallerySize - (galleryList.size() - 1), R.color.black_text);
		} else {
			// A photo opens the browser over a copy without the placeholder. The placeholder is
			// always kept last, so the grid position still indexes the same photo in the copy.
			ArrayList<PersonalApplyGalleryModel> list = new ArrayList<>();
			for (int i = 0; i < galleryList.size(); i++) {
				if (!galleryList.get(i).getThumb_img().equals("-1")) {
					PersonalApplyGalleryModel model = new PersonalApplyGalleryModel();
					model.setThumb_img(galleryList.get(i).getThumb_img());
					list.add(model);
				}
			}
			ImageLoader.getInstance().openImageBrowser(getPageContext(), list, position);
		}
	}

	/**
	 * 绑定数据
	 */
	private void bindData() {

		// The model's own list becomes galleryList, so later edits change it in place. A
		// placeholder is appended only when there is room, so a saved application with six photos
		// shows no add cell.
		galleryList = personalModel.getGallery_list();
		if (galleryList.size() < maxGallerySize) {
			PersonalApplyGalleryModel model = new PersonalApplyGalleryModel();
			model.setThumb_img("-1");
			galleryList.add(model);
		}

		galleryAdapter = new PersonalApplyGalleryAdapter(getPageContext(), galleryList, this);
		galleryGrid.setAdapter(galleryAdapter);

		// 待支付时不显示未通过原因
		if (getIntent().getBooleanExtra("nopay", false)) {
			// The fail reason is hidden for an application still awaiting payment ("nopay") and
			// shown otherwise.
			noPassText.setVisibility(View.GONE);
		} else {
			noPassText.setVisibility(View.VISIBLE);
			// 未通过原因
			noPassText.setText(getString(R.string.no_pass_reason) + personalModel.getFail_reason());
		}

		// The stored image values are kept as they are, so submitting without re-picking sends the
		// same ones back.
		idCardFace = personalModel.getId_card_face();
		idCardBack = personalModel.getId_card_back();
		businessLicense = personalModel.getBusiness_license();

		contactEdit.setText(personalModel.getName());
		phoneEdit.setText(personalModel.getTelephone());

		// Puts the cursor after the loaded name; this is skipped when the name is empty.
		if (!TextUtils.isEmpty(personalModel.getName())) {
			contactEdit.setSelection(personalModel.getName().length());
		}

		ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.card_face, personalModel.getId_card_face(), cardFaceImage);
		ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.card_back, personalModel.getId_card_back(), cardBackImage);
		ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.default_document, personalModel.getBusiness_license(), documentImage);
	}

	/**
	 * 提交申请
	 */
	private void submitApply() {
		// Checks run in this order and stop at the first failure, each with its own toast:
		// contact, phone present, phone length, business document, at least one gallery photo, ID
		// front, ID back, and agreement ticked.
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
		// Only the length is checked: a 10-character number is rejected, while any 11 or more
		// characters pass.
		if (phone.length() < 11) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error);
			return;
		}
		if (TextUtils.isEmpty(businessLicense)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.choose_document);
			return;
		}
		// A size below 2 means the list holds only the placeholder, or is still null before
		// bindData in edit mode; either way, no photo has been chosen.
		if (galleryList == null || galleryList.size() < 2) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.choose_shop_head);
			return;
		}

		if (TextUtils.isEmpty(idCardFace)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_card_face);
			return;
		}
		if (TextUtils.isEmpty(idCardBack)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_card_back);
			return;
		}
		if (!agreeCheckBox.isChecked()) {
			TipUtils.getInstance().showToast(getPageContext(), String.format(getString(R.string.please_agreement), getString(R.string.personal_agreement)));
			return;
		}
		// Logs each gallery thumb, including the "-1" placeholder when one is present.
		for (int i = 0; i < galleryList.size(); i++) {
			LogUtils.info("zxk", "mlist==" + i + "==" + galleryList.get(i)
					.getThumb_img());
		}

		// processHandlerMsg dismisses this dialog for every message it handles.
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);

		// The request runs off the main thread. contact and phone are final locals, while the
		// other values are read from fields at the moment the thread runs.
		new Thread() {
			@Override
			public void run() {
				super.run();

				String result = JobTypeApi.submitPersonalApply(individualEntryId, UserSession.getUserId(getPageContext()), contact, phone, deletedGalleryIds,
						businessLicense, idCardFace, idCardBack, galleryList);
				int resultCode = ResultCodeParser.getResponseCode(result);
				String msg = ResponseUtils.getResponseMessage(result);
				// Code 100 means success, and applyResult is stored before the message is posted
				// so the what=1 branch can read it. Any other code is posted as an error message
				// with the code in arg1.
				if (100 == resultCode) {
					applyResult = JsonParseUtils.parseModel(ApplyResultModel.class, result);
					ResponseUtils.sendHandlerMessage(getHandler(), 1, resultCode, msg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), resultCode, msg);
				}

			}
		}.start();
	}

	/**
	 * 加载个人入驻信息
	 */
	private void loadPersonalInfo() {
		new Thread() {
			@Override
			public void run() {
				super.run();

				// personalModel is replaced only on code 100. The what=0 message is posted in
				// every case, with the code in arg1, so processHandlerMsg can choose the load
				// state.
				String result = JobTypeApi.getPersonalEnteringInfo(individualEntryId);
				int resultCode = ResultCodeParser.getResponseCode(result);

				if (100 == resultCode) {

					personalModel = JsonParseUtils.parseModel(EnteringPersonalModel.class, result);
				}

				ResponseUtils.sendHandlerMessage(getHandler(), 0, resultCode, ResponseUtils.getResponseMessage(result));
			}
		}.start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissed first for every message, including the load result, for which loadPersonalInfo
		// shows no dialog.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
			// 个人入驻信息加载
			case 0:
				switch (msg.arg1) {
					// 加载成功
					case 100:
						// bindData runs only here, after code 100 has set personalModel.
						changeLoadState(HHLoadState.SUCCESS);
						bindData();
						break;
					// 加载失败
					case ResultCodeParser.NET_ERROR:
					case ResultCodeParser.PARSE_ERROR:
						changeLoadState(HHLoadState.FAILED);
						break;
					// 没有数据
					default:
						changeLoadState(HHLoadState.NODATA);
						break;
				}
				break;
			// 提交申请结果
			case 1:
				TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
				// The fee is parsed with 0.0 as the fallback, so a missing or unparsable fee
				// counts as free. A positive fee opens PayActivity with request code 10; otherwise
				// the page closes with RESULT_OK at once.
				if (NumberUtils.parseDoubleOrDefault(applyResult.getOrder_total_fees(), 0.0) > 0.0) {
					Intent intent1 = new Intent(getPageContext(), PayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("mark", 5);
					bundle.putString("money", applyResult.getOrder_total_fees());
					bundle.putString("order_sn", applyResult.getOrder_sn());
					intent1.putExtra("bundle", bundle);
					startActivityForResult(intent1, 10);
				} else {
					setResult(RESULT_OK);
					finish();
				}
				break;
			// 提交失败
			case ResponseUtils.MSG_ERROR:
				switch (msg.arg1) {
					// Network failures get a fixed message; every other code shows the server's
					// message from msg.obj.
					case ResultCodeParser.NET_ERROR:
						TipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful payment (request 10, RESULT_OK) closes this page with RESULT_OK, which
		// EnteringMainActivity uses to reload. A cancelled payment leaves the form open.
		if (RESULT_OK == resultCode) {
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
	protected void onPhotosSelected(ArrayList<String> list) {
		switch (pickTarget) {
			case 0:
				// Each path is inserted at index 0, so the placeholder stays last. When this
				// pushes the size past six, the single removal drops that last item, the
				// placeholder. For example, 2 photos, the placeholder and 4 picks make 7 items,
				// trimmed to 6 photos.
				for (int i = 0; i < list.size(); i++) {
					PersonalApplyGalleryModel model = new PersonalApplyGalleryModel();
					model.setThumb_img(list.get(i));
					galleryList.add(0, model);
				}
				if (galleryList.size() > maxGallerySize) {
					galleryList.remove(galleryList.size() - 1);
				}
				galleryAdapter.notifyDataSetChanged();
				break;
			// 营业证件
			case 1:
				// The document view is sized to the screen width minus 30dp, at a 33:23 ratio. For
				// example, a 1080px screen at 3x density gives 1080 - 90 = 990 wide and 990 * 23 /
				// 33 = 690 high.
				int width = ScreenUtils.getScreenWidth(getPageContext())
						- DensityUtils.dip2px(getPageContext(), 30.0F);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width * 23 / 33);
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				documentImage.setLayoutParams(layoutParams);

				// Only the first path is used, since the picker was opened for one image.
				businessLicense = list.get(0);
				ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.default_document, businessLicense, documentImage);
				break;
			// 证件正面
			case 2:
				// The ID views take half of that width at the same ratio, for example (1080 - 90)
				// / 2 = 495 wide by 345 high.
				width = (ScreenUtils.getScreenWidth(getPageContext())
						- DensityUtils.dip2px(getPageContext(), 30.0F)) / 2;

				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, width * 23 / 33);
				cardFaceImage.setLayoutParams(layoutParams1);

				idCardFace = list.get(0);
				ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.card_face, idCardFace, cardFaceImage);
				break;
			// 证件背面
			case 3:
				width = (ScreenUtils.getScreenWidth(getPageContext())
						- DensityUtils.dip2px(getPageContext(), 30.0F)) / 2;

				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, width * 23 / 33);
				cardBackImage.setLayoutParams(layoutParams2);

				idCardBack = list.get(0);
				ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.card_back, idCardBack, cardBackImage);
				break;
			default:
				break;

		}
	}

	/**
	 * 退出确认
	 */
	private void confirmExit() {
		// Confirming finishes the page without setting a result; cancelling only closes the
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
		// Consumes the back key so the page closes only through the confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
