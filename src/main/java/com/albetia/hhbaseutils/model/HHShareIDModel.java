/*
 * Plain mutable bean holding the application ID for each share platform (QQ, Sina Weibo, WeChat)
 * and the app name QQ displays. Each of the four String fields has one getter and one setter, with
 * no validation.
 */
package com.albetia.hhbaseutils.model;

/**
 * 各分享平台的应用ID（来自assets/share.json）
 */
public class HHShareIDModel {
	private String qq;
	private String sina;
	private String weixin;
	/** 分享到QQ时显示的应用名 */
	private String qqName;

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getSina() {
		return sina;
	}

	public void setSina(String sina) {
		this.sina = sina;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getQqName() {
		return qqName;
	}

	public void setQqName(String qqName) {
		this.qqName = qqName;
	}
}
