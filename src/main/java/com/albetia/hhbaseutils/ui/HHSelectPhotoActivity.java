/*
 * Lets the user pick photos from the device's image list in a grid and returns their file paths.
 * onPageLoad reads the images on a worker thread and posts message 0. processHandlerMsg then sets
 * the load state from whether the list is empty. Taps toggle a path in selectedList, which both
 * the grid's check boxes and the confirm text read. The confirm button returns that list with
 * RESULT_OK.
 */
package com.albetia.hhbaseutils.ui;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.SystemUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHSystemPhotoModel;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从系统相册选取图片：最多选"flag_select_count"张，"flag_sure_color"为确定按钮文字的颜色资源；
 * 确定后以RESULT_OK返回，"flag_result"为所选图片的路径
 */
public class HHSelectPhotoActivity extends HHBaseDataActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private GridView photoGridView;
	private TextView sureTextView;
	private PhotoAdapter photoAdapter;
	private List<HHSystemPhotoModel> photoList;
	/**
	 * The selection is keyed by file path, so check states survive view recycling, and entries
	 * that share a path toggle together.
	 */
	private ArrayList<String> selectedList = new ArrayList<String>();
	private int maxCount;

	@Override
	public boolean initOnCreate() {
		setTopTitleRes(R.string.hh_select_photo);
		// Defaults to 1 when the extra is absent.
		maxCount = getIntent().getIntExtra("flag_select_count", 1);
		return false;
	}

	@Override
	public void onPageLoad() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				photoList = SystemUtils.listImages(getPageContext());
				// Hands control back to the UI thread; processHandlerMsg reads photoList there.
				sendWhat(0);
			}
		}).start();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.hh_activity_select_photo, null);
		photoGridView = findView(view, R.id.hh_gv_select_photo);
		sureTextView = findView(view, R.id.hh_tv_select_photo_sure);
		return view;
	}

	@Override
	public void initValues() {
		int sureColor = getIntent().getIntExtra("flag_sure_color", 0);
		// 0 means no colour resource was passed, so the colour from the layout stays.
		if (sureColor != 0) {
			sureTextView.setTextColor(ContextCompat.getColor(getPageContext(), sureColor));
		}
		refreshSureText();
		photoAdapter = new PhotoAdapter(photoList);
		photoGridView.setAdapter(photoAdapter);
	}

	@Override
	public void initListeners() {
		photoGridView.setOnItemClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = photoList.get(position).getFilePath();
		// There are three outcomes. A selected path is removed. A new path is added while under
		// the limit. Otherwise a toast shows and nothing is redrawn. For example, with maxCount 3
		// and three already chosen, tapping a fourth photo only shows the limit toast.
		if (selectedList.contains(path)) {
			selectedList.remove(path);
		} else if (selectedList.size() < maxCount) {
			selectedList.add(path);
		} else {
			TipUtils.getInstance().showToast(getPageContext(), getString(R.string.hh_select_photo_max, maxCount));
			return;
		}
		photoAdapter.notifyDataSetChanged();
		refreshSureText();
	}

	@Override
	public void onClick(View v) {
		// Confirming with nothing chosen only shows a toast and keeps the page open.
		if (selectedList.isEmpty()) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.hh_select_photo_none);
			return;
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra("flag_result", selectedList);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void refreshSureText() {
		// The format string receives the current count and the limit, for example 2 and 9.
		sureTextView.setText(getString(R.string.hh_select_photo_sure, selectedList.size(), maxCount));
	}

	@Override
	public void processHandlerMsg(Message msg) {
		changeLoadState(photoList.isEmpty() ? HHLoadState.NODATA : HHLoadState.SUCCESS);
	}

	private class PhotoAdapter extends HHBaseAdapter<HHSystemPhotoModel> {

		PhotoAdapter(List<HHSystemPhotoModel> list) {
			super(getPageContext(), list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.hh_item_select_photo, null);
			}
			ImageView imageView = findView(convertView, R.id.hh_img_select_photo);
			CheckBox checkBox = findView(convertView, R.id.hh_cb_select_photo);
			String path = getList().get(position).getFilePath();
			Glide.with(getContext()).load(new File(path)).centerCrop().into(imageView);
			// The check state is recomputed on every bind, because convertView may still show a
			// recycled row's state.
			checkBox.setChecked(selectedList.contains(path));
			return convertView;
		}
	}
}
