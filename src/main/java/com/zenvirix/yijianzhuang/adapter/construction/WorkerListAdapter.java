/*
 * Binds WorkerListModel entries to rows that reuse the item_construction_colect_list layout,
 * adding a star rating, a numeric score and a divider text view. Views are cached in a ViewHolder
 * stored as the row's tag, and every field is refilled on each bind. The isNearBy flag, fixed at
 * construction, chooses which of the model's two sale-count getters feeds the sale text.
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
import com.zenvirix.yijianzhuang.model.construction.WorkerListModel;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.view.MyRatingBar;

import java.util.List;

/**
 * 建筑工人列表适配器
 *
 */
public class WorkerListAdapter extends HHBaseAdapter<WorkerListModel>{
	
	/**
	 * 标识是否是附近的人
	 */
	private boolean isNearBy;

	/**
	 * isNearBy stays false here, so sale counts come from getSalenum.
	 */
	public WorkerListAdapter(Context context, List<WorkerListModel> list) {
		super(context, list);
	}

	public WorkerListAdapter(Context context, List<WorkerListModel> list, boolean isNearBy) {
		super(context, list);
		this.isNearBy = isNearBy;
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
			holder.ratingBar = ViewFinder.findView(convertView, R.id.rb_item_comment_list_score);
			holder.margnTextView = ViewFinder.findView(convertView, R.id.tv_worker_margn);
			holder.score = ViewFinder.findView(convertView, R.id.tv_find_list_score);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first row shows the divider view; the explicit GONE branch matters because a
		// row recycled from position 0 would otherwise keep it visible.
		if (position == 0) {
			holder.margnTextView.setVisibility(View.VISIBLE);
		}else {
			holder.margnTextView.setVisibility(View.GONE);
		}
		WorkerListModel model = getList().get(position);
		holder.ratingBar.setVisibility(View.VISIBLE);
		holder.score.setVisibility(View.VISIBLE);
		// The score is read twice from the same string: as a double passed to
		// NumberUtils.formatDecimal with 1 for the label, and as a float for the rating bar, each
		// with zero as fallback. Negative floats are clamped to 0 before setStar.
		holder.score.setText(""+ NumberUtils.formatDecimal(NumberUtils.parseDoubleOrDefault(model.getScore(), 0.0), 1));
		float score = NumberUtils.parseFloatOrDefault(model.getScore(), 0.0f);
		if (score <= 0){
			score = 0.0f;
		}
		holder.ratingBar.setStar(score);
		ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_head, model.getHead_img(), holder.headImageView);
		//设置名字
		holder.nameTextView.setText(model.getName());
		//设置价格
		holder.priceTextView.setText(String.format(getContext().getString(R.string.construction_price), model.getPrice()));
		//设置工种
		holder.workTypeTextView.setText(String.format(getContext().getString(R.string.work_type), model.getWork_type_name()));
		//设置销售数量
		String sale_num = isNearBy ? model.getSale_num() : model.getSalenum();
		// Only one argument is passed to the format resource, so it may hold at most one format
		// specifier.
		holder.saleNumTextView.setText(String.format(getContext().getString(R.string.construction_sale_num), sale_num));
		return convertView;
	}
	
	private class ViewHolder {
		ImageView headImageView;
		TextView nameTextView;
		TextView priceTextView;
		TextView workTypeTextView;
		TextView saleNumTextView;
		MyRatingBar ratingBar;
		TextView score;
		//分割部分
		TextView margnTextView;
	}

}
