/*
 * Lists a goods item's parameters as name and value pairs, one shops_item_goods_para row per
 * model. The two text views are looked up once per new row and kept in a ViewHolder tag for reuse.
 */
package com.zenvirix.yijianzhuang.adapter.shops;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsParaModel;

import java.util.List;

/**
 * 商品参数列表
 */
public class ShopsGoodsParaAdapter extends HHBaseAdapter<ShopsGoodsParaModel> {

	public ShopsGoodsParaAdapter(Context context,
			List<ShopsGoodsParaModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = View
					.inflate(getContext(), R.layout.shops_item_goods_para, null);
			holder = new ViewHolder();
			holder.nameTextView = ViewFinder.findView(convertView, R.id.tv_goods_para_name);
			holder.valuesTextView = ViewFinder.findView(convertView, R.id.tv_goods_para_value);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind overwrites both texts, so a reused row shows only the current model's
		// attribute name and value.
		ShopsGoodsParaModel model = getList().get(position);
		holder.nameTextView.setText(model.getGoods_class_attribute_name());
		holder.valuesTextView.setText(model.getGoods_classattribute_value_name());
		return convertView;
	}
	
	private class ViewHolder {
		TextView nameTextView, valuesTextView;
	}
}
