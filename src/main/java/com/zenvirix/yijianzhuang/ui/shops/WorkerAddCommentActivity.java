/*
 * Lets the user rate a construction order with a star bar, write a comment and attach up to six
 * photos, then posts them all in one request. galleryList backs the photo grid. While it holds
 * fewer than maxImageCount images, it ends with a placeholder item whose big_img is "add", and the
 * picker, delete and browse handlers all rely on that trailing tile. The network call runs on a
 * worker thread and its outcome is posted to processHandlerMsg, which closes the progress dialog
 * and either finishes with RESULT_OK or shows an error toast.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import android.Manifest;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.CommonGalleryAdapter;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.user.WorkerGalleryListModel;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 工长评论
 *
 */
public class WorkerAddCommentActivity extends HHBaseImageActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterViewClickListener {

	private EditText commentContent;
	// 图片填充GridView控件
	private GridView galleryGrid;
	// 图片集合
	private List<WorkerGalleryListModel> galleryList;
	// gallery适配器
	private CommonGalleryAdapter galleryAdapter;

	/**
	 * 评分控件
	 */
	private RatingBar ratingBar;
	/**
	 * 分数
	 */
	private TextView scoreText;
	/**
	 * 分数说明
	 */
	private TextView scoreDescText;
	/**
	 * 发表评论
	 */
	private TextView submitText;
	/**
	 * 施工单的id
	 */
	private String constructionOrderId;
	/**
	 * 最大不超过的图片个数
	 */
	private int maxImageCount = 6;
    @Override
    public void onPageLoad() {

	}

	@Override
    public boolean initOnCreate() {
		// The order id comes only from the launching intent and is sent unchanged with the
		// comment; it is null when the extra is missing.
		constructionOrderId = getIntent().getStringExtra("construction_order_id");
        setTopTitleRes(R.string.evaluation);
		changeLoadState(HHLoadState.SUCCESS);
		return true;
	}

	@Override
    public View initView() {
		View view = View.inflate(getPageContext(), R.layout.worker_add_comment, null);
		commentContent = findView(view, R.id.et_worker_comment_content);
		galleryGrid = findView(view, R.id.gv_worker_comment);
		ratingBar = findView(view, R.id.rb_item_worker_add_comment);
		scoreText = findView(view, R.id.tv_worker_score);
		scoreDescText = findView(view, R.id.tv_comment_worker_str_score);
		submitText = findView(view, R.id.tv_worker_add_comment);
		return view;
	}

	@Override
    public void initValues() {
		galleryList = new ArrayList<>();
		// Seed the list with the "add" placeholder so the grid opens with a single tile that
		// starts the photo picker.
		WorkerGalleryListModel model = new WorkerGalleryListModel();
		model.setBig_img("add");
		galleryList.add(model);
		// Tile width is the screen width minus the pixel sizes DensityUtils gives for 30 and 20
		// dip, split into four columns; e.g. a 1080 px screen where those come to 90 and 60 gives
		// (1080 - 150) / 4 = 232 px.
		int width = (ScreenUtils.getScreenWidth(getPageContext())
				- DensityUtils.dip2px(getPageContext(), 10 * 3)
				- DensityUtils.dip2px(getPageContext(), 10 * 2)) / 4;
		galleryAdapter = new CommonGalleryAdapter(getPageContext(), galleryList, width, this);
		galleryGrid.setAdapter(galleryAdapter);

	}

