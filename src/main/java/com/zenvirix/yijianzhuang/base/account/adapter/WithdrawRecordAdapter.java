/*
 * Binds withdrawal record rows: the target account as the title, the weekday and time, the amount
 * as received, a processing-state label, and a channel icon chosen by type.
 */
package com.zenvirix.yijianzhuang.base.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.account.model.UserWithDrawRecordListModel;

import java.util.List;

/**
 * 提现记录
 *
 */
public class WithdrawRecordAdapter extends HHBaseAdapter<UserWithDrawRecordListModel> {

	public WithdrawRecordAdapter(Context context,
			List<UserWithDrawRecordListModel> list) {
		super(context, list);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WithdrawRecordHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.account_item_withdraw_record, null);
			holder = new WithdrawRecordHolder();
			holder.titleView = ViewFinder.findView(convertView, R.id.tv_title);
			holder.timeView = ViewFinder.findView(convertView, R.id.tv_time);
			holder.iconView = ViewFinder.findView(convertView, R.id.imageview_withdraw_record);
			holder.stateView = ViewFinder.findView(convertView, R.id.tv_deal_state);
			holder.numView = ViewFinder.findView(convertView, R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (WithdrawRecordHolder) convertView.getTag();
		}
		UserWithDrawRecordListModel model = getList().get(position);
		holder.titleView.setText(model.getWithdrawals_account());
		// The weekday and time are joined by two spaces, giving for example "Mon  10:30".
		holder.timeView.setText(model.getWeek_day()+"  "+model.getAdd_time());
		// The amount is shown as received, with no sign or currency prefix added here.
		holder.numView.setText(model.getWithdrawals_amount());
		// deal_state "0", "1" and "2" map to the untreated, processed and refused labels. A null
		// value throws NullPointerException in this String switch.
		switch (model.getDeal_state()){
			case "0":holder.stateView.setText(R.string.untreated);break;
			case "1":holder.stateView.setText(R.string.processed);break;
			case "2":holder.stateView.setText(R.string.refused);break;
		}
		// type "1", "2" and "3" select the account_alipay, account_wechat and account_bank
		// drawables. A null type throws NullPointerException here.
		switch (model.getType()){
			case "1":holder.iconView.setImageResource(R.drawable.account_alipay);break;
			case "2":holder.iconView.setImageResource(R.drawable.account_wechat);break;
			case "3":holder.iconView.setImageResource(R.drawable.account_bank);break;
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so each inflated view does its lookups only once.
	 */
	private class WithdrawRecordHolder {
		ImageView iconView;
		TextView titleView;
		TextView timeView;
		TextView stateView;
		TextView numView;
	}
}
