/*
 * Loads the signed-in user's worker profile, lets them edit it, and submits the edits to the
 * server. Network calls run on background threads and post results to the page handler, and
 * processHandlerMsg handles them on that side. Message 0 fills the form after loading, message 2
 * closes the page after a successful submit, and error messages show a toast. A gallery grid of up
 * to six photos always ends with an "add" placeholder while fewer than six are shown. Photo picks,
 * deletions and the picked head image are kept in fields until submitWorkerInfo sends them all in
 * one request.
 */
package com.zenvirix.yijianzhuang.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.SystemUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.CommonGalleryAdapter;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.user.WorkerGalleryListModel;
import com.zenvirix.yijianzhuang.model.user.WorkerInfoModel;
import com.zenvirix.yijianzhuang.ui.entering.JobTypeListActivity;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;
import com.zenvirix.yijianzhuang.utils.CommonUtils;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 施工信息的编辑
 */
public class UserWorkerInfoActivity extends HHBaseImageActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterViewClickListener {

	private LinearLayout headLayout;
	private ImageView headImage;

	private EditText nameEdit;
	private TextView typeText;
	private EditText priceEdit;
	private EditText vrEdit;
	private EditText introEdit;
	private HHAtMostGridView photoGrid;
	private TextView sureText ;
	
	/**
	 * Working photo list shared with the adapter; an entry whose big image is the string "add" is
	 * the placeholder, and the code only ever places it last.
	 */
	private List<WorkerGalleryListModel> galleryList;
	private CommonGalleryAdapter galleryAdapter;
	private WorkerInfoModel workerInfo;
	/**
	 * Set before a photo pick so onPhotosSelected knows whether the result is a new head image or
	 * gallery photos.
	 */
	private boolean isPickingHead;
	/**
	 * Path of the cropped head image; it stays empty unless a head image was picked, and it is
	 * sent as is on submit.
	 */
	private String cropImageName = "";
	private int maxPhotoCount = 6;

	/**
	 * Server ids of removed photos, joined with "|", for example "12|15".
	 */
	private String deletedGalleryIds = "";
	/**
	 * Filled from the loaded profile or from the job type screen; submit refuses to send while it
	 * is empty.
	 */
	private String workerTypeId = "" ;
	@Override
	public boolean initOnCreate() {
		setTopTitleRes(R.string.builder_information);
		return false;
	}

	@Override
	public void onPageLoad() {
		loadWorkerInfo();
	}

