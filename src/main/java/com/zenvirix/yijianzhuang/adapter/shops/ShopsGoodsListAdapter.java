/*
 * Shows goods as cards with a square image, an optional recommend badge, the sales count, the
 * name, and a styled market price. Views come from item_shops_goods_list and are cached in a
 * ViewHolder tag. Every bind resizes the image area, so rows stay square whether they are new or
 * reused. The card width assumes two columns separated by 10dp gaps.
 */
package com.zenvirix.yijianzhuang.adapter.shops;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsListModel;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

/**
 * 商品列表适配器
 */
public class ShopsGoodsListAdapter extends HHBaseAdapter<ShopsGoodsListModel> {

	public ShopsGoodsListAdapter(Context context,
			List<ShopsGoodsListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_shops_goods_list, null);
			holder.goodsImgFrameLayout = ViewFinder.findView(convertView, R.id.fl_shops_goods_list_goods_img_bg);
			holder.adImageView = ViewFinder.findView(convertView, R.id.iv_shops_goods_list_recommend);
			holder.goodsImgImageView = ViewFinder.findView(convertView, R.id.iv_shops_goods_list_goods_img);
			holder.saleNumTextView = ViewFinder.findView(convertView, R.id.tv_shops_goods_list_sale_num);
			holder.goodsNameTextView = ViewFinder.findView(convertView, R.id.tv_shops_goods_list_goods_name);
			holder.priceTextView = ViewFinder.findView(convertView, R.id.tv_shops_goods_list_goods_price);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopsGoodsListModel model = getList().get(position);
		// Two columns with three 10dp gaps share the screen width. For example, a 1080 px screen
		// at density 3 gives (1080 - 90) / 2 = 495 px per side.
		int screenWdith = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 10) * 3)/2;
		//设置父布局的宽高
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWdith, screenWdith);
		// The frame and the image inside it both get the same square size, so the image fills the
		// frame exactly.
		holder.goodsImgFrameLayout.setLayoutParams(params);
		//设置子布局的宽高
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(screenWdith, screenWdith);
		holder.goodsImgImageView.setLayoutParams(imgParams);
		//商品图片
		ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img_round, model.getGoods_img(), holder.goodsImgImageView);
        //销量
		holder.saleNumTextView.setText(String.format(getContext().getString(R.string.sale_num), model.getSale_num()));
		//推荐商品标签
		if ("1".equals(model.getIs_recommend())) {
			// The badge shows only when is_recommend is exactly "1". Any other value hides it,
			// which clears the badge left on a reused row.
			holder.adImageView.setVisibility(View.VISIBLE);
		}else {
			holder.adImageView.setVisibility(View.GONE);
		}
		//商品名称
		holder.goodsNameTextView.setText(model.getGoods_name());
		//市场价
		String goodsPrice = getContext().getString(R.string.rmb) + " " + model.getMarket_price();
        SpannableStringBuilder builder = new SpannableStringBuilder(goodsPrice);  
        // The whole price text is drawn 1.4 times larger, and bold starts at index 1, so a
        // one-character currency sign stays normal weight. For example, the sign plus " 99.00" is
        // 7 characters, and bold covers indices 1 to 7.
        builder.setSpan(new RelativeSizeSpan(1.4f), 0, goodsPrice.length(),  
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        
        builder.setSpan(new StyleSpan(Typeface.BOLD), 1, goodsPrice.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		holder.priceTextView.setText(builder);
		return convertView;
	}

	private class ViewHolder {
		FrameLayout goodsImgFrameLayout;
		ImageView adImageView,goodsImgImageView;
		TextView saleNumTextView,goodsNameTextView,priceTextView;
	}
}
