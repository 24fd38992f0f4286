/*
 * Defines the id and three image paths that a gallery item exposes.
 */
package com.zenvirix.yijianzhuang.base.gallery;

/**
 * 通用相册图片接口：相册列表按这些字段显示和提交图片
 */
public interface CommonGalleryImageImp {
	String getId();

	String getThumb_img();

	String getBig_img();

	String getSource_img();
}
