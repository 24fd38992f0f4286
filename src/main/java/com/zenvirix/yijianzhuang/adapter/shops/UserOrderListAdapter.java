/*
 * Binds a user's order rows: the merchant name, the order state name, one inflated row per goods
 * item, an order total line, and up to two action buttons. The buttons are chosen from the order
 * state by one of two tables: one is used when mark is "1", the other for any other mark. Taps on
 * either button and on the merchant name go to one click listener with the row position. The
 * listener tells these taps apart by the view it is given.
 */
package com.zenvirix.yijianzhuang.adapter.shops;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.shops.ShopsOrderGoodsInfoModel;
import com.zenvirix.yijianzhuang.model.shops.UserOrderListModel;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

/**
 * 用户订单列表
 */
public class UserOrderListAdapter extends HHBaseAdapter<UserOrderListModel> {
    /**
     * Selects the button table in setOrderDelByTypeAndState. "1" uses the first table, and any
     * other value, including null, uses the second.
     */
    private String mark;
    private AdapterViewClickListener listener;

    public UserOrderListAdapter(Context context, List<UserOrderListModel> list, String mark, AdapterViewClickListener listener) {
        super(context, list);
        this.mark = mark;
        this.listener = listener;
    }

    /**
     * The first argument goes to btn2 and the second to btn1. Callers pass the secondary button
     * first, so btn1 is the one that stays visible in every branch that shows the bar.
     */
    private void setDelViewVisible(ViewHolder holder, int visible1, int visible2) {
        holder.btn2TextView.setVisibility(visible1);
        holder.btn1TextView.setVisibility(visible2);
    }

    /**
     * Same order as setDelViewVisible. An empty string is passed for btn2 whenever that button is
     * hidden.
     */
    private void setDelViewContent(ViewHolder holder, String text1, String text2) {
        holder.btn2TextView.setText(text1);
        holder.btn1TextView.setText(text2);
    }


