/*
 * Serializable description of one share request, read by the QQ, Qzone and Weibo share tasks:
 * text, link, image URL, an optional thumbnail and one type code per platform. The thumbnail is
 * the only transient field, so after serialization it comes back null and only the other fields
 * survive.
 */
package com.albetia.hhbaseutils.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 分享的内容
 */
public class HHShareModel implements Serializable {
	/**
	 * A fixed serial version keeps the stream id independent of the class's computed default.
	 */
	private static final long serialVersionUID = 1L;
	/** 标题 */
	private String title;
	/** 描述 */
	private String description;
	/** 链接 */
	private String linkUrl;
	/** 网络图片地址 */
	private String imageUrl;
	/** 缩略图，没有网络图片时分享它；不随Intent传递 */
	private transient Bitmap thumpBitmap;
	/** 微信分享类型：0网页，1图片 */
	private int wxShareType;
	/** QQ分享类型：0分享到QQ，1分享到QQ空间 */
	private int qqShareType;
	/** 微博分享类型：0网页，1图片 */
	private int sinaShareType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Bitmap getThumpBitmap() {
		return thumpBitmap;
	}

	public void setThumpBitmap(Bitmap thumpBitmap) {
		this.thumpBitmap = thumpBitmap;
	}

	public int getWxShareType() {
		return wxShareType;
	}

	public void setWxShareType(int wxShareType) {
		this.wxShareType = wxShareType;
	}

	public int getQqShareType() {
		return qqShareType;
	}

	public void setQqShareType(int qqShareType) {
		this.qqShareType = qqShareType;
	}

	/**
	 * The type codes are plain ints with no range check; SinaShareRunnable treats any value other
	 * than 0 as the image case.
	 */
	public int getSinaShareType() {
		return sinaShareType;
	}

	public void setSinaShareType(int sinaShareType) {
		this.sinaShareType = sinaShareType;
	}
}
