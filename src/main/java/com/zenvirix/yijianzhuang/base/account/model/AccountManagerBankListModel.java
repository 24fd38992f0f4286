/*
 * Serializable holder of one bank name; this class has a getter but no setter.
 */
package com.zenvirix.yijianzhuang.base.account.model;

import java.io.Serializable;

/**
 * 可选的银行
 */
public class AccountManagerBankListModel implements Serializable {
	private String bank_name;

	public String getBank_name() {
		return bank_name;
	}
}
