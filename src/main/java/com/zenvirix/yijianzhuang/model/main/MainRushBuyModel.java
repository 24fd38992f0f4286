/*
 * Pairs the rush-buy time slot list with the goods list as two independent ArrayList fields.
 * Nothing here links an entry in one list to an entry in the other, and both stay null until their
 * setters run.
 */
package com.zenvirix.yijianzhuang.model.main;

import java.util.ArrayList;

public class MainRushBuyModel {
    //抢购时间间隔列表
    private ArrayList<MainRushBuyTimeListModel> rush_buy_time_list;
    //商品信息列表
    private ArrayList<MainRushBuyGoodsListModel> goods_list;

    public ArrayList<MainRushBuyTimeListModel> getRush_buy_time_list() {
        return rush_buy_time_list;
    }

    public void setRush_buy_time_list(ArrayList<MainRushBuyTimeListModel> rush_buy_time_list) {
        this.rush_buy_time_list = rush_buy_time_list;
    }

    public ArrayList<MainRushBuyGoodsListModel> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<MainRushBuyGoodsListModel> goods_list) {
        this.goods_list = goods_list;
    }
}
