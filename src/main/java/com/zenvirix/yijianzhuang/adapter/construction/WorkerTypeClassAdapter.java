/*
 * Renders a list of FilterCondition items as single 40dp-high text rows whose colours depend on a
 * type code and on each item's chosen flag. Rows are recycled via a ViewHolder in the view's tag.
 * Text, gravity and a 10dp start padding are reapplied on each bind.
 */
package com.zenvirix.yijianzhuang.adapter.construction;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.imp.FilterCondition;

import java.util.List;

/**
 * 建筑工筛选条件
 *
 */
public class WorkerTypeClassAdapter extends HHBaseAdapter {

	/**
	 * Style code read in getView: "1" and "2" select colour schemes, and any other value leaves
	 * colours unchanged. It must not be null, since switching on a null String throws a
	 * NullPointerException.
	 */
	private String type;

	public WorkerTypeClassAdapter(Context context, List<? extends FilterCondition> list, String type) {
		super(context, list);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 初始化
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_textview, null);
			holder.textView = ViewFinder.findView(convertView, R.id.tv_text_view);
			int height = DensityUtils.dip2px(getContext(), 40.0f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			holder.textView.setLayoutParams(params);
			holder.textView.setPadding(0,0,0,0);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Items are cast to FilterCondition because the adapter extends the raw HHBaseAdapter; the
		// constructor only accepts lists of FilterCondition subtypes.
		FilterCondition model = (FilterCondition) getList().get(position);
		holder.textView.setText(model.getName());
		holder.textView.setGravity(Gravity.START| Gravity.CENTER_VERTICAL);
		holder.textView.setPadding(DensityUtils.dip2px(getContext(),10.0f),0,0,0);
		switch (type){
			case "1":
				// A row counts as chosen only when isChoose() equals "1"; null or any other value
				// gets the unchosen colours, and under type "1" both text and background change.
				if ("1".equals(model.isChoose())){
					holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
					holder.textView.setBackgroundColor(getContext().getResources().getColor(R.color.background));
				}else{
					holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
					holder.textView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
				}
				break;
			case "2":
				// Under type "2" the background is always the background colour, and only the text
				// colour marks the choice.
				holder.textView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));
				if ("1".equals(model.isChoose())) {
					holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
				}else{
					holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_light));
				}
				break;
			default:
				break;
		}
		return convertView;
	}

	/**
	 * 适配器状态保持
	 */
	private class ViewHolder {
		TextView textView;
		LinearLayout layout;
	}

}
