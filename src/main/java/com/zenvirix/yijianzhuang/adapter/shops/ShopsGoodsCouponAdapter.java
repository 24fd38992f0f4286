/*
 * Renders a coupon row from item_goods_coupon_list: an enlarged amount-and-name label, the minimum
 * spend, and the expiry time. The last two are filled into format strings from resources. Views
 * are found once per new row and reused through a ViewHolder tag.
 */
package com.zenvirix.yijianzhuang.adapter.shops;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.user.UserCouponListModel;

import java.util.List;

/**
 * 优惠券列表
 */
public class ShopsGoodsCouponAdapter extends HHBaseAdapter<UserCouponListModel> {

	public ShopsGoodsCouponAdapter(Context context,
			List<UserCouponListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_goods_coupon_list, null);
			holder.amountTextView = ViewFinder.findView(convertView, R.id.tv_goods_coupon_list_amount);
			holder.limitTextView = ViewFinder.findView(convertView, R.id.tv_goods_coupon_list_limit);
			holder.endTimeTextView = ViewFinder.findView(convertView, R.id.tv_goods_coupon_list_end_time);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserCouponListModel model = getList().get(position);
		// The label is the currency string, then the coupon amount, then the coupon name, with no
		// separators.
		String amount = getContext().getString(R.string.rmb) + model.getCoupon_amount() + model.getCoupon_name();
		// Both span offsets assume the currency string is one character long. With amount "20",
		// indices 1 to 3 are drawn at 1.6 times size and the name from 3 to the end at 1.2 times,
		// while the currency sign stays at normal size.
		SpannableStringBuilder builder = new SpannableStringBuilder(amount);  
        //放大金额和名称部分的字体
		builder.setSpan(new RelativeSizeSpan(1.6f), 1, model.getCoupon_amount().length() + 1,  
		          Spanned.SPAN_INCLUSIVE_INCLUSIVE);  
		// The name span runs to the end of the text, so every character of the name
		// is enlarged.
		builder.setSpan(new RelativeSizeSpan(1.2f), model.getCoupon_amount().length() + 1, amount.length(),  
		          Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		// The spend limit and end time that follow are passed to String.format, so the two
		// resource strings must each contain a placeholder matching the model value.
		holder.amountTextView.setText(builder);
		//消费满金额可用
		holder.limitTextView.setText(String.format(getContext().getString(R.string.goods_coupon_limit), model.getUse_limit_fees()));
		//过期时间
		holder.endTimeTextView.setText(String.format(getContext().getString(R.string.goods_coupon_time), model.getEnd_time()));
		return convertView;
	}

	private class ViewHolder {
		TextView amountTextView,limitTextView,endTimeTextView;
	}

}
