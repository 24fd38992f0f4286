/*
 * Reuses the merchant list's adapter, fixed count and tap handling, but loads merchants near the
 * latitude and longitude arguments instead of filtering by type.
 */
package com.zenvirix.yijianzhuang.fragment.shops;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.model.merchant.ShopsMerchantListModel;

import java.util.List;

/**
 * 附近商家，由近到远。参数latitude、longitude(double)；列表和点击同商家列表
 */
public class ShopsNearByMerchantFragment extends ShopsMerchantListFragment {

    @Override
    protected void initData() {
        // This override does not call super, so type is never read and stays null. The detail
        // Intent therefore carries a null type.
        getBaseTopLayout().removeAllViews();
    }

    @Override
    protected List<ShopsMerchantListModel> requestData(int pageId) {
        String json = OrderApi.getNearByMerchantList(getArguments().getDouble("latitude") + "",
                getArguments().getDouble("longitude") + "", pageId);
        return JsonParseUtils.parseList(ShopsMerchantListModel.class, json);
    }
}
