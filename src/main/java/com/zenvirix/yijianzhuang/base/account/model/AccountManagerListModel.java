/*
 * Describes one payout account of a user (bank, name, account number, type and a default flag) as
 * string fields with accessors. AccountManagerListActivity lists these, passes a tapped one back
 * to its caller in an Intent, and reads the default flag and account id from it when setting a
 * default or deleting.
 */
package com.zenvirix.yijianzhuang.base.account.model;

import java.io.Serializable;

/**
 * Serializable is needed because AccountManagerListActivity casts an instance to Serializable to
 * put it in the "model" Intent extra. A field whose type is not serializable would make that fail.
 */
public class AccountManagerListModel implements Serializable{
	
	/**
	 * 银行和支付宝名称
	 */
	private String bank_name;
	/**
	 * 是否为默认收款
	 */
	private String is_default;
	/**
	 * 账户id
	 */
	private String user_account_id;
	/**
	 * 卡主
	 */
	private String card_master;
	/**
	 * 账户类型
	 */
	private String account_type;
	/**
	 * 账号
	 */
	private String user_account;
	/**
	 * 用户的id
	 */
	private String user_id;

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	/**
	 * AccountManagerListActivity treats exactly "1" as the default account. Any other value, null
	 * included, counts as not default.
	 */
	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	/**
	 * This id is the value sent to the set-default and delete requests in
	 * AccountManagerListActivity.
	 */
	public String getUser_account_id() {
		return user_account_id;
	}

	public void setUser_account_id(String user_account_id) {
		this.user_account_id = user_account_id;
	}

	public String getCard_master() {
		return card_master;
	}

	public void setCard_master(String card_master) {
		this.card_master = card_master;
	}

	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}

	public String getUser_account() {
		return user_account;
	}

	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