    /**
     * Chooses bar visibility, which buttons show and their labels, from mark and the row's order
     * state. Every branch that shows the bar sets both buttons' visibility and text, so nothing
     * from a recycled row leaks through. Branches that hide the bar leave the buttons untouched,
     * since the whole bar is gone.
     */
    private void setOrderDelByTypeAndState(ViewHolder holder, int position) {
        // Stays -1 for any state other than "2" to "5", which falls to the default case and hides
        // the bar.
        int temp = -1;
        if ("1".equals(mark)) {
            switch (getList().get(position).getOrder_state()) {
                case "2":
                    temp = 0;
                    break;
                case "3":
                    temp = 1;
                    break;
                case "4":
                    temp = 2;
                    break;
                case "5":
                    temp = 3;
                    break;
            }
            // Example: state "2" maps to 0 and shows both buttons, labelled no-logistics and
            // hand-send. States "3", "4" and "5" share one case: they show a single view-logistics
            // button only when a logistics number is present, and otherwise hide the bar.
            switch (temp) {
                case 0:
                    holder.btnLinearLayout.setVisibility(View.VISIBLE);
                    setDelViewVisible(holder, View.VISIBLE, View.VISIBLE);
                    setDelViewContent(holder, getContext().getString(R.string.not_need_logistics), getContext().getString(R.string.hand_send_goods));
                    break;
                case 1:
                case 2:
                case 3:
                    if (!TextUtils.isEmpty(getList().get(position).getLogistics_number())) {
                        holder.btnLinearLayout.setVisibility(View.VISIBLE);
                        setDelViewVisible(holder, View.GONE, View.VISIBLE);
                        setDelViewContent(holder, "", getContext().getString(R.string.view_logistics));
                    } else {
                        holder.btnLinearLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    holder.btnLinearLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Second table: state "1" offers cancel and pay, and "2" offers only a refund request.
            switch (getList().get(position).getOrder_state()) {
                case "1":
                    holder.btnLinearLayout.setVisibility(View.VISIBLE);
                    setDelViewVisible(holder, View.VISIBLE, View.VISIBLE);
                    setDelViewContent(holder, getContext().getString(R.string.cancel_order), getContext().getString(R.string.go_to_pay));
                    break;
                case "2":
                    holder.btnLinearLayout.setVisibility(View.VISIBLE);
                    setDelViewVisible(holder, View.GONE, View.VISIBLE);
                    setDelViewContent(holder, "", getContext().getString(R.string.apply_refund));
                    break;
                // State "3" always shows the bar. With a logistics number it shows view-logistics
                // and confirm-receive, and without one only confirm-receive.
                case "3":
                    holder.btnLinearLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(getList().get(position).getLogistics_number())) {
                        setDelViewVisible(holder, View.VISIBLE, View.VISIBLE);
                        setDelViewContent(holder, getContext().getString(R.string.view_logistics), getContext().getString(R.string.confirm_receive));
                    } else {
                        setDelViewVisible(holder, View.GONE, View.VISIBLE);
                        setDelViewContent(holder, "", getContext().getString(R.string.confirm_receive));
                    }
                    break;
                case "4":
                    holder.btnLinearLayout.setVisibility(View.VISIBLE);
                    setDelViewVisible(holder, View.VISIBLE, View.VISIBLE);
                    setDelViewContent(holder, getContext().getString(R.string.apply_for_after_sale), getContext().getString(R.string.go_to_comment));
                    break;
                case "5":
                    holder.btnLinearLayout.setVisibility(View.VISIBLE);
                    setDelViewVisible(holder, View.VISIBLE, View.VISIBLE);
                    setDelViewContent(holder, getContext().getString(R.string.apply_for_after_sale), getContext().getString(R.string.delete));
                    break;
                // States "6", "10" and "11" share a single delete button, while "5" pairs delete
                // with an after-sale button.
                case "6":
                case "10":
                case "11":
                    holder.btnLinearLayout.setVisibility(View.VISIBLE);
                    setDelViewVisible(holder, View.GONE, View.VISIBLE);
                    setDelViewContent(holder, "", getContext().getString(R.string.delete));
                    break;
                // States "7" and "9", like any unlisted state, show no buttons at all.
                case "7":
                case "9":
                    holder.btnLinearLayout.setVisibility(View.GONE);
                    break;
                case "8":
                    holder.btnLinearLayout.setVisibility(View.VISIBLE);
                    setDelViewVisible(holder, View.GONE, View.VISIBLE);
                    setDelViewContent(holder, "", getContext().getString(R.string.input_logistics_num));
                    break;
                default:
                    holder.btnLinearLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.shops_item_shops_goods_order_list, null);
            holder.merchantTextView = ViewFinder.findView(convertView, R.id.tv_goods_order_list_order_merchant);
            holder.OrderStateTextView = ViewFinder.findView(convertView, R.id.tv_goods_order_list_order_state);
            holder.goodsListLinearLayout = ViewFinder.findView(convertView, R.id.ll_goods_order_list_goods_list);
            holder.totalTextView = ViewFinder.findView(convertView, R.id.tv_goods_order_list_total);
            holder.btnLinearLayout = ViewFinder.findView(convertView, R.id.ll_goods_order_list_btn);
            holder.btn2TextView = ViewFinder.findView(convertView, R.id.tv_goods_order_list_btn_2);
            holder.btn1TextView = ViewFinder.findView(convertView, R.id.tv_goods_order_list_btn_1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserOrderListModel model = getList().get(position);

        // Names longer than 10 characters are cut to their first 9. A 12-character name shows 9
        // characters, while a name of exactly 10 is kept whole.
        String tempMerchant = model.getMerchant_name();
        if (tempMerchant.length() > 10) {
            tempMerchant = tempMerchant.substring(0, 9);
        }
        holder.merchantTextView.setText(tempMerchant);
        holder.OrderStateTextView.setText(model.getOrder_state_name());
        // The goods rows are cleared and rebuilt on each bind, because a recycled row still holds
        // the previous order's goods views.
        holder.goodsListLinearLayout.removeAllViews();
        for (int i = 0; i < model.getOrder_goods_list().size(); i++) {
            View goodsView = View.inflate(getContext(), R.layout.shops_item_shops_order_goods_list, null);
            ImageView goodsImageView = ViewFinder.findView(goodsView, R.id.iv_goods_order_goods_img);
            TextView goodsNameTextView = ViewFinder.findView(goodsView, R.id.tv_goods_order_goods_name);
            TextView firstSpecificationTextView = ViewFinder.findView(goodsView, R.id.tv_goods_order_first_specification);
            TextView secondSpecificationTextView = ViewFinder.findView(goodsView, R.id.tv_goods_order_second_specification);
            TextView sellPriceTextView = ViewFinder.findView(goodsView, R.id.tv_goods_order_goods_sell_price);
            TextView originalPriceTextView = ViewFinder.findView(goodsView, R.id.tv_goods_order_goods_original_price);
            TextView buyNumTextView = ViewFinder.findView(goodsView, R.id.tv_goods_order_buy_num);

            ShopsOrderGoodsInfoModel goodsModel = model.getOrder_goods_list().get(i);
            ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img, goodsModel.getGoods_photo(), goodsImageView);
            goodsNameTextView.setText(goodsModel.getGoods_name());

            // A spec line is filled only when both its name and value are non-empty. Since each
            // goods view is freshly inflated, a skipped line keeps the layout's own text.
            if (!TextUtils.isEmpty(goodsModel.getFirst_specification_name()) && !TextUtils.isEmpty(goodsModel.getFirst_specification_value_name())) {
                firstSpecificationTextView.setText(goodsModel.getFirst_specification_name() + "：" + goodsModel.getFirst_specification_value_name());
            }
            if (!TextUtils.isEmpty(goodsModel.getSecond_specification_name()) && !TextUtils.isEmpty(goodsModel.getSecond_specification_value_name())) {
                secondSpecificationTextView.setText(goodsModel.getSecond_specification_name() + "：" + goodsModel.getSecond_specification_value_name());
            }

            sellPriceTextView.setText(getContext().getString(R.string.rmb) + goodsModel.getGoods_price());
            originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceTextView.setText(getContext().getString(R.string.rmb) + goodsModel.getMarket_price());
            buyNumTextView.setText("×" + goodsModel.getBuy_num());
            holder.goodsListLinearLayout.addView(goodsView);
        }
        // The count is the number of goods lines, not units: two goods with buy_num 3 and 1 give
        // 2.
        holder.totalTextView.setText(String.format(getContext().getString(R.string.order_total), model.getOrder_goods_list().size(), model.getOrder_total_fees()));

        // Runs on every bind so a recycled row's button bar and labels match this order's state.
        setOrderDelByTypeAndState(holder, position);

        // All three listeners are replaced on each bind with the current position. The meaning of
        // a button tap depends on the labels set above for this row's state.
        holder.btn2TextView.setOnClickListener(new OnAdapterViewClickListener(position));
        holder.btn1TextView.setOnClickListener(new OnAdapterViewClickListener(position));
        holder.merchantTextView.setOnClickListener(new OnAdapterViewClickListener(position));
        return convertView;
    }

    private class ViewHolder {
        TextView merchantTextView;
        TextView OrderStateTextView;
        LinearLayout goodsListLinearLayout;
        TextView totalTextView;
        LinearLayout btnLinearLayout;
        TextView btn2TextView;
        TextView btn1TextView;

    }

    /**
     * Holds the position captured at bind time and forwards it with the tapped view. Taps are
     * dropped when no listener was given.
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
}
