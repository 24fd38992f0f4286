/*
 * Handles the after-sale refund for a construction order in two modes, chosen by the "type" extra.
 * With "1", the user enters a reason, attaches up to 6 photos and submits. With any other value,
 * the existing refund is loaded and shown read-only, and the button confirms it with status "3".
 * In apply mode, photoList ends with a placeholder item whose big image is "add", drawn as the
 * plus tile. Background threads post to the handler, which dispatches 0 for the load, 1 for a
 * submitted request, 2 for a confirmation and MSG_ERROR for failures.
 */
package com.zenvirix.yijianzhuang.ui.construction;

import android.Manifest.permission;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.CommonGalleryAdapter;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.construction.UserWorkerRefundModel;
import com.zenvirix.yijianzhuang.model.user.WorkerGalleryListModel;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请退款
 * 
 */
public class UserWorkerAfterSaleActivity extends HHBaseImageActivity implements
		OnClickListener, OnItemClickListener, AdapterViewClickListener {
	private EditText et_worker_refund;
	private HHAtMostGridView gv_worker_refund_photo;
	private TextView tv_worker_refund_sure;
	/**
	 * Overwritten from the intent in initOnCreate. A missing extra makes it null, which every
	 * "1".equals check treats as view mode.
	 */
	private String type = "1";
	private String order_id;
	private UserWorkerRefundModel model;
	/**
	 * In apply mode the last item is the "add" placeholder whenever fewer than maxPhotoNumber
	 * photos are attached.
	 */
	private List<WorkerGalleryListModel> photoList;
	private CommonGalleryAdapter galleryAdapter;
	/**
	 * Counts real photos only, not the placeholder.
	 */
	private int maxPhotoNumber = 6;

	@Override
	public boolean initOnCreate() {
		type = getIntent().getStringExtra("type");
		order_id = getIntent().getStringExtra("construction_order_id");
		// Apply mode sets the load state to SUCCESS at once because it has nothing to fetch, and
		// the returned flag differs between the two modes.
		boolean isHandler = true;
		if ("1".equals(type)) {// 申请退款
			setTopTitleRes(R.string.after_sale);
			changeLoadState(HHLoadState.SUCCESS);
			isHandler = true;
		} else {
			setTopTitleRes(R.string.check_after_sale);
			isHandler = false;
		}
		return isHandler;
	}

	@Override
	public void onPageLoad() {
		loadData();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_user_worker_after_sale, null);
		et_worker_refund = findView(view, R.id.et_worker_refund);
		gv_worker_refund_photo = findView(view, R.id.gv_worker_refund_photo);
		tv_worker_refund_sure = findView(view, R.id.tv_worker_refund_sure);
		return view;
	}

	/**
	 * 方法说明：加载数据
	 */
	private void loadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Fetches the existing refund for this order and posts message 0 with the response
				// code. The model is parsed only on code 100.
				String json = UserApiUrls.getConstructionRefundInfo(order_id);
				int code = ResultCodeParser.getResponseCode(json);
				String msg = "";
				if (100 == code)
					model = JsonParseUtils.parseModel(UserWorkerRefundModel.class,
							json);
				ResponseUtils.sendHandlerMessage(getHandler(), 0, code, msg);
			}
		}).start();

	}

	@Override
	public void initValues() {
		if ("1".equals(type)) {// 申请退款
			// 设置图片选择
			photoList = new ArrayList<WorkerGalleryListModel>();
			WorkerGalleryListModel glm = new WorkerGalleryListModel();
			glm.setBig_img("add");
			photoList.add(glm);
			// Four columns share the screen width minus 30 dp and 20 dp of spacing. For example,
			// on a 1080 px screen where those come to 90 and 60 px, each column is (1080 − 150) /
			// 4 = 232 px.
			int width = (ScreenUtils.getScreenWidth(getPageContext())
					- DensityUtils.dip2px(getPageContext(), 30.0F) - DensityUtils
					.dip2px(getPageContext(), 20.0F)) / 4;
			galleryAdapter = new CommonGalleryAdapter(getPageContext(),
					photoList, width, this);
			gv_worker_refund_photo.setAdapter(galleryAdapter);
		} else {
			// View mode relabels the button as the confirm action and locks the reason field.
			tv_worker_refund_sure.setText(R.string.sure_after_sale);
			et_worker_refund.setEnabled(false);
		}

	}

	@Override
	public void initListeners() {
		gv_worker_refund_photo.setOnItemClickListener(this);
		tv_worker_refund_sure.setOnClickListener(this);
	}

	/**
	 * The adapter calls this to remove a photo. If the list no longer ends with a placeholder, one
	 * is appended, so removing one of 6 photos leaves 5 photos plus the plus tile.
	 */
	@Override
	public void adapterViewClick(int position, View v) {
		photoList.remove(position);
		// 如果最后没有“+”号,则添加一个
		if (!"add".equals(photoList.get(photoList.size() - 1).getBig_img())) {
			WorkerGalleryListModel glm = new WorkerGalleryListModel();
			glm.setBig_img("add");
			photoList.add(glm);
		}
		galleryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Only the placeholder tap in apply mode opens the picker, and every other tap opens the
		// image browser.
		if ("add".equals(photoList.get(position).getBig_img())
				&& "1".equals(type)) {// “+”
			if (!requestPermissionsIfNeeded(new String[] {
					permission.READ_EXTERNAL_STORAGE,
					permission.WRITE_EXTERNAL_STORAGE, permission.CAMERA,
					}, getResources().getString(
					R.string.please_open_read_external_storage))) {
				// Asks for the free slots only, because one item is the placeholder. With 2 photos
				// plus the placeholder, size is 3, so 6 − 2 = 4 more can be picked.
				pickPhotosWithColor(
						maxPhotoNumber - (photoList.size() - 1),
						R.color.black_text);
			}
		} else {// 进入图片浏览
			// The browser list leaves out the placeholder. In apply mode the placeholder is always
			// last, so a tapped photo keeps the same position in the filtered list.
			ArrayList<WorkerGalleryListModel> imageList = new ArrayList<WorkerGalleryListModel>();
			for (int i = 0; i < photoList.size(); i++) {
				if (!"add".equals(photoList.get(i).getBig_img())) {
					WorkerGalleryListModel glm = new WorkerGalleryListModel();
					glm.setBig_img(photoList.get(i).getBig_img());
					glm.setThumb_img(photoList.get(i).getBig_img());
					imageList.add(glm);
				}
			}
			ImageLoader.getInstance().openImageBrowser(getPageContext(),
					imageList, position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_worker_refund_sure:
			if ("1".equals(type))// 申请售后
				submitRefund();
			else
				// 确认售后
				submitRefundStatus("3");
			break;
		default:
			break;
		}

	}

	/**
	 * Needs model to have been loaded, since the refund id comes from it. A success posts message
	 * 2.
	 */
	private void submitRefundStatus(final String status) {
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = UserApiUrls.editConstructionOrder(
						model.getConstruction_refund_id(), status);
				int code = ResultCodeParser.getResponseCode(json);
				String msg = ResponseUtils.getResponseMessage(json);
				if (100 == code)
					ResponseUtils.sendHandlerMessage(getHandler(), 2, code, msg);
				else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	/**
	 * 方法说明：提交售后申请
	 */
	private void submitRefund() {
		final String reason = et_worker_refund.getText().toString().trim();
		// The reason is checked first, then the photo list, and only then is the request sent.
		if (TextUtils.isEmpty(reason))
			TipUtils.getInstance().showToast(getPageContext(), R.string.hint_refund);
		else if (photoList == null || photoList.size() < 1) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.up_photo);
		} else {
			TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String json = UserApiUrls.refundConstructionOrder(
							order_id, reason, photoList);
					int code = ResultCodeParser.getResponseCode(json);
					String msg = ResponseUtils.getResponseMessage(json);
					if (100 == code)
						ResponseUtils.sendHandlerMessage(getHandler(), 1, code, msg);
					else {
						ResponseUtils.sendErrorMessage(getHandler(), code, msg);
					}
				}
			}).start();
		}
	}

	@Override
	protected void onPhotosSelected(ArrayList<String> photos) {
		// 更新列表
		photoList.remove(photoList.size() - 1);// 移走+
		for (int i = 0; i < photos.size(); i++) {
			WorkerGalleryListModel glm = new WorkerGalleryListModel();
			glm.setBig_img(photos.get(i));
			photoList.add(glm);
		}
		// 判断是否显示itemIcon
		if (photoList.size() < maxPhotoNumber) {
			WorkerGalleryListModel glm = new WorkerGalleryListModel();
			glm.setBig_img("add");
			photoList.add(glm);
		}
		int width = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(
				getPageContext(), 20.0F) - DensityUtils.dip2px(getPageContext(), 30.0F)) / 4;
		// A new adapter is built on each selection instead of notifying the old one.
		galleryAdapter = new CommonGalleryAdapter(getPageContext(),
				photoList, width, this);
		gv_worker_refund_photo.setAdapter(galleryAdapter);
	}

	/**
	 * Replaces photoList with the refund's stored gallery and binds a read-only style adapter with
	 * the extra argument 2. Nothing happens if the load did not parse a model.
	 */
	private void showRefundDetail() {
		if (model != null) {
			et_worker_refund.setText(model.getApply_reason());
			photoList = new ArrayList<WorkerGalleryListModel>();
			photoList = model.getConstruction_refund_gallery_list();
			int width = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(
					getPageContext(), 20.0F) - DensityUtils.dip2px(getPageContext(), 30.0F)) / 4;
			galleryAdapter = new CommonGalleryAdapter(getPageContext(),
					photoList, width, this, 2);
			gv_worker_refund_photo.setAdapter(galleryAdapter);
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			if (100 == msg.arg1) {
				changeLoadState(HHLoadState.SUCCESS);
				showRefundDetail();
			} else if (101 == msg.arg1) {
				// Code 101 means no refund record exists, so the empty-data state is shown instead
				// of the failure state.
				changeLoadState(HHLoadState.NODATA);
			} else {
				changeLoadState(HHLoadState.FAILED);
			}
			break;
		case 1:// 提交售后申请
			TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			// Both the submit and the confirm paths close the page with OK so the caller can act
			// on the result.
			setResult(RESULT_OK);
			finish();
			break;
		case 2:// 确认售后
			TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			setResult(RESULT_OK);
			finish();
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

}
