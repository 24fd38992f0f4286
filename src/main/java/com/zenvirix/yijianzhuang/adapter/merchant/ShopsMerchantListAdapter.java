/*
 * Builds ListView rows for merchants, each showing a round logo, name, an optional recommend
 * badge, a distance and a horizontal strip of goods tiles. The goods strip is built again on every
 * bind from the merchant's goods list. Each tile is sized to a third of the usable screen width,
 * and tapping a tile opens ShopsGoodsInfoActivity for that goods id. The row's "into" view sends
 * its position to the AdapterViewClickListener given to the constructor.
 */
package com.zenvirix.yijianzhuang.adapter.merchant;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.merchant.ShopsMerchantListModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsListModel;
import com.zenvirix.yijianzhuang.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

public class ShopsMerchantListAdapter extends HHBaseAdapter<ShopsMerchantListModel> {

	/**
	 * May be null; taps on the "into" view are then ignored.
	 */
	private AdapterViewClickListener listener;

	public ShopsMerchantListAdapter(Context context,
			List<ShopsMerchantListModel> list,
			AdapterViewClickListener listener) {
		super(context, list);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(),
					R.layout.shops_item_merchant_list, null);
			holder.logoImageView = ViewFinder.findView(convertView,
					R.id.iv_merchant_list_merchant_logo);
			holder.recommendImageView = ViewFinder.findView(convertView,
					R.id.iv_merchant_list_merchant_recommend);
			holder.nameTextView = ViewFinder.findView(convertView,
					R.id.tv_merchant_list_merchant_name);
			holder.intoTextView = ViewFinder.findView(convertView,
					R.id.tv_merchant_list_merchant_into);
			holder.goodsListLinearLayout = ViewFinder.findView(convertView,
					R.id.ll_merchant_list_goods);
			holder.distanceTextView = ViewFinder.findView(convertView,
					R.id.tv_merchant_list_merchant_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShopsMerchantListModel model = getList().get(position);
		ImageLoader.getInstance().loadCircleImage(getContext(),
                R.drawable.default_head_circle, model.getMerchantlogo(),
                holder.logoImageView);
		holder.nameTextView.setText(model.getMerchant_name());
		// The badge is shown only for the exact string "1"; null or any other value hides it.
		if ("1".equals(model.getIs_recommend())) {
			holder.recommendImageView.setVisibility(View.VISIBLE);
		} else {
			holder.recommendImageView.setVisibility(View.GONE);
		}
		// A null or empty goods list hides the whole strip.
		if (model.getGoods_list() != null && model.getGoods_list().size() > 0) {
			holder.goodsListLinearLayout.setVisibility(View.VISIBLE);
			// Three square tiles share the screen width less 40 dp; for example, on a 1080 px
			// screen where 40 dp comes to 120 px, each tile is (1080 - 120) / 3 = 320 px.
			int width = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils
					.dip2px(getContext(), 40.0F)) / 3;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					width, width);
			// Each tile is offset 10 dp from the left; the same two LayoutParams objects are set
			// on every tile in this row.
			layoutParams.leftMargin = DensityUtils.dip2px(getContext(), 10.0F);
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
					width, width);
			// A recycled row still holds the previous merchant's tiles; without clearing them
			// first, the new tiles would be appended after the old ones.
			holder.goodsListLinearLayout.removeAllViews();
			for (final ShopsGoodsListModel goodsModel : model.getGoods_list()) {
				View view = View.inflate(getContext(),
						R.layout.shops_item_merchant_goods_list, null);
				FrameLayout bgFrameLayout = ViewFinder.findView(view,
						R.id.fl_merchant_goods_list_bg);
				ImageView goodsImageView = ViewFinder.findView(view,
						R.id.iv_merchant_goods_list_img);
				TextView priceTextView = ViewFinder.findView(view,
						R.id.tv_merchant_goods_list_price);
				bgFrameLayout.setLayoutParams(layoutParams);
				goodsImageView.setLayoutParams(layoutParams2);
				ImageLoader.getInstance().loadImage(getContext(),
						R.drawable.default_img_round, goodsModel.getGoods_img(),
						goodsImageView);
				String priceStr = getContext().getString(R.string.rmb) + " "
						+ goodsModel.getMarket_price();
				SpannableStringBuilder builder = new SpannableStringBuilder(
						priceStr);
				RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.4f);
				// The span starts at index 1, so only the first character of the currency text
				// keeps normal size and the rest, including the space and the price, is drawn 1.4
				// times larger.
				builder.setSpan(sizeSpan, 1, priceStr.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				priceTextView.setText(builder);
				bgFrameLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(),
								ShopsGoodsInfoActivity.class);
						intent.putExtra("goods_id", goodsModel.getGoods_id());
						// Each tile opens the goods screen with order_source "1" in addition to
						// the goods id.
						intent.putExtra("order_source", "1");
						getContext().startActivity(intent);
					}
				});
				holder.goodsListLinearLayout.addView(view);
			}
		} else {
			holder.goodsListLinearLayout.setVisibility(View.GONE);
		}
		holder.distanceTextView.setText(model.getDistance());
		// The text is set first and the view is hidden when the distance is null or empty, so no
		// blank gap is left.
		if (TextUtils.isEmpty(model.getDistance())) {
			holder.distanceTextView.setVisibility(View.GONE);
		} else {
			holder.distanceTextView.setVisibility(View.VISIBLE);
		}
		holder.intoTextView
				.setOnClickListener(new OnAdapterViewClickListener(position));
		return convertView;
	}

	/**
	 * Sends the captured row position and the tapped view to the adapter's listener, if there is
	 * one.
	 */
	private class OnAdapterViewClickListener implements View.OnClickListener {
		int position;

		private OnAdapterViewClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.adapterViewClick(position, v);
			}
		}
	}

	/**
	 * Caches the child views of one merchant row; the goods strip container is emptied and
	 * refilled on every bind.
	 */
	private class ViewHolder {
		ImageView logoImageView;
		ImageView recommendImageView;
		TextView nameTextView;
		TextView intoTextView;
		LinearLayout goodsListLinearLayout;
		TextView distanceTextView;
	}

}
