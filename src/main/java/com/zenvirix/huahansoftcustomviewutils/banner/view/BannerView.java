/*
 * Shows paged banner content: a ViewPager filling the frame with a row of indicator dots at the
 * bottom centre. setPages stores the data and holder creator, builds one dot per page and installs
 * a new adapter, which asks the creator for a fresh holder per page and forwards clicks to the
 * listener. Automatic paging is a Runnable that reposts itself on a main-thread Handler while the
 * playing flag is true; start sets that flag and pause clears it.
 */
package com.zenvirix.huahansoftcustomviewutils.banner.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvirix.huahansoftcustomviewutils.banner.holder.BannerHolderCreator;
import com.zenvirix.huahansoftcustomviewutils.banner.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 加底部指示器，可自动翻页，页面可点击
 */
public class BannerView extends FrameLayout {

	/**
	 * 自动翻页的间隔(毫秒)
	 */
	private static final int AUTO_DELAY = 3000;

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	/**
	 * The caller's list itself is kept, not a copy.
	 */
	private List<?> pages = new ArrayList<>();
	private BannerHolderCreator holderCreator;
	private OnItemClickListener itemClickListener;
	/**
	 * Zero means no drawable set, which updateIndicator answers with drawn ovals.
	 */
	private int indicatorNormalRes, indicatorSelectedRes;
	/**
	 * Survives detach so onAttachedToWindow can resume paging; only pause clears it.
	 */
	private boolean playing;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable autoTask = new Runnable() {
		@Override
		public void run() {
			int count = pages.size();
			if (playing && count > 1) {
				// Wraps after the last page: with 3 pages, current 2 gives next 0.
				int next = (viewPager.getCurrentItem() + 1) % count;
				// Animates forward steps but jumps straight to 0 on wrap instead of scrolling back
				// across every page.
				viewPager.setCurrentItem(next, next != 0);
				// Reposting only here ends the loop once playing is false or fewer than two pages
				// remain; start restarts it.
				handler.postDelayed(this, AUTO_DELAY);
			}
		}
	};

	public BannerView(Context context) {
		this(context, null);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		params.bottomMargin = dp(8);
		addView(indicatorLayout, params);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
	}

	/**
	 * 设置指示器未选中和选中时的图片
	 */
	public void setIndicatorRes(@DrawableRes int normalRes, @DrawableRes int selectedRes) {
		indicatorNormalRes = normalRes;
		indicatorSelectedRes = selectedRes;
		updateIndicator(viewPager.getCurrentItem());
	}

	public void setIndicatorVisible(boolean visible) {
		indicatorLayout.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setBannerPageClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void addPageChangeLisnter(ViewPager.OnPageChangeListener listener) {
		viewPager.addOnPageChangeListener(listener);
	}

	/**
	 * 设置每页的数据和创建每页视图的 holder，回到第一页
	 */
	public void setPages(List<?> pages, BannerHolderCreator creator) {
		this.pages = pages;
		this.holderCreator = creator;
		indicatorLayout.removeAllViews();
		for (int i = 0; i < pages.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
			params.leftMargin = params.rightMargin = dp(3);
			indicatorLayout.addView(dot, params);
		}
		viewPager.setAdapter(new BannerPagerAdapter());
		// Marks the first dot selected directly instead of waiting for a page-change callback.
		updateIndicator(0);
	}

	/**
	 * 开始自动翻页（多于一页时）
	 */
	public void start() {
		playing = true;
		// Removing first stops repeated start calls from stacking loops that would page more often
		// than every 3000 ms.
		handler.removeCallbacks(autoTask);
		handler.postDelayed(autoTask, AUTO_DELAY);
	}

	/**
	 * 停止自动翻页
	 */
	public void pause() {
		playing = false;
		handler.removeCallbacks(autoTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the callbacks while off screen but keeps playing set, so reattaching restarts
		// paging.
		handler.removeCallbacks(autoTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (playing) {
			start();
		}
	}

	private void updateIndicator(int position) {
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			ImageView dot = (ImageView) indicatorLayout.getChildAt(i);
			boolean selected = i == position;
			int res = selected ? indicatorSelectedRes : indicatorNormalRes;
			// Zero falls back to a white oval for the selected dot and a gray one for the others.
			if (res != 0) {
				dot.setImageResource(res);
			} else {
				GradientDrawable drawable = new GradientDrawable();
				drawable.setShape(GradientDrawable.OVAL);
				drawable.setColor(selected ? Color.WHITE : Color.GRAY);
				dot.setImageDrawable(drawable);
			}
		}
	}

	/**
	 * Rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
	 */
	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 页面点击监听
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			BannerViewHolder holder = holderCreator.createViewHolder();
			View view = holder.createView(getContext());
			holder.bindData(getContext(), position, pages.get(position));
			// Reports the position captured when this page was built and reads the listener at
			// click time, so a listener set later still applies.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(v, position);
					}
				}
			});
			container.addView(view);
			// The view is its own page key, hence the identity check in isViewFromObject.
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
