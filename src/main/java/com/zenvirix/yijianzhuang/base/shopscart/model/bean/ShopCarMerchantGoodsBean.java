/*
 * Holds one cart line item: goods id, name, photo, prices, buy and stock counts, up to two
 * specification name/value pairs, add time and the cart row id. Every value is kept as a String,
 * so callers parse numbers themselves. An extra isCheckIgnore String flag, marked @Ignore unlike
 * the snake_case fields, starts at "0".
 */
package com.zenvirix.yijianzhuang.base.shopscart.model.bean;

import com.albetia.hhbaseutils.imp.Ignore;

public class ShopCarMerchantGoodsBean {
    /**
     * A getter returns null for any field that was never set, including either specification pair.
     */
    private String first_specification_value_name;
    private String first_specification_name;
    private String second_specification_name;
    private String second_specification_value_name;
    private String add_time;
    private String market_price;
    /**
     * Prices are Strings, so any arithmetic or comparison needs parsing first.
     */
    private String goods_price;
    /**
     * buy_num and stock_num compare wrongly as text, since "10" sorts before "9". Parse them
     * before comparing.
     */
    private String buy_num;
    private String stock_num;
    private String goods_photo;
    private String goods_name;
    private String goods_id;
    private String shop_cart_id;
    /**
     * Starts at "0" rather than null, so getIsCheckIgnore returns null only if a caller sets null.
     */
    @Ignore
    private String isCheckIgnore = "0";

    public String getIsCheckIgnore() {
        return isCheckIgnore;
    }

    public void setIsCheckIgnore(String isCheckIgnore) {
        this.isCheckIgnore = isCheckIgnore;
    }

    public String getSecond_specification_value_name() {
        return second_specification_value_name;
    }

    public void setSecond_specification_value_name(String second_specification_value_name) {
        this.second_specification_value_name = second_specification_value_name;
    }

    public String getSecond_specification_name() {
        return second_specification_name;
    }

    public void setSecond_specification_name(String second_specification_name) {
        this.second_specification_name = second_specification_name;
    }

    public String getFirst_specification_value_name() {
        return first_specification_value_name;
    }

    public void setFirst_specification_value_name(String first_specification_value_name) {
        this.first_specification_value_name = first_specification_value_name;
    }

    public String getFirst_specification_name() {
        return first_specification_name;
    }

    public void setFirst_specification_name(String first_specification_name) {
        this.first_specification_name = first_specification_name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getStock_num() {
        return stock_num;
    }

    public void setStock_num(String stock_num) {
        this.stock_num = stock_num;
    }

    public String getGoods_photo() {
        return goods_photo;
    }

    public void setGoods_photo(String goods_photo) {
        this.goods_photo = goods_photo;
    }

    public String getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getShop_cart_id() {
        return shop_cart_id;
    }

    public void setShop_cart_id(String shop_cart_id) {
        this.shop_cart_id = shop_cart_id;
    }
}
