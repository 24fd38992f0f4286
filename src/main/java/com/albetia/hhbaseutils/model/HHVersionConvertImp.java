package com.albetia.hhbaseutils.model;

import com.albetia.hhbaseutils.imp.HHVersionImp;

/**
 * 可转换为版本信息的实体，它本身也是版本信息
 */
public interface HHVersionConvertImp extends HHVersionImp {
	/**
	 * @return 版本信息
	 */
	HHVersionImp convertToVersionModel();
}
