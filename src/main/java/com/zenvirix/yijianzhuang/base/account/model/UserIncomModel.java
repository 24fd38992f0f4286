/*
 * Wraps a list of income rows together with a total income string, with accessors for both.
 */
package com.zenvirix.yijianzhuang.base.account.model;

import java.util.ArrayList;

public class UserIncomModel {

	/**
	 * The list is null until setList is called. Callers iterating it should check for null first.
	 */
	ArrayList<UserInComeListModel> list;
	/** 总收入 */
	String total_income;
	
	public ArrayList<UserInComeListModel> getList() {
		return list;
	}

	public void setList(ArrayList<UserInComeListModel> list) {
		this.list = list;
	}
	public String getTotal_income() {
		return total_income;
	}
	public void setTotal_income(String total_income) {
		this.total_income = total_income;
	}
	
}