	@Override
    public void initListeners() {
		submitText.setOnClickListener(this);
		galleryGrid.setOnItemClickListener(this);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The float becomes text such as "3.0" for both the label and the switch; "0.0"
				// and "1.0" share goods_score_1, and a half-step value like "2.5" matches no case
				// and takes the default description.
				String score = rating + "";
				scoreText.setText(score);

				switch (score) {
				case "0.0":
					scoreDescText.setText(getString(R.string.goods_score_1));
					break;
				case "1.0":
					scoreDescText.setText(getString(R.string.goods_score_1));
					break;
				case "2.0":
					scoreDescText.setText(getString(R.string.goods_score_2));
					break;
				case "3.0":
					scoreDescText.setText(getString(R.string.goods_score_3));
					break;
				case "4.0":
					scoreDescText.setText(getString(R.string.goods_score_4));
					break;
				case "5.0":
					scoreDescText.setText(getString(R.string.goods_score_5));
					break;
				default:
					scoreDescText.setText(getString(R.string.goods_score_5));
					break;
				}
			}
		});

		// 拦截滑动和较长距离的拖动，只让轻点改变评分
		ratingBar.setOnTouchListener(new View.OnTouchListener() {
			// X position of the last ACTION_DOWN, kept between the events of one gesture.
			private float mPosX = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mPosX = event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Consuming every move stops the bar from following a drag, so the rating
					// cannot slide.
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					float mCurPosX = event.getX();
					// offset is the absolute horizontal distance between press and release;
					// vertical movement is ignored.
					float offset = 0;
					if (mCurPosX < mPosX) {
						offset = mPosX - mCurPosX;
					} else if (mCurPosX > mPosX) {
						offset = mCurPosX - mPosX;
					}

					// A release within 10 px of the press is passed on so the RatingBar treats it
					// as a tap and sets the rating; e.g. down at 100 and up at 104 gives offset 4
					// and goes through, while up at 130 gives 30 and is swallowed.
					if (offset < 10) {
						return false;
					} else {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_worker_add_comment:// 提交
            submitComment();
			break;
        default:
            break;
		}
	}

	/**
	 * 方法的描述：提交评论
	 */
	private void submitComment() {
		String aContent = commentContent.getText().toString().trim();
		// An empty or whitespace-only comment is replaced by the default_good text, so the request
		// never carries an empty comment.
		if (TextUtils.isEmpty(aContent)) {
			aContent = getString(R.string.default_good);
		}
		final String fContent = aContent;
		// The rating is sent as its float text, e.g. "4.0", and the whole galleryList goes with it
		// as it stands.
		final String score = ratingBar.getRating() + "";
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
		new Thread(new Runnable() {
			public void run() {
				String json = UserApiUrls.commentConstructionOrder(constructionOrderId, fContent, score, galleryList);
				int code = ResultCodeParser.getResponseCode(json);
				String msg = ResponseUtils.getResponseMessage(json);
				// Code 100 counts as success and is posted as what 0; any other code goes through
				// sendErrorMessage, and both end in processHandlerMsg.
				if (100 == code) {
					ResponseUtils.sendHandlerMessage(getHandler(),
							0, code, msg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

    /**
	 * 方法的描述：添加选中的评论图片
	 *
	 * @param arrayList 选中图片的路径
	 */
	@Override
	protected void onPhotosSelected(ArrayList<String> arrayList) {
		// Drops the trailing "add" tile, since the picker is only opened from that tile; new paths
		// are appended and the tile is re-added if there is still room.
		galleryList.remove(galleryList.size() - 1);
		for (int i = 0; i < arrayList.size(); i++) {
			WorkerGalleryListModel model = new WorkerGalleryListModel();
			model.setBig_img(arrayList.get(i));
			galleryList.add(model);
		}
		// Example: two photos plus the tile (size 3) allow 4 picks; picking 4 gives 6 entries,
		// which is not below maxImageCount, so no tile is re-added.
		if (galleryList.size() < maxImageCount) {
			WorkerGalleryListModel model = new WorkerGalleryListModel();
			model.setBig_img("add");
			galleryList.add(model);
		}
		int width = (ScreenUtils.getScreenWidth(getPageContext())
				- DensityUtils.dip2px(getPageContext(), 10 * 2)
				- DensityUtils.dip2px(getPageContext(), 10 * 3)) / 4;
		// A new adapter is created and set instead of notifying the old one; the width formula
		// matches initValues.
		galleryAdapter = new CommonGalleryAdapter(getPageContext(), galleryList, width, this);
		galleryGrid.setAdapter(galleryAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if ("add".equals(galleryList.get(position).getBig_img())) {
			String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
			boolean nopermission = requestPermissionsIfNeeded(permissions, getResources().getString(R.string.please_open_read_external_storage));
			if (!nopermission) {
				// size - 1 is the photo count because the tapped placeholder is last, so the
				// picker is capped at the remaining slots; it opens only when
				// requestPermissionsIfNeeded returns false.
				pickPhotosWithColor(maxImageCount - (galleryList.size() - 1), R.color.black_text);
			}
		} else {
			// 图片浏览
			ArrayList<WorkerGalleryListModel> list = new ArrayList<>();
			// The browser gets copies without the placeholder, with the full image path used as
			// the thumbnail too; since the placeholder is always last, position still indexes the
			// right photo in this filtered list.
			for (int i = 0; i < galleryList.size(); i++) {
				if (!"add".equals(galleryList.get(i).getBig_img())) {
					WorkerGalleryListModel m = new WorkerGalleryListModel();
					m.setBig_img(galleryList.get(i).getBig_img());
					m.setThumb_img(galleryList.get(i).getBig_img());
					list.add(m);
				}
			}
			ImageLoader.getInstance().openImageBrowser(getPageContext(), list, position);
		}
	}

	@Override
	public void adapterViewClick(int position, View view) {
		// 图片点击删除事件
		galleryList.remove(position);
		// A full list of six has no trailing tile, so after a deletion one is appended to allow
		// picking again; e.g. deleting one of 6 photos leaves 5 with a photo last, and the tile is
		// added.
		if (!"add".equals(galleryList.get(galleryList.size() - 1).getBig_img())) {
			WorkerGalleryListModel model = new WorkerGalleryListModel();
			model.setBig_img("add");
			galleryList.add(model);
		}
		galleryAdapter.notifyDataSetChanged();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The dialog is dismissed first for every message, including what values the switch
		// ignores.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			setResult(RESULT_OK);
			finish();
			break;
		case ResponseUtils.MSG_ERROR:
			// A NET_ERROR code shows the generic network-error string; any other failure shows the
			// message parsed from the server response.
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
