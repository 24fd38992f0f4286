/*
 * Mutable record describing one image in the device gallery, filled field by field through
 * setters: date added, folder name, display name, file path, orientation and size.
 */
package com.albetia.hhbaseutils.model;

/**
 * 系统相册中的一张图片
 */
public class HHSystemPhotoModel {
	private long addDate;
	private String dirName;
	private String displayName;
	private String filePath;
	private int orientation;
	private int size;

	public void setAddDate(long addDate) {
		this.addDate = addDate;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
