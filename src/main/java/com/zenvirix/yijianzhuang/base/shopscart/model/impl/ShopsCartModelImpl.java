/*
 * Keeps the latest cart bean, serves its lists, and runs each cart request on a new background
 * thread. Each of the three request methods calls a GoodsApi method off the main thread. It then
 * posts the raw response string to the main looper, where ResultCodeParser's code picks onSuccess
 * or onFailure. Nothing here parses a response into a ShopsCartBean, so the list getters reflect a
 * fetch only after a caller passes a bean to setShopCartBean.
 */
package com.zenvirix.yijianzhuang.base.shopscart.model.impl;

import android.os.Handler;
import android.os.Looper;

import com.albetia.hhbaseutils.imp.Ignore;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.shopscart.GoodsApi;
import com.zenvirix.yijianzhuang.base.shopscart.ShopsCartFragment;
import com.zenvirix.yijianzhuang.base.shopscart.callback.ShopsCartCallback;
import com.zenvirix.yijianzhuang.base.shopscart.model.IShopsCartModel;
import com.zenvirix.yijianzhuang.base.shopscart.model.bean.ShopCarMerchantGoodsBean;
import com.zenvirix.yijianzhuang.base.shopscart.model.bean.ShopCartMerchantBean;
import com.zenvirix.yijianzhuang.base.shopscart.model.bean.ShopsCartBean;

import java.util.List;

/**
 * 购物车页面数据仓库
 */

public class ShopsCartModelImpl implements IShopsCartModel{
    @Ignore
    private ShopsCartBean shopCartBean = new ShopsCartBean();

    @Override
    public void setShopCartBean(ShopsCartBean cartBean) {
        // Replaces the whole bean. Lists handed out earlier still refer to the old bean's lists,
        // and passing null makes every getter throw.
        this.shopCartBean = cartBean;
    }

    @Override
    public List<ShopCartMerchantBean> getShopCarMerchantList() {
        return shopCartBean.getMerchant_list();
    }

    @Override
    public List<ShopCarMerchantGoodsBean> getShopCarMerchantGoodsList(int position) {
        // position must lie in 0..size-1 of the merchant list. With 3 merchants, for example,
        // position 3 throws IndexOutOfBoundsException.
        return shopCartBean.getMerchant_list().get(position).getGoods_list();
    }

    @Override
    public List<ShopCarMerchantGoodsBean> getShopsCartInvalidGoodsList() {
        return shopCartBean.getInvalid_goods_list();
    }

    @Override
    public void getShopCarJson(final String memberId, final ShopsCartCallback<ShopsCartFragment> callBack) {
        // The handler is bound to the main looper, so callbacks run on the UI thread whichever
        // thread calls this method.
        final Handler mHandler=new Handler(Looper.getMainLooper());
        // Each call starts its own thread, so two overlapping calls may deliver their results in
        // either order.
        new Thread(){
            @Override
            public void run() {
                super.run();
                // GoodsApi runs on this worker thread, so any blocking I/O it does stays off the
                // main thread.
                final String result= GoodsApi.getShopCartList(memberId);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a response code of exactly 100 counts as success. Any other code,
                        // for example 101, sends the same raw string to onFailure.
                        if (ResultCodeParser.getResponseCode(result)==100) {
                            callBack.onSuccess(result);
                        }else {
                            callBack.onFailure(result);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void deleteShopCarGoods(final String memberId, final String goodValue, final ShopsCartCallback<ShopsCartFragment> callBack) {
        final Handler mHandler=new Handler(Looper.getMainLooper());
        new Thread(){
            @Override
            public void run() {
                super.run();
                // memberId and goodValue pass straight to GoodsApi.deleteShopCart, which decides
                // their format.
                final String result= GoodsApi.deleteShopCart(memberId, goodValue);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ResultCodeParser.getResponseCode(result)==100) {
                            callBack.onSuccess(result);
                        }else {
                            callBack.onFailure(result);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void editShopCarInfo(final String shopCar,final String goodsNum, final ShopsCartCallback<ShopsCartFragment> callBack) {
        final Handler mHandler=new Handler(Looper.getMainLooper());
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Follows the same thread-then-post pattern as getShopCarJson, with shopCar and
                // goodsNum passed unchanged to GoodsApi.updateShopCartCount.
                final String result= GoodsApi.updateShopCartCount(shopCar, goodsNum);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ResultCodeParser.getResponseCode(result)==100) {
                            callBack.onSuccess(result);
                        }else {
                            callBack.onFailure(result);
                        }
                    }
                });
            }
        }.start();
    }
}
