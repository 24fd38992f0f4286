package com.zenvirix.yijianzhuang.model.entering;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

import java.io.Serializable;

/**
 * Represents one gallery picture by id and a single image address, and serves that address through
 * the HHSmallBigImageImp interface.
 */
public class PersonalApplyGalleryModel implements HHSmallBigImageImp,
		Serializable {
	private String individual_gallery_id;
	private String thumb_img;

	public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	public String getIndividual_gallery_id() {
		return individual_gallery_id;
	}

	public void setIndividual_gallery_id(String individual_gallery_id) {
		this.individual_gallery_id = individual_gallery_id;
	}

	/**
	 * The default, thumbnail, big and source getters all return thumb_img, so changing thumb_img
	 * changes all four views at once.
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
		return thumb_img;
	}

	@Override
	public String getSourceImage() {
		// Also falls back to the thumbnail, and returns null if it was never set.
		return thumb_img;
	}
}
