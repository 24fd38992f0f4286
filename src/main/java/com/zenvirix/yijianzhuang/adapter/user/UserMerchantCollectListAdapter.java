/*
 * Turns a list of collected-merchant models into list rows: a circular logo, the merchant name, an
 * entry button, and a horizontal strip of goods tiles. The strip is rebuilt from scratch on every
 * bind. Its tile size comes from the screen width, and each tile opens the goods detail screen
 * itself. The entry button's clicks go to the AdapterViewClickListener passed in, tagged with the
 * row position.
 */
package com.zenvirix.yijianzhuang.adapter.user;

import android.content.Context;
import android.content.Intent;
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
import com.zenvirix.yijianzhuang.model.user.UserMerchantCollectModel;
import com.zenvirix.yijianzhuang.model.user.UserMerchantGalleyModel;
import com.zenvirix.yijianzhuang.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

public class UserMerchantCollectListAdapter extends HHBaseAdapter<UserMerchantCollectModel> {

    /**
     * May be null; clicks on the entry button are then ignored.
     */
    private AdapterViewClickListener listener;

    public UserMerchantCollectListAdapter(Context context, List<UserMerchantCollectModel> list,
                                          AdapterViewClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.shops_item_merchant_list, null);
            holder.logoImageView = ViewFinder.findView(convertView, R.id.iv_merchant_list_merchant_logo);
            holder.recommendImageView = ViewFinder.findView(convertView, R.id.iv_merchant_list_merchant_recommend);
            holder.nameTextView = ViewFinder.findView(convertView, R.id.tv_merchant_list_merchant_name);
            holder.intoTextView = ViewFinder.findView(convertView, R.id.tv_merchant_list_merchant_into);
            holder.goodsListLinearLayout = ViewFinder.findView(convertView, R.id.ll_merchant_list_goods);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row content is rebound on every call, since a recycled view still holds the previous
        // merchant's data.
        UserMerchantCollectModel model = getList().get(position);
        //jia载圆形商家logo
        ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.default_head_circle,
                model.getMerchant_logo(), holder.logoImageView);
        holder.nameTextView.setText(model.getMerchant_name());
        // The recommend image is hidden for every row, whatever the model holds.
        holder.recommendImageView.setVisibility(View.GONE);
        // A null or empty goods list hides the strip entirely instead of leaving an empty row.
        if (model.getStoregoods_list() != null && model.getStoregoods_list().size() > 0) {
            holder.goodsListLinearLayout.setVisibility(View.VISIBLE);
            // 计算屏幕可用宽度
            int width = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 40.0F);
            // 计算每个产品图片宽高
            int itemWidth = width / 3;
            // Usable width is the screen width minus 40dp, split into three squares. For example,
            // a 1080px screen where dip2px(40) gives 120 leaves 960, so each tile is 320 by 320,
            // plus a 10dp left margin on its frame. The same two LayoutParams objects are set on
            // every tile in this row.
            LinearLayout.LayoutParams flpm = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            flpm.leftMargin = DensityUtils.dip2px(getContext(), 10.0F);
            RelativeLayout.LayoutParams rlpm = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            // The recycled strip still holds the previous row's tiles; without clearing it, the
            // tiles would pile up on every bind.
            holder.goodsListLinearLayout.removeAllViews();
            // Every goods item gets a tile. The list is not cut to three, so more items run past
            // the computed width.
            for (final UserMerchantGalleyModel galleyModel : model.getStoregoods_list()) {
                View view = View.inflate(getContext(), R.layout.shops_item_merchant_goods_list, null);
                FrameLayout frameLayout = ViewFinder.findView(view, R.id.fl_merchant_goods_list_bg);
                ImageView imageView = ViewFinder.findView(view, R.id.iv_merchant_goods_list_img);
                TextView priceTextView = ViewFinder.findView(view, R.id.tv_merchant_goods_list_price);
                frameLayout.setLayoutParams(flpm);
                imageView.setLayoutParams(rlpm);
                ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img_round,
                        galleyModel.getGoods_img(), imageView);
                priceTextView.setText(galleyModel.getMarket_price());
                // 设置事件
                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), ShopsGoodsInfoActivity.class);
                        intent.putExtra("goods_id", galleyModel.getGoods_id());
                        intent.putExtra("order_source", "1");
                        getContext().startActivity(intent);
                    }
                });
                holder.goodsListLinearLayout.addView(view);
            }
        } else {
            holder.goodsListLinearLayout.setVisibility(View.GONE);
        }
        // A new listener is made on each bind, so a recycled row reports its current position and
        // not the one it was first created for.
        holder.intoTextView.setOnClickListener(new OnAdapterViewClickListener(position));
        return convertView;
    }

    private class ViewHolder {
        ImageView logoImageView;
        ImageView recommendImageView;
        TextView nameTextView;
        TextView intoTextView;
        LinearLayout goodsListLinearLayout;
    }

    /**
     * Forwards a click to the adapter's listener together with the position captured when the row
     * was bound.
     */
    private class OnAdapterViewClickListener implements View.OnClickListener {

        int position;

        private OnAdapterViewClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.adapterViewClick(position, view);
            }
        }
    }
}
