/*
 * Holds an image entry with settable thumbnail, big and source paths for CommonGalleryImgAdapter.
 * Setting big_img to "add" makes the adapter draw the entry as the add cell.
 */
package com.zenvirix.yijianzhuang.base.setting.model;

import com.zenvirix.yijianzhuang.base.gallery.CommonGalleryImageImp;

/**
 * 申请售后时选择的凭证图片，big_img 为 "add" 的是添加图片占位
 */
public class UserFeedBackGalleryModel implements CommonGalleryImageImp {
	private String thumb_img;
	private String big_img;
	private String source_img;

	public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	public String getBig_img() {
		return big_img;
	}

	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}

	public String getSource_img() {
		return source_img;
	}

	public void setSource_img(String source_img) {
		this.source_img = source_img;
	}

	/**
	 * 本地选择的图片还没有服务器id
	 */
	@Override
	public String getId() {
		// Code that reads ids from these entries must handle null.
		return null;
	}
}
