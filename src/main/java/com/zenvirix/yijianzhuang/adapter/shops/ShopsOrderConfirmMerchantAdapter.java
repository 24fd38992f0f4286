/*
 * Binds order-confirmation rows, one per merchant: the merchant name, one inflated row per goods
 * item, a memo box, the logistics name and a coupon line. Memo text typed by the user is kept in a
 * position-keyed map that the adapter shares with the row watchers. After each edit the whole map
 * is handed to the text-changed callback. Taps on the merchant name, the logistics area and the
 * coupon area all go to one click listener with the row position.
 */
package com.zenvirix.yijianzhuang.adapter.shops;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.imp.BaseCallBack;
import com.zenvirix.yijianzhuang.model.shops.ShopsOrderGoodsInfoModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsOrderMerchantModel;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单确认商家适配器
 *
 */
public class ShopsOrderConfirmMerchantAdapter extends HHBaseAdapter<ShopsOrderMerchantModel> {

    /**
     * Receives the row position and the tapped view for merchant, logistics and coupon taps. When
     * it is null, taps do nothing.
     */
    private AdapterViewClickListener listener;
    /**
     * Called with the whole memo map on every memo edit, so the caller always holds every
     * merchant's latest text.
     */
    private BaseCallBack textChangedListener;
    /**
     * Memo text by row position, kept outside the views because a recycled edit text is rebound to
     * another row. It holds trimmed text, and a cleared memo is stored as an empty string rather
     * than removed.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, String> contents = new HashMap<>();

    public ShopsOrderConfirmMerchantAdapter(Context context, List<ShopsOrderMerchantModel> list, AdapterViewClickListener listener, BaseCallBack textChangedListener) {
        super(context, list);
        this.listener = listener;
        this.textChangedListener = textChangedListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.shops_item_order_merchant_list, null);
            holder.merchantTextView = ViewFinder.findView(convertView, R.id.tv_order_merchant_list_merchant_name);
            holder.goodsListLinearLayout = ViewFinder.findView(convertView, R.id.ll_order_merchant_list_goods_list);
            holder.memoEditText = ViewFinder.findView(convertView, R.id.et_order_merchant_list_memo);
            holder.logisticsLinearLayout = ViewFinder.findView(convertView, R.id.ll_order_merchant_list_logistics);
            holder.logisticsTextView = ViewFinder.findView(convertView, R.id.tv_order_merchant_list_logistics);
            holder.couponLinearLayout = ViewFinder.findView(convertView, R.id.ll_order_merchant_list_coupon);
            holder.couponTextView = ViewFinder.findView(convertView, R.id.tv_order_merchant_list_coupon);
            convertView.setTag(holder);


            // The watcher reads the position from the edit text's tag on every change, so it
            // follows recycling.
            holder.memoEditText.addTextChangedListener(new MyEditTextChangedListener(holder, contents));

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The click listeners are set on every bind, so a recycled view reports the position it now shows.
        holder.merchantTextView.setOnClickListener(new OnAdapterViewClickListener(position));
        holder.logisticsLinearLayout.setOnClickListener(new OnAdapterViewClickListener(position));
        ShopsOrderMerchantModel merchantModel = getList().get(position);
        holder.merchantTextView.setText(merchantModel.getMerchant_name());
        // The goods rows are rebuilt from scratch on each bind, because a recycled row still holds
        // the goods views of the merchant it showed before.
        holder.goodsListLinearLayout.removeAllViews();
        for (ShopsOrderGoodsInfoModel goodsModel : merchantModel.getGoods_list()) {
            View goodsView = View.inflate(getContext(), R.layout.shops_item_shops_order_goods_list, null);
            ImageView goodsImageView = ViewFinder.findView(goodsView, R.id.iv_goods_order_goods_img);
            TextView goodsNameTextView = ViewFinder.findView(goodsView, R.id.tv_goods_order_goods_name);
            TextView firstSpecificationTextView = ViewFinder.findView(goodsView, R.id.tv_goods_order_first_specification);
            TextView secondSpecificationTextView = ViewFinder.findView(goodsView, R.id.tv_goods_order_second_specification);
            TextView sellPriceTextView = ViewFinder.findView(goodsView, R.id.tv_goods_order_goods_sell_price);
            TextView originalPriceTextView = ViewFinder.findView(goodsView, R.id.tv_goods_order_goods_original_price);
            TextView buyNumTextView = ViewFinder.findView(goodsView, R.id.tv_goods_order_buy_num);

            ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img, goodsModel.getGoods_photo(), goodsImageView);
            goodsNameTextView.setText(goodsModel.getGoods_name());

            // A spec line is filled only when both its name and value are non-empty, e.g. name
            // "Color" and value "Red" give "Color：Red". Since each goods view is freshly inflated,
            // a skipped line keeps the layout's own text.
            if (!TextUtils.isEmpty(goodsModel.getFirst_specification_name()) && !TextUtils.isEmpty(goodsModel.getFirst_specification_value_name())) {
                firstSpecificationTextView.setText(goodsModel.getFirst_specification_name() + "：" + goodsModel.getFirst_specification_value_name());
            }
            if (!TextUtils.isEmpty(goodsModel.getSecond_specification_name()) && !TextUtils.isEmpty(goodsModel.getSecond_specification_value_name())) {
                secondSpecificationTextView.setText(goodsModel.getSecond_specification_name() + "：" + goodsModel.getSecond_specification_value_name());
            }

            sellPriceTextView.setText(getContext().getString(R.string.rmb) + goodsModel.getGoods_price());
            // Strikes through the market price so it reads as the original price beside the
            // selling price.
            originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceTextView.setText(getContext().getString(R.string.rmb) + goodsModel.getMarket_price());
            buyNumTextView.setText("×" + goodsModel.getBuy_num());
            holder.goodsListLinearLayout.addView(goodsView);
        }
        // The tag must be set before the text is restored or cleared. Both setText and clear fire
        // the watcher, which stores the new text under the tag's position, so with the old tag the
        // previous row's memo would be overwritten.
        holder.memoEditText.setTag(position);
        // Example: if position 2 has "leave at door" saved, that text comes back. A position with
        // nothing saved, or with an empty string, gets an empty box.
        if (!TextUtils.isEmpty(contents.get(position))) {
            holder.memoEditText.setText(contents.get(position));
        } else {
            holder.memoEditText.getEditableText().clear();
        }

        holder.logisticsTextView.setText(merchantModel.getLogistics_name());

        // Example: a coupon count of "3` with an empty coupon id shows the count text in red. The
        // same count with a coupon id set shows that coupon's amount instead. A parsed count of 0
        // or less shows the no-coupon text.
        if (NumberUtils.parseIntOrDefault(merchantModel.getCoupon_count(), 0) > 0) {
            if (!TextUtils.isEmpty(merchantModel.getCoupon_id())) {
                holder.couponTextView.setText(String.format(getContext().getString(R.string.sc_format_price), merchantModel.getCoupon_amount()));
            } else {
                holder.couponTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.goods_red));
                holder.couponTextView.setText(String.format(getContext().getString(R.string.coupon_count), merchantModel.getCoupon_count()));
            }
        } else {
            holder.couponTextView.setText(getContext().getString(R.string.no_coupon));
        }

        // Only rows with coupons get the arrow and accept coupon taps. Without coupons the
        // listener is cleared, so a recycled row does not keep the tap handler it had for another
        // row.
        if (NumberUtils.parseIntOrDefault(merchantModel.getCoupon_count(), 0) > 0) {
            holder.couponTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.base_arrow_right, 0);
            holder.couponLinearLayout.setOnClickListener(new OnAdapterViewClickListener(position));
        } else {
            holder.couponLinearLayout.setOnClickListener(null);
            holder.couponTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        return convertView;
    }


    private class ViewHolder {
        TextView merchantTextView;
        LinearLayout goodsListLinearLayout;
        EditText memoEditText;
        LinearLayout logisticsLinearLayout;
        TextView logisticsTextView;
        LinearLayout couponLinearLayout;
        TextView couponTextView;
    }

    /**
     * Holds the position captured at bind time and forwards it with the tapped view. The caller
     * tells merchant, logistics and coupon taps apart by that view.
     */
    private class OnAdapterViewClickListener implements View.OnClickListener {
        int position;

        private OnAdapterViewClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.adapterViewClick(position, view);
            }
        }
    }

    /**
     * The holder and map are fixed when the row is inflated. Because the map is the adapter's own
     * contents map, edits from every row land in the same place.
     */
    private class MyEditTextChangedListener implements TextWatcher {
        ViewHolder viewHolder;
        Map<Integer, String> contents;

        private MyEditTextChangedListener(ViewHolder viewHolder, Map<Integer, String> contents) {
            this.viewHolder = viewHolder;
            this.contents = contents;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (viewHolder != null && contents != null) {
                // getView sets the tag to an Integer before any bind-time text change, so this
                // unboxing cast holds. Trimming means "  a " is stored as "a".
                int position = (int) viewHolder.memoEditText.getTag();
                String content = charSequence.toString().trim();
                contents.put(position, content);
                if (textChangedListener != null) {
                    // Passes the whole map, not just this row's text, so the caller needs no
                    // per-row bookkeeping.
                    textChangedListener.callBack(contents);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable charSequence) {
        }

    }

}
