/*
 * Fills one emoji page. Each cell is an image taken from EmotionUtils.emotions for the page index
 * given to the constructor, one cell per resource id.
 */
package com.zenvirix.yijianzhuang.base.comment;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.albetia.hhbaseutils.DensityUtils;
import com.zenvirix.yijianzhuang.R;

@SuppressLint("ViewHolder")
public class EmotionAdapter extends BaseAdapter {
	private int[] emotions; // 表情资源文件

	public EmotionAdapter(int pageIndex) {
		emotions = EmotionUtils.emotions[pageIndex]; // 获取当前页所表示的表情位置
	}

	@Override
	public int getCount() {
		return emotions.length; // 表情数量
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is provided. CommentDialogFragment's click listener works from the
		// page index and position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取布局
		View view = View.inflate(parent.getContext(), R.layout.comment_item_emotion, null);
		// 设置大小
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(parent.getContext(), 35)));
		// 获取视图
		ImageView img = view.findViewById(R.id.img_emotion);
		// 设置图片
		img.setImageResource(emotions[position]);
		// 设置缩放模式
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return view;
	}
}
