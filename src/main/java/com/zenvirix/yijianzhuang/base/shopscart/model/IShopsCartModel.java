/*
 * Contract for a shopping-cart data holder. One side stores a parsed cart and hands out its
 * merchant list, each merchant's goods and the invalid goods. The other side runs the fetch,
 * delete and edit requests and reports each result through a ShopsCartCallback.
 */
package com.zenvirix.yijianzhuang.base.shopscart.model;

import com.zenvirix.yijianzhuang.base.shopscart.ShopsCartFragment;
import com.zenvirix.yijianzhuang.base.shopscart.callback.ShopsCartCallback;
import com.zenvirix.yijianzhuang.base.shopscart.model.bean.ShopCarMerchantGoodsBean;
import com.zenvirix.yijianzhuang.base.shopscart.model.bean.ShopCartMerchantBean;
import com.zenvirix.yijianzhuang.base.shopscart.model.bean.ShopsCartBean;

import java.util.List;

public interface IShopsCartModel {
    void setShopCartBean(ShopsCartBean cartBean);
    List<ShopCartMerchantBean> getShopCarMerchantList();
    /**
     * index selects a merchant in the merchant list, and the goods returned are that merchant's
     * goods list.
     */
    List<ShopCarMerchantGoodsBean> getShopCarMerchantGoodsList(int index);
    List<ShopCarMerchantGoodsBean> getShopsCartInvalidGoodsList();

    void getShopCarJson(String memberId, ShopsCartCallback<ShopsCartFragment> callBack);
    void deleteShopCarGoods(String memberId, String goodValue, ShopsCartCallback<ShopsCartFragment> callBack);
    void editShopCarInfo(String shopCartId,String goodsCount, ShopsCartCallback<ShopsCartFragment> callBack);

}
