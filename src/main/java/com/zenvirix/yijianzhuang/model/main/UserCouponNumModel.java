/*
 * Groups three coupon counts, for expired, used and unused coupons, with a list of coupon entries.
 * The counts are separate String fields that nothing here keeps in step with the size of the list.
 */
package com.zenvirix.yijianzhuang.model.main;

import java.util.ArrayList;

public class UserCouponNumModel {
	/**
	 * 过期
	 */
	private String expired_num;
	/**
	 * 使用
	 */
	private String use_num;
	/**
	 * 未使用
	 */
	private String notuse_num;
	/**
	 * Null until setRelation_list runs; the getter returns this list itself.
	 */
	private ArrayList<UserCouponModel> relation_list;

	public String getExpired_num() {
		return expired_num;
	}

	public void setExpired_num(String expired_num) {
		this.expired_num = expired_num;
	}

	public String getUse_num() {
		return use_num;
	}

	public void setUse_num(String use_num) {
		this.use_num = use_num;
	}

	public String getNotuse_num() {
		return notuse_num;
	}

	public void setNotuse_num(String notuse_num) {
		this.notuse_num = notuse_num;
	}

	public ArrayList<UserCouponModel> getRelation_list() {
		return relation_list;
	}

	public void setRelation_list(ArrayList<UserCouponModel> relation_list) {
		this.relation_list = relation_list;
	}

}
