/*
 * Read-only serializable push payload of title, content and type strings; type is compared as
 * text, not as a number.
 */
package com.zenvirix.yijianzhuang.utils.getui;

import java.io.Serializable;

/**
 * 推送消息
 * type 为 "-1" 表示账号在别处登录
 */
public class PushModel implements Serializable {
	private String title;
	private String content;
	private String type;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}
}
