/*
 * Renders money income and expense records in the same detail row layout as the point list. The
 * title comes straight from change_type_name, and both the balance and the signed amount carry a ￥
 * prefix. The first row hides its top view.
 */
package com.zenvirix.yijianzhuang.base.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.account.model.UserInComeListModel;

import java.util.List;

public class UserInComeDetailAdapter extends HHBaseAdapter<UserInComeListModel> {
    public UserInComeDetailAdapter(Context context, List<UserInComeListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        DetailHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.account_item_detail, null);
            holder = new DetailHolder();
            holder.titleView = ViewFinder.findView(convertView, R.id.tv_item_account_detail_title);
            holder.timeView = ViewFinder.findView(convertView, R.id.tv_item_account_detail_time);
            holder.freeMoneyView = ViewFinder.findView(convertView, R.id.tv_item_account_detail_free_money);
            holder.detailView = ViewFinder.findView(convertView, R.id.tv_item_account_detail_detail);
            holder.numView = ViewFinder.findView(convertView, R.id.tv_item_account_detail_num);
            holder.topView = ViewFinder.findView(convertView, R.id.tv_item_account_detail_top);
            convertView.setTag(holder);
        } else {
            holder = (DetailHolder) convertView.getTag();
        }
        UserInComeListModel model = getList().get(i);
        // Both visibility states are set explicitly, because a recycled view may come from a
        // different position.
        if (i == 0) {
            holder.topView.setVisibility(View.GONE);
        } else {
            holder.topView.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(model.getChange_type_name());
        holder.timeView.setText(model.getAdd_time());
        // A balance of "12.50" is shown as the free_money label followed by "￥12.50".
        holder.freeMoneyView.setText(getContext().getString(R.string.free_money) + "￥" + model.getAccount_balance());
        holder.detailView.setText(model.getLog_desc());
        // With is_income "0" and account_change_fees "5.00" the row shows "-￥5.00" in main_color.
        // Any other flag shows "+￥5.00" in money_blue. This field name differs from the
        // account_changefees read by PointChangeAdapter.
        if ("0".equals(model.getIs_income())) {
            holder.numView.setText("-￥" + model.getAccount_change_fees());
            holder.numView.setTextColor(getContext().getResources().getColor(R.color.main_color));
        } else {
            holder.numView.setText("+￥" + model.getAccount_change_fees());
            holder.numView.setTextColor(getContext().getResources().getColor(R.color.money_blue));
        }
        return convertView;
    }

    private class DetailHolder {
        TextView titleView;
        TextView timeView;
        TextView freeMoneyView;
        TextView detailView;
        TextView numView;
        TextView topView;
    }
}
