/*
 * Fills ListView rows with a user's coupons: amount, name, minimum-spend text, end date and a
 * state badge that can be tapped. The state is given once to the constructor and applies to every
 * row, so all coupons in one adapter share the same badge and colours. Codes "1", "4" and "5" show
 * the ucl_use_no badge with main-colour amount and black name. Codes "2" and "3" show the
 * ucl_use_yes badge and grey out all three texts. Taps on the badge go to the
 * AdapterViewClickListener along with the row position.
 */
package com.zenvirix.yijianzhuang.adapter.main;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.main.UserCouponModel;

import java.util.List;

/**
 * 类描述：用户优惠券列表适配器
 */

public class UserCouponListAdapter extends HHBaseAdapter<UserCouponModel> {
    private AdapterViewClickListener adapterViewClickListener;
    /**
     * A single state code for the whole list, not one per coupon; getView switches on it for every
     * row.
     */
    private String state;

    public UserCouponListAdapter(Context context, List<UserCouponModel> list, String state, AdapterViewClickListener adapterViewClickListener) {
        super(context, list);
        this.state = state;
        this.adapterViewClickListener = adapterViewClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows follow the holder pattern: a new view gets its child views looked up once and
        // stored in its tag, and a recycled convertView reuses that holder.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_user_coupon_list, null);
            viewHolder = new ViewHolder();
            viewHolder.stateTextView = ViewFinder.findView(convertView, R.id.tv_siucl_state);
            viewHolder.amountTextView = ViewFinder.findView(convertView, R.id.tv_siucl_amount);
            viewHolder.couponNameTextView = ViewFinder.findView(convertView, R.id.tv_siucl_coupon_name);
            viewHolder.useLimitTextView = ViewFinder.findView(convertView, R.id.tv_siucl_use_limit);
            viewHolder.dateTextView = ViewFinder.findView(convertView, R.id.tv_siucl_date);
            viewHolder.yuanTextView = ViewFinder.findView(convertView, R.id.tv_yuan);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UserCouponModel model = getList().get(position);
        viewHolder.amountTextView.setText(model.getCoupon_amount());
        // Stays empty if state matches none of the cases below, so the use-limit line is then
        // blank; colours and badge also stay as the recycled view had them.
        String useLimitStr = "";
        // For example, with state "2" every row gets the ucl_use_yes badge and grey amount, yuan
        // and name, while the use-limit text is still formatted from getUselimit_fees.
        switch (state) {
            case "1":
                viewHolder.stateTextView.setBackgroundResource(R.drawable.ucl_use_no);
                viewHolder.amountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
                viewHolder.couponNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
                viewHolder.yuanTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
                useLimitStr = String.format(getContext().getString(R.string.ucl_format_use_limit), model.getUselimit_fees());
                break;
            case "2":
                viewHolder.stateTextView.setBackgroundResource(R.drawable.ucl_use_yes);
                viewHolder.couponNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                viewHolder.yuanTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                viewHolder.amountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                useLimitStr = String.format(getContext().getString(R.string.ucl_format_use_limit), model.getUselimit_fees());
                break;
            case "3":
                viewHolder.stateTextView.setBackgroundResource(R.drawable.ucl_use_yes);
                viewHolder.couponNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                viewHolder.yuanTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                viewHolder.amountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                useLimitStr = String.format(getContext().getString(R.string.ucl_format_use_limit), model.getUselimit_fees());
                break;
            case "4":
                viewHolder.stateTextView.setBackgroundResource(R.drawable.ucl_use_no);
                viewHolder.couponNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
                viewHolder.amountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
                viewHolder.yuanTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
                useLimitStr = String.format(getContext().getString(R.string.ucl_format_use_limit), model.getUselimit_fees());
                break;
            case "5":
                viewHolder.stateTextView.setBackgroundResource(R.drawable.ucl_use_no);
                viewHolder.amountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
                viewHolder.yuanTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
                viewHolder.couponNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
                useLimitStr = String.format(getContext().getString(R.string.ucl_format_use_limit), model.getUselimit_fees());
                break;
        }
        // A new listener is created on every bind, so a recycled row reports the position it is
        // showing now, not the one it was first built for.
        viewHolder.stateTextView.setOnClickListener(new MyClickListener(position));
        viewHolder.couponNameTextView.setText(model.getCoupon_name());
        viewHolder.useLimitTextView.setText(useLimitStr);
        // The end time goes through the ucl_format_date template as it is, with no date parsing.
        String endDateStr = String.format(getContext().getString(R.string.ucl_format_date), model.getEnd_time());
        viewHolder.dateTextView.setText(endDateStr);
        return convertView;
    }

    /**
     * Holds the position captured at bind time and forwards it with the tapped view; taps are
     * dropped when no listener was given.
     */
    private class MyClickListener implements View.OnClickListener {
        int position;

        private MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (adapterViewClickListener != null) {
                adapterViewClickListener.adapterViewClick(position, view);
            }
        }
    }

    /**
     * Caches the row's child views so getView skips repeated view lookups on recycled rows.
     */
    private class ViewHolder {
        TextView stateTextView;
        TextView amountTextView;
        TextView yuanTextView;
        TextView couponNameTextView;
        TextView useLimitTextView;
        TextView dateTextView;
    }
}
