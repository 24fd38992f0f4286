/*
 * Holds the record number and amount returned after a reward is paid, both as strings with
 * accessors.
 */
package com.zenvirix.yijianzhuang.base.account.model;

/**
 * 打赏成功
 */
public class TippingmResultModel {

	private String reward_record_sn;// 打赏编号
	private String reward_price;// 打赏金额


	public String getReward_price() {
		return reward_price;
	}

	public void setReward_price(String reward_price) {
		this.reward_price = reward_price;
	}

	public String getReward_record_sn() {
		return reward_record_sn;
	}

	public void setReward_record_sn(String reward_record_sn) {
		this.reward_record_sn = reward_record_sn;
	}

}
