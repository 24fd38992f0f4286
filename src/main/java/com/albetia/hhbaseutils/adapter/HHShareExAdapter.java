/*
 * Binds share items to rows that are each a single TextView inflated from hh_item_share, showing
 * the item's name with its icon drawn above the text.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.HHShareItemInfo;

import java.util.List;

/**
 * 分享面板的适配器：每项是图标在上、名称在下的文字
 */
public class HHShareExAdapter extends HHBaseAdapter<HHShareItemInfo> {

	public HHShareExAdapter(Context context, List<HHShareItemInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so layout_ attributes on the layout's root are not applied.
			convertView = View.inflate(getContext(), R.layout.hh_item_share, null);
		}
		HHShareItemInfo itemInfo = getList().get(position);
		// The inflated root must itself be a TextView, because it is cast directly.
		TextView nameTextView = (TextView) convertView;
		nameTextView.setText(itemInfo.getNameResId());
		// Arguments are left, top, right and bottom, so the icon goes above the text; 0 means no
		// drawable.
		nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, itemInfo.getIconResId(), 0, 0);
		return convertView;
	}
}
