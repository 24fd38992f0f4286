/*
 * Shows popup menu rows as text from each filter condition's name, optionally with a left icon per
 * row. The icons array comes through the second constructor and is indexed by row position; with
 * the first constructor no icon is set.
 */
package com.zenvirix.yijianzhuang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.imp.FilterCondition;

import java.util.List;

public class PopupWindowAdapter extends HHBaseAdapter<FilterCondition> {

	private int[] icons;

	public PopupWindowAdapter(Context context, List<? extends FilterCondition> list) {
		super(context, (List<FilterCondition>) list);
	}

	public PopupWindowAdapter(Context context, List<? extends FilterCondition> list, int[] icons) {
		super(context, (List<FilterCondition>) list);
		this.icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_popup_window, null);
			holder.textView = ViewFinder.findView(convertView, R.id.tv_pop_win);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TextView textView = holder.textView;
		// The icon is set for the row's position each time, also on a recycled view. icons must be at least
		// as long as the list.
		if (icons != null) {
			// Only the left drawable is set, from the resource id at the row's index, while top,
			// right and bottom are cleared.
			textView.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
		}

		textView.setText(getList().get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		TextView textView;
	}

}
