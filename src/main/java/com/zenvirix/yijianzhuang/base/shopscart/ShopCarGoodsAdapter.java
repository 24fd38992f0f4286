/*
 * Shows each shopping cart item as a list row, with the goods photo and name, built from a list of
 * ShopCarMerchantGoodsBean. Rows are reused through a ViewHolder kept in the view's tag, so views
 * are looked up only when a row is first inflated.
 */
package com.zenvirix.yijianzhuang.base.shopscart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.shopscart.model.bean.ShopCarMerchantGoodsBean;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

public class ShopCarGoodsAdapter extends HHBaseAdapter<ShopCarMerchantGoodsBean> {

    public ShopCarGoodsAdapter(Context context, List<ShopCarMerchantGoodsBean> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so the layout is inflated and its two
        // child views are looked up once and stored in the tag; a reused row reads the holder back
        // from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.shops_item_shop_cart_list, null);
            holder.goodsImage = ViewFinder.findView(convertView, R.id.iv_shop_cart_list_goods_img);
            holder.goodsName = ViewFinder.findView(convertView, R.id.tv_shop_cart_list_goods_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopCarMerchantGoodsBean bean = getList().get(position);
        // R.drawable.default_img is passed to the loader along with the goods_photo value for this
        // row.
        ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img, bean.getGoods_photo(), holder.goodsImage);
        holder.goodsName.setText(bean.getGoods_name());

        return convertView;
    }

    /**
     * Holds the row's child views so a recycled row does not need new lookups.
     */
    private class ViewHolder {
        ImageView goodsImage;
        TextView goodsName;
    }

}
