/*
 * Serializable holder for the user data a third-party login returns; only the user id and the
 * phone-binding flag have getters, so the other fields cannot be read through this class.
 */
package com.zenvirix.yijianzhuang.model.user;

import java.io.Serializable;

/**
 * 第三方登录返回的用户信息
 * is_bind 为 "0" 时需先绑定手机；UserSession.saveThirdModel 按字段名存入偏好设置
 */
public class ThirdModel implements Serializable {
	private String user_id;
	/** 是否已绑定手机 0否1是 */
	private String is_bind;
	private String nick_name;
	private String head_img;
	private String login_name;
	private String user_type;
	private String is_identity;
	private String merchant_id;
	private String user_rong_token;

	public String getUser_id() {
		return user_id;
	}

	public String getIs_bind() {
		return is_bind;
	}
}
