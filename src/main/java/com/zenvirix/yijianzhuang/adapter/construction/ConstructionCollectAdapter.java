/*
 * Binds each ConstrutionCollectListModel in the adapter's list to a row inflated from
 * item_construction_colect_list, showing head image, name, price, work type and sale count.
 * getView inflates a row only when no recycled view is passed in. It caches the row's child views
 * in a ViewHolder stored as the view's tag. It then refills every field on each call, so a reused
 * row shows no data from its earlier position.
 */
package com.zenvirix.yijianzhuang.adapter.construction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.construction.ConstrutionCollectListModel;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

public class ConstructionCollectAdapter extends HHBaseAdapter<ConstrutionCollectListModel> {

	public ConstructionCollectAdapter(Context context,
                                      List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_construction_colect_list, null);
			holder = new ViewHolder();
			holder.headImageView = ViewFinder.findView(convertView, R.id.img_construction_collect_head);
			holder.nameTextView = ViewFinder.findView(convertView, R.id.tv_construction_collect_name);
			holder.priceTextView = ViewFinder.findView(convertView, R.id.tv_construction_collect_price);
			holder.workTypeTextView = ViewFinder.findView(convertView, R.id.tv_construction_collect_work_type);
			holder.saleNumTextView = ViewFinder.findView(convertView, R.id.tv_construction_collect_sale_num);
			// The holder is stored as the tag so the else branch can get it back without looking
			// up the child views again.
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Price, work type and sale count are each put into a format string resource with a single
		// argument, so each of those resources may contain at most one format specifier or
		// String.format throws.
		ConstrutionCollectListModel model = getList().get(position);
		//设置头像
		ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_head, model.getHead_img(), holder.headImageView);
		//设置名字
		holder.nameTextView.setText(model.getName());
		//设置价格
		holder.priceTextView.setText(String.format(getContext().getString(R.string.construction_price), model.getPrice()));
		//设置工种
		holder.workTypeTextView.setText(String.format(getContext().getString(R.string.work_type), model.getWork_type_name()));
		//设置销售数量
		holder.saleNumTextView.setText(String.format(getContext().getString(R.string.construction_sale_num), model.getSale_num()));
		return convertView;
	}
	
	private class ViewHolder {
		ImageView headImageView;
		TextView nameTextView;
		TextView priceTextView;
		TextView workTypeTextView;
		TextView saleNumTextView;
	}

}
