/*
 * Collects the home page data in one object: an advert list, a module list, five goods lists of
 * the same element type, and three text values. It has no logic: each field starts null and is
 * filled only through its setter. Each getter returns the stored reference itself, so a caller
 * that edits a returned list changes this model.
 */
package com.zenvirix.yijianzhuang.model.main;

import com.zenvirix.yijianzhuang.model.BaseAdModel;

import java.util.ArrayList;

public class MainPageModel {
    private ArrayList<BaseAdModel> advert_list;
    private ArrayList<MainModuleModel> module_list;
    /**
     * The recommend, like, rush-buy, group and special lists all hold MainGoodsModel, so code
     * written for the items of one list works for the others; they differ only by field.
     */
    private ArrayList<MainGoodsModel> recommend_list;
    private ArrayList<MainGoodsModel> like_list;
    private ArrayList<MainGoodsModel> rush_buy_list;
    private ArrayList<MainGoodsModel> group_list;
    private ArrayList<MainGoodsModel> special_list;
    /**
     * Kept as text, so a check on it must compare strings with equals rather than test a boolean.
     */
    private String is_new_user;
    private String explain_content;
    /**
     * Stored as a String with no unit or format fixed here; a timer must parse it and cope with
     * null or bad text.
     */
    private String count_down;

    public String getCount_down() {
        return count_down;
    }

    public void setCount_down(String count_down) {
        this.count_down = count_down;
    }

    public String getIs_new_user() {
        return is_new_user;
    }

    public void setIs_new_user(String is_new_user) {
        this.is_new_user = is_new_user;
    }

    public String getExplain_content() {
        return explain_content;
    }

    public void setExplain_content(String explain_content) {
        this.explain_content = explain_content;
    }

    public ArrayList<BaseAdModel> getAdvert_list() {
        return advert_list;
    }

    public void setAdvert_list(ArrayList<BaseAdModel> advert_list) {
        this.advert_list = advert_list;
    }

    public ArrayList<MainModuleModel> getModule_list() {
        return module_list;
    }

    public void setModule_list(ArrayList<MainModuleModel> module_list) {
        this.module_list = module_list;
    }

    public ArrayList<MainGoodsModel> getRecommend_list() {
        return recommend_list;
    }

    public void setRecommend_list(ArrayList<MainGoodsModel> recommend_list) {
        this.recommend_list = recommend_list;
    }

    public ArrayList<MainGoodsModel> getLike_list() {
        return like_list;
    }

    public void setLike_list(ArrayList<MainGoodsModel> like_list) {
        this.like_list = like_list;
    }

    public ArrayList<MainGoodsModel> getRush_buy_list() {
        return rush_buy_list;
    }

    public void setRush_buy_list(ArrayList<MainGoodsModel> rush_buy_list) {
        this.rush_buy_list = rush_buy_list;
    }

    public ArrayList<MainGoodsModel> getGroup_list() {
        return group_list;
    }

    public void setGroup_list(ArrayList<MainGoodsModel> group_list) {
        this.group_list = group_list;
    }

    public ArrayList<MainGoodsModel> getSpecial_list() {
        return special_list;
    }

    public void setSpecial_list(ArrayList<MainGoodsModel> special_list) {
        this.special_list = special_list;
    }
}
