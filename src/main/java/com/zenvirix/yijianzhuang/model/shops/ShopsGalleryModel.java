/*
 * Carries one gallery picture in three sizes plus its gallery_id, and maps them onto
 * HHSmallBigImageImp so code written against that interface can read the URLs without knowing
 * these field names. It is Serializable, so instances can be passed through Java serialization.
 */
package com.zenvirix.yijianzhuang.model.shops;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

import java.io.Serializable;

/**
 * <p>
 * Description: 公司图片墙model
 * </p>
 */
public class ShopsGalleryModel implements HHSmallBigImageImp, Serializable {

	/**
	 * source_img : 原图url thumb_img : 缩略图url big_img : 大图url
	 */

	private String source_img;
	private String thumb_img;
	private String big_img;
	private String gallery_id;

	public String getSource_img() {
		return source_img;
	}

	public void setSource_img(String source_img) {
		this.source_img = source_img;
	}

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

	public String getGallery_id() {
		return gallery_id;
	}

	public void setGallery_id(String gallery_id) {
		this.gallery_id = gallery_id;
	}

	/**
	 * The default image is the thumbnail, so getDefaultImage and getThumbImage both return
	 * thumb_img; after setThumb_img("t.jpg") both return "t.jpg".
	 */
	@Override
	public String getDefaultImage() {
		return thumb_img;
	}

	@Override
	public String getThumbImage() {
		return thumb_img;
	}

	@Override
	public String getBigImage() {
		return big_img;
	}

	@Override
	public String getSourceImage() {
		return source_img;
	}
}
