package com.zenvirix.yijianzhuang.model.construction;

import java.util.ArrayList;

/**
 * Pairs a user fee amount with a list of WorkerOrderModel entries, both null until set.
 */
public class UserWorkerOrderModel {
	private String user_fees;
	private ArrayList<WorkerOrderModel> construction_order_list;

	public String getUser_fees() {
		return user_fees;
	}

	public void setUser_fees(String user_fees) {
		this.user_fees = user_fees;
	}

	/**
	 * Returns the stored list itself rather than a copy, so adding to or removing from it changes
	 * this object's list too.
	 */
	public ArrayList<WorkerOrderModel> getConstruction_order_list() {
		return construction_order_list;
	}

	public void setConstruction_order_list(
			ArrayList<WorkerOrderModel> construction_order_list) {
		this.construction_order_list = construction_order_list;
	}
}
