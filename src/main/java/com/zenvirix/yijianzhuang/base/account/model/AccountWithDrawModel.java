/*
 * Carries the data for a withdrawal screen as string fields with accessors: fee, minimum amount,
 * description, whether an account is set, and the linked account itself. None of the amounts are
 * parsed or compared here, so any limit checks must be done by the caller.
 */
package com.zenvirix.yijianzhuang.base.account.model;

import com.albetia.hhbaseutils.imp.InstanceModel;

public class AccountWithDrawModel {
	/**
	 * The linked account is a full AccountManagerListModel, not an id. It carries the
	 * InstanceModel annotation from the base utility library.
	 */
	@InstanceModel
	private AccountManagerListModel account_info;
	/** 提现手续费 */
	private String charge;
	private String user_fees;
	/** 是否设置了提现账号 */
	private String is_account;
	/** 提现描述 */
	private String withdrawals_desc;
	/** 最小提现金额 */
	private String min_charge;


	public AccountManagerListModel getAccount_info() {
		return account_info;
	}

	public void setAccount_info(AccountManagerListModel account_info) {
		this.account_info = account_info;
	}

	/**
	 * The minimum is kept as text, and no comparison against an entered amount happens in this
	 * class.
	 */
	public String getMin_charge() {
		return min_charge;
	}

	public void setMin_charge(String min_charge) {
		this.min_charge = min_charge;
	}

	public String getIs_account() {
		return is_account;
	}

	public void setIs_account(String is_account) {
		this.is_account = is_account;
	}

	public String getWithdrawals_desc() {
		return withdrawals_desc;
	}

	public void setWithdrawals_desc(String withdrawals_desc) {
		this.withdrawals_desc = withdrawals_desc;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getUser_fees() {
		return user_fees;
	}

	public void setUser_fees(String user_fees) {
		this.user_fees = user_fees;
	}
}
