/*
 * Binds one row per merchant with a check icon, the merchant name and a nested list of its goods.
 * The same ShopsCartFragment is the click target for the check icon and name, through
 * AdapterViewClickListener, and the GoodsClickCallback of every nested ShopCartGoodsAdapter, so
 * all cart clicks reach one place with the indexes needed to locate the item.
 */
package com.zenvirix.yijianzhuang.base.shopscart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.shopscart.model.bean.ShopCartMerchantBean;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;

import java.util.List;

public class ShopCartMerchantAdapter extends HHBaseAdapter<ShopCartMerchantBean> {
	private ShopsCartFragment fragment;
	private AdapterViewClickListener clickListener;

	public ShopCartMerchantAdapter(Context context, List<ShopCartMerchantBean> list, ShopsCartFragment fragment) {
		super(context, list);
		this.fragment = fragment;
		// The fragment is kept twice: as the goods callback handed to nested adapters and as the
		// listener for merchant row clicks.
		this.clickListener = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MerchantViewHolder holder = null;
		if (convertView == null) {
			holder = new MerchantViewHolder();
			convertView = View.inflate(getContext(), R.layout.sc_item_shop_cart_merchant, null);
			// 初始化View
			// 复选框
			holder.checkView = ViewFinder.findView(convertView, R.id.iv_shop_cart_merchant_check);
			// 店铺名
			holder.nameView = ViewFinder.findView(convertView, R.id.tv_shop_cart_merchant);
			// 商品清单
			holder.goodsListView = ViewFinder.findView(convertView, R.id.lv_shop_cart_merchant_goods_list);
			convertView.setTag(holder);
		} else {
			holder = (MerchantViewHolder) convertView.getTag();
		}
		ShopCartMerchantBean item = getList().get(position);

		// 填充数据
		// 复选框
		if ("1".equals(item.getIsCheckIgnore())) {
			// 1,全部选中
			holder.checkView.setImageResource(R.drawable.sc_check);
		} else {
			// Any value other than "1" shows the merchant as unchecked.
			holder.checkView.setImageResource(R.drawable.sc_uncheck);
		}

		// 店铺名
		holder.nameView.setText(item.getMerchant_name());
		// 商品清单
		if (item.getGoods_list() != null && item.getGoods_list().size() > 0) {
			holder.goodsListView.setVisibility(View.VISIBLE);
			ShopCartGoodsAdapter adapter = new ShopCartGoodsAdapter(getContext(), item.getGoods_list(), fragment, position);
			holder.goodsListView.setAdapter(adapter);
		} else {
			// 当商品为空时，要隐藏掉
			holder.goodsListView.setVisibility(View.GONE);
		}

		// 绑定监听器
		holder.checkView.setOnClickListener(new MerchantClickListener(position));
		// Fresh listeners keep the position current for recycled rows.
		holder.nameView.setOnClickListener(new MerchantClickListener(position));
		return convertView;
	}

	private class MerchantViewHolder {
		ImageView checkView;
		TextView nameView;
		HHAtMostListView goodsListView;
	}

	private class MerchantClickListener implements View.OnClickListener {
		int position;

		public MerchantClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				clickListener.adapterViewClick(position, v);
			}
		}

	}
}
