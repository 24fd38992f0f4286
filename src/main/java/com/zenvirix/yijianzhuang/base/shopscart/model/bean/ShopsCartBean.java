/*
 * Top-level cart result: a list of merchants, each with its own goods, and a separate list of
 * invalid goods kept flat rather than grouped by merchant.
 */
package com.zenvirix.yijianzhuang.base.shopscart.model.bean;

import java.util.ArrayList;

public class ShopsCartBean {
    /**
     * Both lists stay null until set, and ShopsCartModelImpl reads them without a null check.
     */
    private ArrayList<ShopCartMerchantBean> merchant_list; // 商家列表
    private ArrayList<ShopCarMerchantGoodsBean> invalid_goods_list; // 失效商品列表

    public ArrayList<ShopCartMerchantBean> getMerchant_list() {
        return merchant_list;
    }

    public void setMerchant_list(ArrayList<ShopCartMerchantBean> merchant_list) {
        this.merchant_list = merchant_list;
    }

    public ArrayList<ShopCarMerchantGoodsBean> getInvalid_goods_list() {
        return invalid_goods_list;
    }

    public void setInvalid_goods_list(ArrayList<ShopCarMerchantGoodsBean> invalid_goods_list) {
        this.invalid_goods_list = invalid_goods_list;
    }
}
