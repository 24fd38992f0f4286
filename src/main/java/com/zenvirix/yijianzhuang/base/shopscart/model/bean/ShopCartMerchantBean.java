/*
 * Groups one merchant's name, id and logo with the ArrayList of its cart goods. It also carries an
 * isCheckIgnore String flag that starts at "0" and is marked @Ignore, like the one on each goods
 * item.
 */
package com.zenvirix.yijianzhuang.base.shopscart.model.bean;

import com.albetia.hhbaseutils.imp.Ignore;

import java.util.ArrayList;

public class ShopCartMerchantBean {
    private String merchant_name;
    private String merchant_id;
    private String merchant_logo;
    /**
     * getGoods_list returns this list itself, so a caller's changes to it show in the bean. It
     * stays null until set.
     */
    private ArrayList<ShopCarMerchantGoodsBean> goods_list;
    @Ignore
    private String isCheckIgnore = "0";

    public String getIsCheckIgnore() {
        return isCheckIgnore;
    }

    public void setIsCheckIgnore(String isCheckIgnore) {
        this.isCheckIgnore = isCheckIgnore;
    }

    public ArrayList<ShopCarMerchantGoodsBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<ShopCarMerchantGoodsBean> goods_list) {
        this.goods_list = goods_list;
    }

    public String getMerchant_logo() {
        return merchant_logo;
    }

    public void setMerchant_logo(String merchant_logo) {
        this.merchant_logo = merchant_logo;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }
}
