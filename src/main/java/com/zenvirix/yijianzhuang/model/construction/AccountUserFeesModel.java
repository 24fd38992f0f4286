/*
 * Holds two string values, a pay-password flag and a fee amount, each stored as text and left null
 * until its setter runs.
 */
package com.zenvirix.yijianzhuang.model.construction;

public class AccountUserFeesModel {
	private String isset_paypwd;
	private String user_fees;

	public String getIsset_paypwd() {
		return isset_paypwd;
	}

	public void setIsset_paypwd(String isset_paypwd) {
		this.isset_paypwd = isset_paypwd;
	}

	public String getUser_fees() {
		return user_fees;
	}

	public void setUser_fees(String user_fees) {
		this.user_fees = user_fees;
	}
}
