/*
 * Binds the goods of one merchant to list rows, using a view holder so recycled rows skip view
 * lookup. Each bind fills the check icon, image, name, specifications, quantity and price from a
 * ShopCarMerchantGoodsBean and attaches fresh click listeners. Clicks on the check icon, minus,
 * quantity and plus views are forwarded to a GoodsClickCallback together with this adapter's
 * merchant index and the row index, and the receiver tells the controls apart by view id.
 */
package com.zenvirix.yijianzhuang.base.shopscart;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.shopscart.model.bean.ShopCarMerchantGoodsBean;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

public class ShopCartGoodsAdapter extends HHBaseAdapter<ShopCarMerchantGoodsBean> {
	private GoodsClickCallback listener;
	/**
	 * Index of the merchant row that owns this list; sent with every click so the callback can
	 * find the goods in its nested data.
	 */
	private int merchantPosition;

	public ShopCartGoodsAdapter(Context context, List<ShopCarMerchantGoodsBean> list, GoodsClickCallback listener,
			int merchantPosition) {
		super(context, list);
		this.listener = listener;
		this.merchantPosition = merchantPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder holder = null;
		// A new row is inflated and its views cached in a holder stored as the tag; recycled rows
		// read that holder back.
		if (convertView == null) {
			holder = new GoodsViewHolder();
			convertView = View.inflate(getContext(), R.layout.sc_item_shop_cart_merchant_goods, null);
			// checkIcon
			holder.checkView = ViewFinder.findView(convertView, R.id.img_isc_check_state);
			// iconImage
			holder.goodsImage = ViewFinder.findView(convertView, R.id.img_isc_goods);
			// Name
			holder.nameView = ViewFinder.findView(convertView, R.id.tv_isc_name);
			// 规格
			holder.specLayout = ViewFinder.findView(convertView, R.id.ll_isc_specification);
			holder.firstSpecView = ViewFinder.findView(convertView, R.id.tv_isc_first_specification);
			holder.secondSpecView = ViewFinder.findView(convertView, R.id.tv_isc_second_specification);
			// Price
			holder.priceView = ViewFinder.findView(convertView, R.id.tv_isc_price);
			// Buy Num
			holder.buyNumView = ViewFinder.findView(convertView, R.id.tv_isc_buy_num);
			// 加和减
			holder.addView = ViewFinder.findView(convertView, R.id.img_isc_num_add);
			holder.reduceView = ViewFinder.findView(convertView, R.id.img_isc_num_reduce);
			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}
		ShopCarMerchantGoodsBean itemBean = getList().get(position);

		// 设置数据
		// 是否被勾选
		if ("1".equals(itemBean.getIsCheckIgnore())) {
			holder.checkView.setImageResource(R.drawable.sc_check);
		} else {
			holder.checkView.setImageResource(R.drawable.sc_uncheck);
		}
		// imageView
		ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img, itemBean.getGoods_photo(),
				holder.goodsImage);
		// Name
		holder.nameView.setText(itemBean.getGoods_name());
		// 第一规格
		holder.specLayout.setVisibility(View.GONE);
		holder.firstSpecView.setText("");
		holder.secondSpecView.setText("");
		if (!TextUtils.isEmpty(itemBean.getFirst_specification_name())
				&& !TextUtils.isEmpty(itemBean.getFirst_specification_value_name())) {
			holder.specLayout.setVisibility(View.VISIBLE);
			holder.firstSpecView
					.setText(itemBean.getFirst_specification_name() + "：" + itemBean.getFirst_specification_value_name());
		}
		// 第二规格
		if (!TextUtils.isEmpty(itemBean.getSecond_specification_name())
				&& !TextUtils.isEmpty(itemBean.getSecond_specification_value_name())) {
			holder.specLayout.setVisibility(View.VISIBLE);
			// If only the second spec is set, the first text view stays empty.
			holder.secondSpecView
					.setText(itemBean.getSecond_specification_name() + "：" + itemBean.getSecond_specification_value_name());
		}
		// Buy Num
		holder.buyNumView.setText(itemBean.getBuy_num());
		// Price
		String priceStr = String.format(getContext().getString(R.string.sc_format_price), itemBean.getGoods_price());
		holder.priceView.setText(priceStr);
		// 监听器
		holder.checkView.setOnClickListener(new GoodsClickListener(position));
		holder.reduceView.setOnClickListener(new GoodsClickListener(position));
		holder.buyNumView.setOnClickListener(new GoodsClickListener(position));
		holder.addView.setOnClickListener(new GoodsClickListener(position));
		return convertView;
	}

	private class GoodsViewHolder {
		ImageView checkView;
		ImageView goodsImage;
		TextView nameView;
		LinearLayout specLayout;
		TextView firstSpecView;
		TextView secondSpecView;
		TextView priceView;
		TextView buyNumView;
		ImageView addView;
		ImageView reduceView;
	}

	private class GoodsClickListener implements View.OnClickListener {
		int position;

		public GoodsClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Clicks are dropped when no callback was given.
			if (listener != null) {
				listener.onGoodsClick(merchantPosition, position, v);
			}
		}

	}

	/**
	 * Receives the merchant index, goods index and clicked view, whose id tells which control was
	 * pressed.
	 */
	public interface GoodsClickCallback {
		void onGoodsClick(int merchantPosition, int goodsPosition, View v);
	}
}
