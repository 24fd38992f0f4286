/*
 * Shows a swipeable full-screen gallery. The image list and the start index come from the Intent,
 * a ViewPager shows one page per item, and the subclass may supply bottom action buttons. No
 * loading step is needed, so the page is marked loaded at creation. initValues then sets up the
 * adapter, the start page, the page-change callback and the buttons.
 */
package com.albetia.hhbaseutils.ui;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.adapter.HHPagerAdapter;
import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.albetia.hhbaseutils.model.HHFabActionModel;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 全屏浏览图片：Intent中"flag_image_list"为图片列表(HHSmallBigImageImp)，"flag_image_position"为先显示的位置；
 * 每页显示大图，没有大图时显示默认图片
 */
public abstract class HHImageBrowerActivity extends HHBaseDataActivity {
	private ViewPager viewPager;
	private List<HHSmallBigImageImp> imageList;

	/**
	 * @return 显示在页面底部的操作按钮，没有时返回null
	 */
	protected abstract List<HHFabActionModel> getFabActionList();

	/**
	 * 显示的图片改变时执行
	 */
	public abstract void onImagePositionChanged(int position);

	@Override
	public boolean initOnCreate() {
		// 图片列表由Intent带来，不需要加载
		changeLoadState(HHLoadState.SUCCESS);
		return true;
	}

	@Override
	public void onPageLoad() {
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.hh_activity_image_brower, null);
		viewPager = findView(view, R.id.hh_vp_image_brower);
		return view;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void initValues() {
		// Each item must implement HHSmallBigImageImp; this cast is unchecked, so a wrong element
		// type only shows up when a page reads the item.
		imageList = (List<HHSmallBigImageImp>) getIntent().getSerializableExtra("flag_image_list");
		viewPager.setAdapter(new ImagePagerAdapter(imageList));
		// The start index defaults to 0. The page listener is added after this call, so showing
		// the first page does not call onImagePositionChanged.
		viewPager.setCurrentItem(getIntent().getIntExtra("flag_image_position", 0));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onImagePositionChanged(position);
			}
		});
		List<HHFabActionModel> actions = getFabActionList();
		if (actions != null) {
			for (HHFabActionModel action : actions) {
				TextView actionView = new TextView(getPageContext());
				actionView.setText(action.getTitle());
				actionView.setGravity(Gravity.CENTER);
				actionView.setOnClickListener(action.getClickListener());
				// Width 0 with weight 1 and height -2 (WRAP_CONTENT) splits the bottom bar evenly;
				// with three actions, each gets a third of the width.
				getBaseBottomLayout().addView(actionView, new LinearLayout.LayoutParams(0, -2, 1));
			}
		}
	}

	protected ViewPager getViewPager() {
		return viewPager;
	}

	protected List<HHSmallBigImageImp> getImageList() {
		return imageList;
	}

	@Override
	public void processHandlerMsg(Message msg) {
	}

	private class ImagePagerAdapter extends HHPagerAdapter<HHSmallBigImageImp> {

		ImagePagerAdapter(List<HHSmallBigImageImp> list) {
			super(list, getPageContext());
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position, HHSmallBigImageImp item) {
			ImageView imageView = new ImageView(getContext());
			// A null or empty big image falls back to the item's default image.
			String image = TextUtils.isEmpty(item.getBigImage()) ? item.getDefaultImage() : item.getBigImage();
			Glide.with(getContext()).load(image).into(imageView);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}
	}
}
