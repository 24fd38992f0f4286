/*
 * Lists goods in a rush-buy sale. Each row shows an image, a name, a progress bar of sold against
 * stock, an enlarged and bolded member price and a struck-through market price. A state string
 * fixed at construction decides whether the row's rush button is updated. For "0" and "1" the
 * button shows either the red buy-now look or the sold-out text with the layout's own background.
 * For "2" the button is left as the layout defined it. Rows reuse recycled views through a
 * tag-stored holder.
 */
package com.zenvirix.yijianzhuang.adapter.main;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.main.MainRushBuyGoodsListModel;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;
import com.zenvirix.yijianzhuang.view.SaleProgressView;

import java.util.List;

/**
 * 抢购列表
 */
public class ShopsRushBuyGoodsAdapter extends HHBaseAdapter<MainRushBuyGoodsListModel> {
    /**
     * 为0或1时显示抢购状态
     */
    private String state;

    public ShopsRushBuyGoodsAdapter(Context context, List<MainRushBuyGoodsListModel> list, String state) {
        super(context, list);
        this.state = state;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.shops_item_rush_buy_goods, null);
            holder.goodsImgImageView = ViewFinder.findView(convertView, R.id.iv_rush_buy_goods_img);
            holder.goodsNameTextView = ViewFinder.findView(convertView, R.id.tv_rush_buy_goods_name);
            holder.saleProgressView = ViewFinder.findView(convertView, R.id.pv_rush_buy_goods_sale);
            holder.memberPriceTextView = ViewFinder.findView(convertView, R.id.tv_rush_buy_goods_member_price);
            holder.priceTextView = ViewFinder.findView(convertView, R.id.tv_rush_buy_goods_price);
            holder.rushTextView = ViewFinder.findView(convertView, R.id.tv_rush_buy_goods_member_rush);
            // The layout's background is captured once, when the row is inflated and before any
            // branch changes it, so a recycled row that was turned red can be put back.
            holder.rushDefaultBackground = holder.rushTextView.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MainRushBuyGoodsListModel model = getList().get(position);
        ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img, model.getGoods_img(), holder.goodsImgImageView);
        holder.goodsNameTextView.setText(model.getGoods_name());
        // Stock and sales counts are parsed from strings, with 0 passed as the fallback. Both
        // values also decide which button look is chosen below.
        int totalCount = NumberUtils.parseIntOrDefault(model.getStock_num(), 0);
        int saleCount = NumberUtils.parseIntOrDefault(model.getSale_count(), 0);
        holder.saleProgressView.setProgress(totalCount, saleCount);

        SpannableStringBuilder style = new SpannableStringBuilder(getContext().getString(R.string.rmb) + model.getMember_price());
        // Unlike the flash-sale list, these spans cover the whole member price after the first
        // character of the rmb string; for "12.50" they run from 1 to 6.
        style.setSpan(new RelativeSizeSpan(1.4f), 1, model.getMember_price().length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new StyleSpan(Typeface.BOLD), 1, model.getMember_price().length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.memberPriceTextView.setText(style);

        holder.priceTextView.setText(getContext().getString(R.string.rmb) + model.getMarket_price());
        holder.priceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        // With stock 10 and sales 9, states "0" and "1" turn the button red. At 10 and 10, or when
        // both strings fall back to 0, the button shows the sold-out text. State "2" and any value
        // not listed leave the button untouched.
        switch (state) {
            case "0":
            case "1":
                // Stock above sales gives the red "rush now" button. Otherwise the text changes
                // and the layout's original background is restored.
                if (totalCount > saleCount) {
                    holder.rushTextView.setBackgroundResource(R.drawable.shape_bg_red_5);
                    holder.rushTextView.setText(getContext().getString(R.string.rush_right_now));
                } else {
                    holder.rushTextView.setBackgroundDrawable(holder.rushDefaultBackground);
                    holder.rushTextView.setText(getContext().getString(R.string.rush_over));
                }
                break;
            case "2":
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView goodsImgImageView;
        TextView goodsNameTextView, memberPriceTextView, priceTextView, rushTextView;
        SaleProgressView saleProgressView;
        Drawable rushDefaultBackground;
    }
}
