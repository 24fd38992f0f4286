/*
 * Lists the goods of one rush-buy time slot and opens a goods detail page on tap. The
 * rush_buy_time_id argument drives every page request. The state argument is not used for loading;
 * it is only handed unchanged to the adapter. Both arguments must be present in the fragment's
 * arguments before loading starts.
 */
package com.zenvirix.yijianzhuang.fragment.shops;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.frag.HHBaseRefreshListViewFragement;
import com.zenvirix.yijianzhuang.adapter.main.ShopsRushBuyGoodsAdapter;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.model.main.MainRushBuyGoodsListModel;
import com.zenvirix.yijianzhuang.ui.shops.ShopsGoodsInfoActivity;

import java.util.List;

/**
 * 一个抢购时间段的商品。参数rush_buy_time_id、state(0即将开始 1抢购中 2已结束)
 */
public class ShopsRushBuyGoodsFragment extends HHBaseRefreshListViewFragement<MainRushBuyGoodsListModel> {

    @Override
    protected void initData() {
        getBaseTopLayout().removeAllViews();
    }

    @Override
    protected List<MainRushBuyGoodsListModel> requestData(int pageId) {
        // Only the slot id and page number are sent; location and user are not part of this
        // request.
        String json = OrderApi.getRushBuyGoodsList(getArguments().getString("rush_buy_time_id"), pageId);
        return JsonParseUtils.parseList(MainRushBuyGoodsListModel.class, json);
    }

    @Override
    protected BaseAdapter createAdapter(List<MainRushBuyGoodsListModel> list) {
        return new ShopsRushBuyGoodsAdapter(getPageContext(), list, getArguments().getString("state"));
    }

    @Override
    protected int getTotalCount() {
        // A fixed 30, the same as the other list fragments here.
        return 30;
    }

    @Override
    protected void onItemSelected(int position) {
        Intent intent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
        intent.putExtra("goods_id", getDataList().get(position).getGoods_id());
        // Every goods opened from this list carries order_source "4", whatever the state argument
        // is.
        intent.putExtra("order_source", "4");
        startActivity(intent);
    }
}
