/*
 * Holds one account ledger entry as plain string fields, each with a getter and setter. No value
 * is parsed, checked or converted, so amounts, times and the income flag keep exactly the text
 * that was assigned, and each field stays null until it is set.
 */
package com.zenvirix.yijianzhuang.base.account.model;

public class AccountDetailModel {
	/** 记录账单的id */
	private String log_id;
	/** 账单加了还是减了 */
	private String is_income;
	/** 本次发生金额 */
	private String account_change_fees;
	/** 流水生成的时间 */
	private String add_time;
	/** 流水记录描述 */
	private String log_desc;
	/** 本次流水记录标题 */
	private String log_title;

	/** 账户余额 */
	private String account_balance;

	/**
	 * Returns the income flag as raw text. Callers must compare the string themselves, because
	 * nothing here turns it into a boolean.
	 */
	public String getIs_income() {
		return is_income;
	}

	public void setIs_income(String is_income) {
		this.is_income = is_income;
	}

	public String getAccount_change_fees() {
		return account_change_fees;
	}

	public void setAccount_change_fees(String account_change_fees) {
		this.account_change_fees = account_change_fees;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getLog_desc() {
		return log_desc;
	}

	public void setLog_desc(String log_desc) {
		this.log_desc = log_desc;
	}

	public String getLog_title() {
		return log_title;
	}

	public void setLog_title(String log_title) {
		this.log_title = log_title;
	}

	public String getLog_id() {
		return log_id;
	}

	public void setLog_id(String log_id) {
		this.log_id = log_id;
	}

	/**
	 * The balance is stored apart from the change amount, and nothing here keeps the two
	 * consistent with each other.
	 */
	public String getAccount_balance() {
		return account_balance;
	}

	public void setAccount_balance(String account_balance) {
		this.account_balance = account_balance;
	}
}
