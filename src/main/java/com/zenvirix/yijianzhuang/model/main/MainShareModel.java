/*
 * Holds the share page data: title, content, link, amount and tip text. All fields are read-only
 * strings taken straight from the reply.
 */
package com.zenvirix.yijianzhuang.model.main;

/**
 * 分享赚钱页的分享信息
 */
public class MainShareModel {
	private String share_title;
	private String share_content;
	private String share_url;
	private String share_amount;
	private String share_tip;

	public String getShare_title() {
		return share_title;
	}

	public String getShare_content() {
		return share_content;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getShare_amount() {
		return share_amount;
	}

	public String getShare_tip() {
		return share_tip;
	}
}
