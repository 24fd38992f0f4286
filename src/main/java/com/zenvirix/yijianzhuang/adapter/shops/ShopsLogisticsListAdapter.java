/*
 * Lists a shipment's tracking points as a timeline. Position 0 is drawn as the current location
 * with its own icon and offsets, and every later entry uses the regular marker. Rows come from
 * shops_item_logistics_list with views cached in a ViewHolder tag. Layout params for the left
 * column and the marker are rebuilt on every bind, so a reused row always gets the offsets for its
 * current position.
 */
package com.zenvirix.yijianzhuang.adapter.shops;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.shops.ShopsLogisticsListModel;

import java.util.List;

/**
 * 物流详情的适配器
 */
public class ShopsLogisticsListAdapter extends HHBaseAdapter<ShopsLogisticsListModel> {

	public ShopsLogisticsListAdapter(Context context,
			List<ShopsLogisticsListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.shops_item_logistics_list, null);
			holder.frameLayout = ViewFinder.findView(convertView, R.id.fl_logistics_list_left);
			holder.positionImageView = ViewFinder.findView(convertView, R.id.iv_logistics_list_position);
			holder.positionTextView = ViewFinder.findView(convertView, R.id.tv_logistics_list_position);
			holder.timeTextView = ViewFinder.findView(convertView, R.id.tv_logistics_list_time);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopsLogisticsListModel model = getList().get(position);
		// The left column is fixed at 30dp wide and matches the row's height.
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 30), LinearLayout.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The offsets are swapped between the two cases. The first row pushes the whole column
		// down 15dp with the marker flush at its top, while later rows keep the column at the top
		// and push only the marker down 15dp.
		if (0 == position) {
			//第一个是当前位置
			tvParams.topMargin = DensityUtils.dip2px(getContext(), 15);
			ivParams.topMargin = DensityUtils.dip2px(getContext(), 0);
			holder.positionImageView.setImageResource(R.drawable.logistics_current_position);
		}else {
			tvParams.topMargin = DensityUtils.dip2px(getContext(), 0);
			ivParams.topMargin = DensityUtils.dip2px(getContext(), 15);
			holder.positionImageView.setImageResource(R.drawable.logistics_position);
		}
		ivParams.gravity = Gravity.CENTER_HORIZONTAL;
		holder.frameLayout.setLayoutParams(tvParams);
		holder.positionImageView.setLayoutParams(ivParams);
		//位置
		holder.positionTextView.setText(String.format(getContext().getString(R.string.logistics_list_info), model.getPresent_position()));
		//时间
		holder.timeTextView.setText(model.getAdd_time());
		return convertView;
	}

	private class ViewHolder {
		FrameLayout frameLayout;
		ImageView positionImageView;
		TextView positionTextView, timeTextView;
	}

}
