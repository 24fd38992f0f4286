/*
 * Holds one specification value: its id and name, a thumbnail URL, total_stock as text, and a
 * boolean select flag for whether it is chosen. The flag starts false for every new instance and
 * only setSelect changes it; among the fields, only it carries the hhbaseutils Ignore annotation.
 */
package com.zenvirix.yijianzhuang.model.shops;

import com.albetia.hhbaseutils.imp.Ignore;

import java.io.Serializable;

/**
 * <p>Description: 规格详情数据类</p>
 */
public class ShopsSpecificationValueListModel implements Serializable{
    
    /**
	 * specification_value_id : 7 specification_value_name : 黑色
	 */
    
    private String specification_value_id;
    private String specification_value_name;
    
    /**是否是选中*/
    @Ignore
    private boolean select = false;

    /*缩略图*/
    private String thumb_img;

    /**
     * total_stock is text; parse it before checking for zero, because the string "0" is not empty.
     */
    private String total_stock;

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public String getTotal_stock() {
        return total_stock;
    }

    public void setTotal_stock(String total_stock) {
        this.total_stock = total_stock;
    }

    public String getSpecification_value_name() {
        return specification_value_name;
    }

    public void setSpecification_value_name(String specification_value_name) {
        this.specification_value_name = specification_value_name;
    }

    public String getSpecification_value_id() {
        return specification_value_id;
    }

    public void setSpecification_value_id(String specification_value_id) {
        this.specification_value_id = specification_value_id;
    }

    /**
     * Selection lives on each value object, so choosing one value does not clear the others;
     * callers that allow one choice per specification must reset the rest themselves.
     */
    public boolean isSelect() {
        return select;
    }
    
    public void setSelect(boolean select) {
        this.select = select;
    }
}
