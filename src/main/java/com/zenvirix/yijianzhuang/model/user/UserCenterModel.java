/*
 * Carries a user's profile for the personal-center view: identity and merchant flags, nickname,
 * avatar, points and the same five order-state counts kept in MerchantOrderCountModel. Every value
 * is a String with a plain getter and setter, so flags and counts need parsing by callers and
 * unset fields stay null. ConversationActivity reads nick_name and head_img from the copy held in
 * the user session to build the chat identity of the current user.
 */
package com.zenvirix.yijianzhuang.model.user;

/**
 * 个人资料的实体类
 */
public class UserCenterModel {
	private String merchant_id;     //商家id
	private String is_sign;         //商家是否签约
	private String user_type;      //用户身份
	private String aftersale_num;     //待售后
	private String evaluate_num;    //待评价
	/**
	 * received_num, pending_num and unpaid_num complete the order-count group begun by
	 * aftersale_num and evaluate_num.
	 */
	private String received_num;
	private String pending_num;
	private String explain_content;
	/**
	 * Avatar location; ConversationActivity passes it to Uri.parse when building the current
	 * user's chat identity, so it must be non-null there.
	 */
	private String head_img;
	private String user_id;
	/**
	 * Shown as the current user's name in chats, through ConversationActivity.getUserInfo.
	 */
	private String nick_name;
	private String unpaid_num;
	private String is_identity;
	/**
	 * Kept as text like every other field here; it is never converted to a number in this class.
	 */
	private String user_points;//用户在平台获得的积分

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getIs_sign() {
		return is_sign;
	}

	public void setIs_sign(String is_sign) {
		this.is_sign = is_sign;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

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

	public String getExplain_content() {
		return explain_content;
	}

	public void setExplain_content(String explain_content) {
		this.explain_content = explain_content;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUnpaid_num() {
		return unpaid_num;
	}

	public void setUnpaid_num(String unpaid_num) {
		this.unpaid_num = unpaid_num;
	}

	public String getIs_identity() {
		return is_identity;
	}

	public void setIs_identity(String is_identity) {
		this.is_identity = is_identity;
	}

	public String getUser_points() {
		return user_points;
	}

	public void setUser_points(String user_points) {
		this.user_points = user_points;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
