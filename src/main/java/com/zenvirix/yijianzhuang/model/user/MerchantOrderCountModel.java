/*
 * Holds a merchant's order counts per state (after-sale, to evaluate, pending, received, unpaid),
 * each as a plain string with a bare getter and setter and no logic of its own.
 */
package com.zenvirix.yijianzhuang.model.user;

/**
 * 商家订单--数量统计
 */
public class MerchantOrderCountModel {
	/**
	 * Counts are stored as text, so callers must parse them before doing arithmetic, and a value
	 * never set stays null.
	 */
	private String aftersale_num;
	private String evaluate_num;
	private String pending_num;
	private String received_num;
	private String unpaid_num;

	public String getAftersale_num() {
		return aftersale_num;
	}

	public void setAftersale_num(String aftersale_num) {
		this.aftersale_num = aftersale_num;
	}

	public String getEvaluate_num() {
		return evaluate_num;
	}

	public void setEvaluate_num(String evaluate_num) {
		this.evaluate_num = evaluate_num;
	}

	public String getReceived_num() {
		return received_num;
	}

	public void setReceived_num(String received_num) {
		this.received_num = received_num;
	}

	public String getPending_num() {
		return pending_num;
	}

	public void setPending_num(String pending_num) {
		this.pending_num = pending_num;
	}

	public String getUnpaid_num() {
		return unpaid_num;
	}

	public void setUnpaid_num(String unpaid_num) {
		this.unpaid_num = unpaid_num;
	}
}
