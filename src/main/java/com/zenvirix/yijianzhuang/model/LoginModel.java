/*
 * Holds the user fields returned by login. Only login_name can be set from outside; the other
 * fields have no accessors in this class.
 */
package com.zenvirix.yijianzhuang.model;

/**
 * 登录返回的用户信息
 * UserSession.saveLoginModel 按字段名把非空字段存入偏好设置，各页面再按同名键读取
 */
public class LoginModel {
	private String user_id;
	private String nick_name;
	private String head_img;
	private String user_type;
	private String is_identity;
	private String merchant_id;
	private String user_rong_token;
	/** 登录账号，登录成功后由页面填入 */
	private String login_name;

	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}
}
