/*
 * Holds one shop in a list of shops: id, name, logo, a recommend flag, a distance, and a list of
 * goods entries. Every field is plain storage with a getter and setter and no checks or
 * conversions.
 */
package com.zenvirix.yijianzhuang.model.merchant;

import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsListModel;

import java.util.ArrayList;

public class ShopsMerchantListModel {

    /**
     * 商铺id
     */
    private String merchant_id;
    /**
     * 商家名称
     */
    private String merchant_name;
    /**
     * 商家logo
     */
    private String merchantlogo;
    /**
     * 是否推荐 0否1是
     */
    private String is_recommend;
    /**
     * 客户端传来的经纬度为起点，本商铺的坐标为终点计算得到的距离（单位：千米）
     */
    private String distance;
    /**
     * Uses the same element type as the goods list in ShopsMerchantModel; it is null until set,
     * and the getter returns this list itself.
     */
    private ArrayList<ShopsGoodsListModel> goods_list;

    public ArrayList<ShopsGoodsListModel> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<ShopsGoodsListModel> goods_list) {
        this.goods_list = goods_list;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getMerchantlogo() {
        return merchantlogo;
    }

    public void setMerchantlogo(String merchantlogo) {
        this.merchantlogo = merchantlogo;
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

    /**
     * Returns the distance as text; to sort by distance it must be parsed first, because comparing
     * as strings would put "10" before "9".
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
