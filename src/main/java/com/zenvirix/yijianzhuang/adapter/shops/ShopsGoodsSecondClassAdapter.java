/*
 * Shows second-level categories as a square thumbnail with the class name below it. It inflates
 * shops_item_goods_second_class once per new row and caches its two views in a ViewHolder tag. The
 * image is resized and reloaded on every bind.
 */
package com.zenvirix.yijianzhuang.adapter.shops;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsClassListModel;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

/**
 * 二级分类适配器
 */
public class ShopsGoodsSecondClassAdapter extends HHBaseAdapter<ShopsGoodsClassListModel> {

	public ShopsGoodsSecondClassAdapter(Context context,
			List<ShopsGoodsClassListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.shops_item_goods_second_class, null);
			holder.imageView = ViewFinder.findView(convertView, R.id.iv_class_image);
			holder.nameTextView = ViewFinder.findView(convertView, R.id.tv_class_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopsGoodsClassListModel model = getList().get(position);
		// Three thumbnails share the screen width after 140dp is set aside for other space. For
		// example, at 1080 px and density 3, 140dp is 420 px, giving (1080 - 420) / 3 = 220 px per
		// side.
		int screenWidth = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 140))/3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth);
		holder.imageView.setLayoutParams(params);
		//加载图片
		ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img, model.getThumb_img(), holder.imageView);
		holder.nameTextView.setText(model.getClass_name());
		
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView nameTextView;
	}

}
