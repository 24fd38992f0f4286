/*
 * Builds the emoji pager from fixed pages. Each page is a 7-column GridView backed by an
 * EmotionAdapter for that page index. All pages share the one click listener, which reads the
 * pager's current item to know which page was tapped.
 */
package com.zenvirix.yijianzhuang.base.comment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenvirix.yijianzhuang.R;

public class EmotionPagerAdapter extends PagerAdapter {
	private AdapterView.OnItemClickListener listener;
	
	public EmotionPagerAdapter(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		// Five pages, matching the five arrays in EmotionUtils.emotions. EmotionAdapter indexes
		// that array with the page position.
		return 5;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the GridView itself.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView gridView = new GridView(container.getContext());
		gridView.setNumColumns(7);// 每行7个
		gridView.setSelector(R.color.transparent);// 默认选择
		container.addView(gridView);
		gridView.setAdapter(new EmotionAdapter(position));
		gridView.setOnItemClickListener(listener);
		return gridView;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
