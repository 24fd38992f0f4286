/*
 * Holds one withdrawal record as string fields with accessors: amount, target account, type, time,
 * processing state and its text, weekday, and id. Nothing here checks that these fields agree with
 * each other.
 */
package com.zenvirix.yijianzhuang.base.account.model;

public class UserWithDrawRecordListModel {

	String withdrawals_amount;
	String withdrawals_account;
	String type;
	String add_time;
	/**
	 * The state value and the display text in deal_str are stored separately. Changing one does
	 * not update the other.
	 */
	String deal_state;
	String deal_str;
	String week_day;
	String withdrawals_id;

	public String getWithdrawals_id() {
		return withdrawals_id;
	}

	public void setWithdrawals_id(String withdrawals_id) {
		this.withdrawals_id = withdrawals_id;
	}

	public String getWithdrawals_amount() {
		return withdrawals_amount;
	}

	public void setWithdrawals_amount(String withdrawals_amount) {
		this.withdrawals_amount = withdrawals_amount;
	}

	public String getWithdrawals_account() {
		return withdrawals_account;
	}

	public void setWithdrawals_account(String withdrawals_account) {
		this.withdrawals_account = withdrawals_account;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getDeal_state() {
		return deal_state;
	}

	public void setDeal_state(String deal_state) {
		this.deal_state = deal_state;
	}

	public String getDeal_str() {
		return deal_str;
	}

	public void setDeal_str(String deal_str) {
		this.deal_str = deal_str;
	}

	public String getWeek_day() {
		return week_day;
	}

	public void setWeek_day(String week_day) {
		this.week_day = week_day;
	}

}
