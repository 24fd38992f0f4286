/*
 * Holds one goods category that also serves as a filter option through FilterCondition. getId,
 * getName and isChoose map to class_id, class_name and is_choose. Filter views can therefore
 * handle categories like any other condition.
 */
package com.zenvirix.yijianzhuang.model.shops;

import com.albetia.hhbaseutils.imp.Ignore;
import com.zenvirix.yijianzhuang.imp.FilterCondition;

import java.io.Serializable;

/**
 * 商品分类，也作为筛选条件显示
 */
public class ShopsGoodsClassListModel implements FilterCondition, Serializable {
	private String class_id;
	private String class_name;
	private String thumb_img;
	/** 是否选中 0否1是 */
	@Ignore
	private String is_choose;

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getThumb_img() {
		return thumb_img;
	}

	public String getIs_choose() {
		return is_choose;
	}

	public void setIs_choose(String is_choose) {
		this.is_choose = is_choose;
	}

	@Override
	public String getId() {
		return class_id;
	}

	@Override
	public String getName() {
		return class_name;
	}

	/**
	 * Returns the string flag as is, and null until a page sets it.
	 */
	@Override
	public String isChoose() {
		return is_choose;
	}
}
