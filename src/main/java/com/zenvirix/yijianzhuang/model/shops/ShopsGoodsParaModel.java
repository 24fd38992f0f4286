/*
 * Holds one goods parameter as three strings: an attribute id, the attribute name and the value
 * name, so a parameter list pairs each name with its value. The value field is spelled with no
 * underscore between class and attribute, unlike the other two, and its getter and setter follow
 * that spelling.
 */
package com.zenvirix.yijianzhuang.model.shops;

/**
 * <p>Description: 商品的参数model</p>
 */
public class ShopsGoodsParaModel {

	private String goods_class_attribute_id;
	private String goods_class_attribute_name;
	private String goods_classattribute_value_name;

	public String getGoods_classattribute_value_name() {
		return goods_classattribute_value_name;
	}

	public void setGoods_classattribute_value_name(String goods_classattribute_value_name) {
		this.goods_classattribute_value_name = goods_classattribute_value_name;
	}

	public String getGoods_class_attribute_name() {
		return goods_class_attribute_name;
	}

	public void setGoods_class_attribute_name(String goods_class_attribute_name) {
		this.goods_class_attribute_name = goods_class_attribute_name;
	}

	public String getGoods_class_attribute_id() {
		return goods_class_attribute_id;
	}

	public void setGoods_class_attribute_id(String goods_class_attribute_id) {
		this.goods_class_attribute_id = goods_class_attribute_id;
	}
}
