package com.zenvirix.yijianzhuang.base.shopscart.view;

import android.support.annotation.StringRes;

import com.albetia.hhbaseutils.model.HHLoadState;
import com.zenvirix.yijianzhuang.base.shopscart.model.bean.ShopCarMerchantGoodsBean;
import com.zenvirix.yijianzhuang.base.shopscart.model.bean.ShopCartMerchantBean;

import java.util.ArrayList;

/**
 * Display contract for the cart screen, grouped into prompts, state updates and data display.
 */
public interface ShopsCartView {
    //--- 提示性显示 ---
    /**
     * 显示一般提示消息
     *
     * @param messageId 提示消息
     */
    void showMessageRes(@StringRes int messageId);
    /**
     * Same as showMessageRes, but takes ready text instead of a string resource id.
     */
    void showMessage(String message);
    /**
     *显示加载的有无网络的视图
     * @param state 加载状态 有无网络等
     */
    void showLoadState(HHLoadState state);

    /**
     *刷新列表
     */
    void refreshCartList();

    /**
     *显示进度提示
     *@param messageId 进度提示消息
     */
    void showProgressRes(@StringRes int messageId);
    void showError(String error);

    /**
     *隐藏加载进度
     */
    void hideProgress();
    //--- 界面状态变化更新相关显示 ---
    /**
     *更新数量的显示
     * @param count 数量
     */
    void updateMerchantCount(int count);
    /**
     * Goods counterpart of updateMerchantCount.
     */
    void updateGoodsCount(int count);

    //--- 数据性显示 ---
    /**
     *显示默认选中的商品和商家
     * @param selectedIds 选中的商品商家类型
     */
    void showSelectedIds(String[] selectedIds);
    /**
     *显示有效商品和商家列表
     * @param list 有效商品列表信息
     */
    void showMerchantList(ArrayList<ShopCartMerchantBean> list);
    /**
     *显示失效商品列表
     * @param list 无效商品列表信息
     */
    void showInvalidGoodsList(ArrayList<ShopCarMerchantGoodsBean> list);


    /**
     * Reports a finished action; tag tells the receiver which action it was, and message carries
     * its text.
     */
    void onActionSuccess(String tag, String message);
}
