/*
 * Describes one item of a goods album: photo_id, three image URL sizes and a video_url. It
 * implements both HHSmallBigImageImp and CommonGalleryImageImp and answers each interface's
 * methods from the same fields, so one instance can be handed to code built on either interface.
 * video_url has no interface method here and is read only through getVideo_url.
 */
package com.zenvirix.yijianzhuang.model.shops;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.zenvirix.yijianzhuang.base.gallery.CommonGalleryImageImp;

import java.io.Serializable;

/**
 * <p>
 * Description: 商品相册列表
 * </p>
 */
public class ShopsGoodsGalleryListModel implements HHSmallBigImageImp, CommonGalleryImageImp, Serializable {

	/**
	 * photo_id : 图片id source_img : 原图url thumb_img : 缩略图url big_img : 大图url
	 */

	private String photo_id;
	private String source_img;
	private String thumb_img;
	private String big_img;
	private String video_url;

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	@Override
	public String getBig_img() {
		return big_img;
	}

	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}

	@Override
	public String getSource_img() {
		return source_img;
	}

	public void setSource_img(String source_img) {
		this.source_img = source_img;
	}

	@Override
	public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	public String getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}

	/**
	 * getId reports photo_id, so setPhoto_id("42") makes both getId and getPhoto_id return "42".
	 */
	@Override
	public String getId() {
		return photo_id;
	}

	/**
	 * As in ShopsGalleryModel, the default image is the thumbnail, so this and getThumbImage
	 * return the same value.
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
