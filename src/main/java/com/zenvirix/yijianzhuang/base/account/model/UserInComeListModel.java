/*
 * Represents one row of a balance or points change list, with amount, type, title, description,
 * time, balance and income flag all stored as strings. AccountDetailListActivity parses both its
 * transaction list and its point-change list into this same type, so a field may be empty for one
 * of the two lists. The fields have no access modifier, so code in the same package can read and
 * write them without the accessors.
 */
package com.zenvirix.yijianzhuang.base.account.model;

public class UserInComeListModel {
	
	/**
	 * This field is separate from account_changefees below. Each has its own accessors, and
	 * setting one never changes the other.
	 */
	String account_change_fees;
	String change_type_name;
	String change_type;
	String account_type;
	String log_id;
	String log_title;
	String log_desc;
	String add_time;
	/**
	 * This field is independent of account_change_fees. A reader must know which of the two names
	 * the data actually fills.
	 */
	String account_changefees;
	String account_balance;
	/**
	 * The income flag is a string, as in AccountDetailModel, and is not interpreted here.
	 */
	String is_income;

	public String getAccount_change_fees() {
		return account_change_fees;
	}

	public void setAccount_change_fees(String account_change_fees) {
		this.account_change_fees = account_change_fees;
	}

	public String getChange_type_name() {
		return change_type_name;
	}

	public void setChange_type_name(String change_type_name) {
		this.change_type_name = change_type_name;
	}

	public String getChange_type() {
		return change_type;
	}

	public void setChange_type(String change_type) {
		this.change_type = change_type;
	}

	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}

	public String getLog_id() {
		return log_id;
	}

	public void setLog_id(String log_id) {
		this.log_id = log_id;
	}

	public String getLog_title() {
		return log_title;
	}

	public void setLog_title(String log_title) {
		this.log_title = log_title;
	}

	public String getLog_desc() {
		return log_desc;
	}

	public void setLog_desc(String log_desc) {
		this.log_desc = log_desc;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getAccount_changefees() {
		return account_changefees;
	}

	public void setAccount_changefees(String account_changefees) {
		this.account_changefees = account_changefees;
	}

	public String getAccount_balance() {
		return account_balance;
	}

	public void setAccount_balance(String account_balance) {
		this.account_balance = account_balance;
	}

	public String getIs_income() {
		return is_income;
	}

	public void setIs_income(String is_income) {
		this.is_income = is_income;
	}
	
	

}
