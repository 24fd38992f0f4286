/*
 * Serializable record for one comment image. It exposes its paths through HHSmallBigImageImp so
 * the image browser can read them. The big image also serves as the default image. A big image of
 * "-1" marks the add-button placeholder used by CommentDialogFragment and GridImageAdapter. Being
 * Serializable lets a list of these go into a Bundle with putSerializable.
 */
package com.zenvirix.yijianzhuang.base.comment;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

import java.io.Serializable;

public class CommentGalleryListModel implements HHSmallBigImageImp, Serializable{
	private String comment_big_img;
	private String comment_source_img;
	private String comment_thumb_img;
	
	private String comment_gallery_id;
	public String getComment_big_img() {
		return comment_big_img;
	}
	public void setComment_big_img(String comment_big_img) {
		this.comment_big_img = comment_big_img;
	}
	public String getComment_source_img() {
		return comment_source_img;
	}
	public void setComment_source_img(String comment_source_img) {
		this.comment_source_img = comment_source_img;
	}
	public String getComment_thumb_img() {
		return comment_thumb_img;
	}
	public void setComment_thumb_img(String comment_thumb_img) {
		this.comment_thumb_img = comment_thumb_img;
	}
	
	public String getComment_gallery_id() {
		return comment_gallery_id;
	}
	public void setComment_gallery_id(String comment_gallery_id) {
		this.comment_gallery_id = comment_gallery_id;
	}
	@Override
	public String getDefaultImage() {
		return comment_big_img;
	}
	@Override
	public String getThumbImage() {
		return comment_thumb_img;
	}
	@Override
	public String getBigImage() {
		return comment_big_img;
	}
	@Override
	public String getSourceImage() {
		return comment_source_img;
	}
	
	
	
}
