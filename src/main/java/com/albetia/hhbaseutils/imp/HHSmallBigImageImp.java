package com.albetia.hhbaseutils.imp;

/**
 * 图片实体的大小图接口：轮播、图片浏览和相册列表通过它取各尺寸的图片地址
 */
public interface HHSmallBigImageImp {
	/** 默认显示的图片 */
	String getDefaultImage();

	/** 缩略图 */
	String getThumbImage();

	/** 大图 */
	String getBigImage();

	/** 原图 */
	String getSourceImage();
}
