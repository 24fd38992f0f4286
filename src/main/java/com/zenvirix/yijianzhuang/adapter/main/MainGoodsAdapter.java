/*
 * Lists flash-sale goods. Each row shows an image, a name, a sales count, a struck-through market
 * price and a member price whose integer part is enlarged and bolded. Rows reuse recycled views
 * through a tag-stored holder.
 */
package com.zenvirix.yijianzhuang.adapter.main;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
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
import com.zenvirix.yijianzhuang.model.main.MainGoodsModel;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

/**
 * 限时抢购列表页面
 */
public class MainGoodsAdapter extends HHBaseAdapter<MainGoodsModel> {

    public MainGoodsAdapter(Context context, List<MainGoodsModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_main_goods, null);
            holder = new ViewHolder();
            holder.imageView = ViewFinder.findView(convertView, R.id.img_item_main_goods_head);
            holder.nameTextView = ViewFinder.findView(convertView, R.id.tv_item_main_goods_name);
            holder.buyNumTextView = ViewFinder.findView(convertView, R.id.tv_item_main_goods_buy_num);
            holder.oldPriceTextView = ViewFinder.findView(convertView, R.id.tv_item_main_goods_old_price);
            holder.newPriceTextView = ViewFinder.findView(convertView, R.id.tv_item_main_goods_new_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MainGoodsModel model = getList().get(position);
        ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img, model.getGoods_img(), holder.imageView);
        holder.nameTextView.setText(model.getGoods_name());
        holder.buyNumTextView.setText(model.getSale_num() + "人购买");
        holder.oldPriceTextView.setText("￥" + model.getMarket_price());
        holder.oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        holder.newPriceTextView.setText("￥" + model.getMember_price());

        // The spans start at index 1, just after the first character of the rmb string, so they
        // line up with the price only when that string is one character long.
        SpannableStringBuilder style = new SpannableStringBuilder(getContext().getString(R.string.rmb) + model.getMember_price());
        // The span ends after the digits before the decimal point. "12.50" has its dot at 2, so
        // characters 1 to 3 cover "12". "99" has no dot and ".5" has it at 0, so both fall back to
        // the full length and the whole price is styled. getMember_price must be non-null.
        int index = model.getMember_price().indexOf(".");
        if (index <= 0) {
            index = model.getMember_price().length();
        }
        style.setSpan(new RelativeSizeSpan(1.4f), 1, index + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new StyleSpan(Typeface.BOLD), 1, index + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // This styled text replaces the plain member price text set a few lines above.
        holder.newPriceTextView.setText(style);
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView nameTextView, buyNumTextView, oldPriceTextView, newPriceTextView;
    }
}
