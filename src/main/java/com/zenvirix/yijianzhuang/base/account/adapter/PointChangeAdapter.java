/*
 * Renders point-change records in the shared detail row layout. Each row shows a title chosen from
 * change_type, the time, the remaining balance, a description, and a signed amount whose color
 * follows the income flag. The first row hides its top view. The model type and layout are the
 * same ones UserInComeDetailAdapter uses, but this adapter reads different fields for the title
 * and the amount.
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

/**
 * 积分记录变动
 */

public class PointChangeAdapter extends HHBaseAdapter<UserInComeListModel> {

    public PointChangeAdapter(Context context, List<UserInComeListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        PointChangeHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.account_item_detail, null);
            holder = new PointChangeHolder();
            holder.titleView = ViewFinder.findView(convertView, R.id.tv_item_account_detail_title);
            holder.timeView = ViewFinder.findView(convertView, R.id.tv_item_account_detail_time);
            holder.freeView = ViewFinder.findView(convertView, R.id.tv_item_account_detail_free_money);
            holder.detailView = ViewFinder.findView(convertView, R.id.tv_item_account_detail_detail);
            holder.numView = ViewFinder.findView(convertView, R.id.tv_item_account_detail_num);
            holder.topView = ViewFinder.findView(convertView, R.id.tv_item_account_detail_top);
            convertView.setTag(holder);
        } else {
            holder = (PointChangeHolder) convertView.getTag();
        }
        UserInComeListModel model = getList().get(i);
        // Both branches are needed because views are recycled. A view that was row 0 and is reused
        // lower down must have its top view shown again.
        if (i == 0) {
            holder.topView.setVisibility(View.GONE);
        } else {
            holder.topView.setVisibility(View.VISIBLE);
        }
        // The title starts empty, so a change_type other than "1" to "3" shows a blank title. A
        // null change_type makes the String switch throw NullPointerException.
        String changeText = "";
        switch (model.getChange_type()) {
            case "1":
                changeText = getContext().getString(R.string.point_change_1);
                break;
            case "2":
                changeText = getContext().getString(R.string.point_change_2);
                break;
            case "3":
                changeText = getContext().getString(R.string.point_change_3);
                break;
        }
        holder.titleView.setText(changeText);
        holder.timeView.setText(model.getAdd_time());
        // Sets the time text black on every bind, so recycled views never keep an earlier color.
        holder.timeView.setTextColor(getContext().getResources().getColor(R.color.black_text));
        // The balance is appended to the free_point label with no currency symbol, because these
        // values are points.
        holder.freeView.setText(getContext().getString(R.string.free_point) + model.getAccount_balance());
        holder.detailView.setText(model.getLog_desc());
        // Only is_income "0" counts as spending. For example, account_changefees "20" then shows
        // "-20" in main_color, while any other flag, including null, shows "+20" in money_blue.
        if ("0".equals(model.getIs_income())) {
            holder.numView.setText("-" + model.getAccount_changefees());
            holder.numView.setTextColor(getContext().getResources().getColor(R.color.main_color));
        } else {
            holder.numView.setText("+" + model.getAccount_changefees());
            holder.numView.setTextColor(getContext().getResources().getColor(R.color.money_blue));
        }
        return convertView;
    }

    private class PointChangeHolder {
        TextView titleView;
        TextView timeView;
        TextView freeView;
        TextView detailView;
        TextView numView;
        TextView topView;
    }
}
