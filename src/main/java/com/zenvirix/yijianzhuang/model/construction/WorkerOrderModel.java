/*
 * Holds one worker order row: order id, serial number, worker avatar and name, state text and
 * code, total fee and creation time.
 */
package com.zenvirix.yijianzhuang.model.construction;

/**
 * 用户的工人订单列表
 */
public class WorkerOrderModel {
	private String construction_order_id;
	private String construction_order_sn;
	private String head_img;
	private String name;
	private String order_state_str;
	private String order_total_fees;
	private String add_time;
	/** 订单状态 */
	private String order_state;

	public String getConstruction_order_id() {
		return construction_order_id;
	}

	public String getConstruction_order_sn() {
		return construction_order_sn;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getName() {
		return name;
	}

	public String getOrder_state_str() {
		return order_state_str;
	}

	public String getOrder_total_fees() {
		return order_total_fees;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getOrder_state() {
		return order_state;
	}

	/**
	 * Only order_state has a setter, so a page can change the state code after an action.
	 * order_state_str keeps its old text until the data is loaded again.
	 */
	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}
}
