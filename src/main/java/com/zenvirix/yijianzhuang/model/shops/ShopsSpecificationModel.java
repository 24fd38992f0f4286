/*
 * Holds one goods specification, like the sample in the class comment with id 6, as an id, a name
 * and a list of value entries. It is Serializable and its list holds Serializable
 * ShopsSpecificationValueListModel items, so a specification can pass through Java serialization
 * together with its values.
 */
package com.zenvirix.yijianzhuang.model.shops;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>Description: 商品规格Model</p>
 */
public class ShopsSpecificationModel implements Serializable{

	/**
	 * specification_id : 6 specification_name : 颜色 specification_value_list : [{"specification_value_id":"7","specification_value_name":"黑色"},{"specification_value_id":"25","specification_value_name":"红色"}]
	 */

	private String specification_id;
	private String specification_name;
	/**
	 * In the sample, specification 6 has two values, ids "7" and "25"; each becomes one
	 * ShopsSpecificationValueListModel entry in this list.
	 */
	private ArrayList<ShopsSpecificationValueListModel> specification_value_list;

	public ArrayList<ShopsSpecificationValueListModel> getSpecification_value_list() {
		return specification_value_list;
	}

	public void setSpecification_value_list(ArrayList<ShopsSpecificationValueListModel> specification_value_list) {
		this.specification_value_list = specification_value_list;
	}

	public String getSpecification_name() {
		return specification_name;
	}

	public void setSpecification_name(String specification_name) {
		this.specification_name = specification_name;
	}

	public String getSpecification_id() {
		return specification_id;
	}

	public void setSpecification_id(String specification_id) {
		this.specification_id = specification_id;
	}

}