	/**
	 * 加载工人信息
	 */
	private void loadWorkerInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 1.获取网络数据
				String result = UserApiUrls.getConstructionInfo(UserSession.getUserId(getPageContext()));
				// 2.解析数据
				int resultCode = ResultCodeParser.getResponseCode(result);
				if (100 == resultCode) {
					// workerInfo is assigned before the message is sent, so the handler sees it
					// when it runs fillWorkerInfo.
					workerInfo = JsonParseUtils.parseModel(WorkerInfoModel.class, result);
				}
				ResponseUtils.sendHandlerMessage(getHandler(), 0, resultCode, "");
			}
		}).start();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_work_info, null);
		headLayout = findView(view, R.id.llayout_worker_head);
		headImage = findView(view, R.id.img_worker_head);

		nameEdit = findView(view, R.id.et_worker_name);
		typeText = findView(view, R.id.tv_worker_select_type);
		priceEdit = findView(view, R.id.et_worker_price);
		introEdit = findView(view, R.id.et_worker_introduction);
		photoGrid = findView(view, R.id.gv_worker_add_photo);
		sureText = findView(view, R.id.tv_worker_sure);
		vrEdit = findView(view, R.id.et_worker_vr);
		
		return view;
	}

	@Override
	public void initValues() {
		// Starts with only the placeholder so the grid can be used before the profile loads.
		galleryList = new ArrayList<WorkerGalleryListModel>();
		WorkerGalleryListModel model = new WorkerGalleryListModel();
		model.setBig_img("add");
		galleryList.add(model);
		// Fits four cells in the screen width less 50 dp of margins; for example a 1080 px screen
		// at density 3 gives (1080 - 90 - 60) / 4 = 232 px per cell.
		int itemWidth = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30f) - DensityUtils.dip2px(getPageContext(),
				20f)) / 4;
		galleryAdapter = new CommonGalleryAdapter(getPageContext(), galleryList, itemWidth, this);
		photoGrid.setAdapter(galleryAdapter);
	}

	@Override
	public void initListeners() {
		headLayout.setOnClickListener(this);
		typeText.setOnClickListener(this);
		sureText.setOnClickListener(this);
		photoGrid.setOnItemClickListener(this);
		((DefaultTopViewManager) getViewManager().getTopViewManager()).getBackTextView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCancelConfirm();
			}
		});

		// 价格最多保留两位小数
		priceEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			// Each setText below runs this method again with the new text, so every rule is
			// checked again on the corrected value.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().contains(".")) {       
					// Keeps at most two digits after the point; "12.345" has three, so it is cut
					// to "12.34".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						priceEdit.setText(s);
						priceEdit.setSelection(s.length());
					}
				}       
				// A lone "." becomes "0." with the cursor after the point.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s; 
					priceEdit.setText(s);
					priceEdit.setSelection(2);
				}      
				// A leading zero not followed by a point is reduced to that single zero, so "05"
				// becomes "0".
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						priceEdit.setText(s.subSequence(0, 1));
						priceEdit.setSelection(1);
						return;
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llayout_worker_head:// 选择头像
			isPickingHead = true;
			pickPhotos(1);
			break;
		case R.id.tv_worker_select_type:// 选择工种
				startActivityForResult(new Intent(getPageContext(),
						JobTypeListActivity.class), 1);
			break;
		case R.id.tv_worker_sure:// 调用接口 提交数据
			submitWorkerInfo();
			break;
		default:
			break;
		}
	}

	private void submitWorkerInfo() {
		// Fields are checked in form order: name, job type, price, then introduction, and one
		// toast is shown for the first that is empty. The VR link is optional.
		final String name = nameEdit.getText().toString().trim();
		final String price = priceEdit.getText().toString().trim();
		final String intro = introEdit.getText().toString().trim();
		final String vr = vrEdit.getText().toString().trim(); 
		if (TextUtils.isEmpty(name)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_worker_name);
		} else if (TextUtils.isEmpty(workerTypeId)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.select_worker_type);
		} else if (TextUtils.isEmpty(price)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_price);
		} else if (TextUtils.isEmpty(intro)) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.input_introduction);
		} else {
			// The progress dialog is dismissed in processHandlerMsg, which does this for every
			// message.
			TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 1.获取网络数据
					String result = UserApiUrls.editConstruction(UserSession.getUserId(getPageContext()), workerTypeId, name, price, vr,
							intro, deletedGalleryIds, galleryList, cropImageName);
					// 2.解析数据
					int resultCode = ResultCodeParser.getResponseCode(result);
					String resultMsg = ResponseUtils.getResponseMessage(result);
					if (100 == resultCode) {
						ResponseUtils.sendHandlerMessage(getHandler(), 2, resultCode, resultMsg);
					} else {
						ResponseUtils.sendErrorMessage(getHandler(), resultCode, resultMsg);
					}
				}
			}).start();
		}
	}

	@Override
	public void onBackPressed() {
		showCancelConfirm();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		isPickingHead = false;
		if ("add".equals(galleryList.get(position).getBig_img())) {
			// 选择图片
			pickPhotosWithColor(maxPhotoCount - (galleryList.size() - 1), R.color.black_text);
		} else {
			// 查看大图（点击）
			ArrayList<WorkerGalleryListModel> newList = new ArrayList<WorkerGalleryListModel>();
			// Copies the real photos without the placeholder, using the big image as the thumbnail
			// too. The placeholder is always last, so the clicked position is also its index in
			// the copy.
			for (int i = 0; i < galleryList.size(); i++) {
				if (!"add".equals(galleryList.get(i).getBig_img())) {
					WorkerGalleryListModel model = new WorkerGalleryListModel();
					model.setBig_img(galleryList.get(i).getBig_img());
					model.setThumb_img(galleryList.get(i).getBig_img());
					newList.add(model);
				}
			}
			ImageLoader.getInstance().openImageBrowser(getPageContext(), newList, position);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Result from JobTypeListActivity, which returns the chosen type's name and id.
			case 1:
				typeText.setText(data.getStringExtra("name"));
				workerTypeId = data.getStringExtra("id") ;
				break;
			// Reloads the round head image from cropImageName, the path onPhotosSelected hands to
			// the crop.
			case 1002:
				ImageLoader.getInstance().loadCircleImage(getPageContext(), R.drawable.default_img_circle, cropImageName,
						headImage);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void adapterViewClick(int position, View view) {
		// Removes the photo at the given position. Photos that came from the server carry a
		// gallery id, which is recorded so the server can delete them on submit.
		if (workerInfo.getGallery_list() != null) {
			if (!TextUtils.isEmpty(galleryList.get(position).getConstructiongallery_id())) {
				if (TextUtils.isEmpty(deletedGalleryIds)) {
					deletedGalleryIds = deletedGalleryIds + galleryList.get(position).getConstructiongallery_id();
				} else {
					deletedGalleryIds = deletedGalleryIds + "|"
							+ galleryList.get(position).getConstructiongallery_id();
				}
			}
			galleryList.remove(position);
			// If six photos were shown there was no placeholder, so removing one brings it back.
			if (!"add".equals(galleryList.get(galleryList.size() - 1).getBig_img())) {
				WorkerGalleryListModel model = new WorkerGalleryListModel();
				model.setBig_img("add");
				galleryList.add(model);
			}
			galleryAdapter.notifyDataSetChanged();
			// Builds a new adapter over the same list, with the same cell width as initValues.
			int itemWidth = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 20f) - DensityUtils.dip2px(
					getPageContext(), 30f)) / 4;
			galleryAdapter = new CommonGalleryAdapter(getPageContext(), galleryList, itemWidth, this);
			photoGrid.setAdapter(galleryAdapter);
		} else {
			galleryList.remove(position);
			if (!"add".equals(galleryList.get(galleryList.size() - 1).getBig_img())) {
				WorkerGalleryListModel model = new WorkerGalleryListModel();
				model.setBig_img("add");
				galleryList.add(model);
			}
			galleryAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPhotosSelected(ArrayList<String> photos) {
		if (isPickingHead) {
			// A new path is made for each head pick, and the crop asks for a 1:1 aspect; the image
			// is shown once the result returns in onActivityResult.
			cropImageName = CommonUtils.createImagePath();
			SystemUtils.cropImage(this, Uri.fromFile(new File(photos.get(0))), cropImageName, 1, 1, 300);
		} else {
			// Drops the placeholder first so the new photos follow the existing ones. For example,
			// two photos plus four picked gives six, so no placeholder is added back.
			galleryList.remove(galleryList.size() - 1);
			for (int i = 0; i < photos.size(); i++) {
				WorkerGalleryListModel model = new WorkerGalleryListModel();
				model.setBig_img(photos.get(i));
				galleryList.add(model);
			}
			if (galleryList.size() < maxPhotoCount) {
				WorkerGalleryListModel model = new WorkerGalleryListModel();
				model.setBig_img("add");
				galleryList.add(model);
			}
			int itemWidth = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 20f) - DensityUtils.dip2px(
					getPageContext(), 30f)) / 4;
			galleryAdapter = new CommonGalleryAdapter(getPageContext(), galleryList, itemWidth, this);
			photoGrid.setAdapter(galleryAdapter);
		}
	}

	/**
	 * 填充数据
	 */
	private void fillWorkerInfo() {
		if (workerInfo != null) {
			ImageLoader.getInstance().loadCircleImage(getPageContext(), R.drawable.default_img_circle,
					workerInfo.getHead_img(), headImage);
			nameEdit.setText(workerInfo.getName());
			nameEdit.setSelection(nameEdit.getText().toString().trim().length());
			typeText.setText(workerInfo.getU_worktype_name());
			workerTypeId = workerInfo.getU_worktype_id();
			priceEdit.setText(workerInfo.getPrice());
			vrEdit.setText(workerInfo.getVr_url());
			introEdit.setText(workerInfo.getConstruction_desc());

			// Replaces the placeholder list built in initValues.
			galleryList = new ArrayList<WorkerGalleryListModel>();
			// The server list, when present, becomes the working list, so the placeholder and later
			// edits apply to it directly.
			if (workerInfo.getGallery_list() != null) {
				galleryList = workerInfo.getGallery_list();
			}
			// The placeholder is added only when fewer than six photos came from the server.
			if (galleryList.size() < maxPhotoCount) {
				WorkerGalleryListModel model = new WorkerGalleryListModel();
				model.setBig_img("add");
				galleryList.add(model);
			}

			int itemWidth = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 20f) - DensityUtils.dip2px(
					getPageContext(), 30f)) / 4;
			galleryAdapter = new CommonGalleryAdapter(getPageContext(), galleryList, itemWidth, this);
			photoGrid.setAdapter(galleryAdapter);
		}
	}

	/**
	 * 确认是否放弃编辑
	 */
	public void showCancelConfirm() {
		// Used by both the system back key and the top bar back text. Confirming finishes the page
		// without saving; cancelling only closes the dialog.
		DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.really_cancel), new HHDialogListener() {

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
	public void processHandlerMsg(Message msg) {
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:// 页面数据
			// arg1 holds the load result code: 100 fills the form, 101 shows the no-data state,
			// and any other code shows the failed state.
			if (100 == msg.arg1) {
				changeLoadState(HHLoadState.SUCCESS);
				fillWorkerInfo();
			} else if (101 == msg.arg1) {
				changeLoadState(HHLoadState.NODATA);
			} else {
				changeLoadState(HHLoadState.FAILED);
			}
			break;
		case 2:// 提交
			// obj holds the server message for the successful submit.
			TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			finish();
			break;
		case ResponseUtils.MSG_ERROR:// 错误
			// Network errors show a fixed message; other errors show the server's message.
			if (ResultCodeParser.NET_ERROR == msg.arg1) {
				TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
			} else {
				TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			}
			break;
		default:
			break;
		}
	}
}
