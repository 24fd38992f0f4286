/*
 * Draws the first-level goods categories as a vertical list of fixed-height, centred labels,
 * highlighting the one whose is_choose flag is "1". Size, padding and gravity are applied once,
 * when a row is inflated from item_textview. The per-item style is applied on every bind through
 * the ViewHolder kept in the row's tag.
 */
package com.zenvirix.yijianzhuang.adapter.shops;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsClassListModel;

import java.util.List;

/**
 * 商品一级分类的列表
 */
public class ShopsGoodsFirstClassAdapter extends HHBaseAdapter<ShopsGoodsClassListModel> {

	public ShopsGoodsFirstClassAdapter(Context context,
			List<ShopsGoodsClassListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_textview, null);
			holder.textView = ViewFinder.findView(convertView, R.id.tv_text_view);
			holder.layout = ViewFinder.findView(convertView, R.id.ll_text_view);
			// These settings do not depend on the item, so they are applied only for newly
			// inflated rows: a 60dp height, full width, no padding and centred text.
			int height = DensityUtils.dip2px(getContext(), 60);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		    holder.textView.setLayoutParams(params);
		    holder.textView.setPadding(0, 0, 0, 0);
		    holder.textView.setGravity(Gravity.CENTER);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		//分类
		ShopsGoodsClassListModel model = getList().get(position);
		holder.textView.setText(model.getName());
		TextPaint paint = holder.textView.getPaint();
		// The chosen category gets fake-bold 16sp text in the main colour, a red line drawable on
		// its left, and the class background on both the text and its container. Every other row
		// resets all five properties to plain 14sp black on white, which reused rows need so they
		// don't keep the highlight.
		if ("1".equals(model.getIs_choose())) {
			paint.setFakeBoldText(true);
			holder.textView.setTextSize(16);
			holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
			holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_shops_class_line_red, 0, 0, 0);
			holder.textView.setBackgroundResource(R.color.goods_class_bg);
			holder.layout.setBackgroundResource(R.color.goods_class_bg);
		}else {
			paint.setFakeBoldText(false);
			holder.textView.setTextSize(14);
			holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
			holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_shops_class_line_white, 0, 0, 0);
			holder.textView.setBackgroundResource(R.color.white);
			holder.layout.setBackgroundResource(R.color.white);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView textView;
		LinearLayout layout;
	}

}
