package com.zenvirix.yijianzhuang.fragment.shops;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.frag.HHBaseRefreshListViewFragement;
import com.zenvirix.yijianzhuang.adapter.merchant.ShopsMerchantListAdapter;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.merchant.ShopsMerchantListModel;
import com.zenvirix.yijianzhuang.ui.merchant.ShopsMerchantInfoActivity;

import java.util.List;

/**
 * 附近商家，由近到远。参数latitude、longitude(double)
 */
public class ShopsNearByMerchantFragment extends HHBaseRefreshListViewFragement<ShopsMerchantListModel>
        implements AdapterViewClickListener {

    @Override
    protected void initData() {
        getBaseTopLayout().removeAllViews();
    }

    @Override
    protected List<ShopsMerchantListModel> requestData(int pageId) {
        String json = OrderApi.getNearByMerchantList(getArguments().getDouble("latitude") + "",
                getArguments().getDouble("longitude") + "", pageId);
        return JsonParseUtils.parseList(ShopsMerchantListModel.class, json);
    }

    @Override
    protected BaseAdapter createAdapter(List<ShopsMerchantListModel> list) {
        return new ShopsMerchantListAdapter(getPageContext(), list, this);
    }

    @Override
    protected int getTotalCount() {
        return 30;
    }

    @Override
    protected void onItemSelected(int position) {
        Intent intent = new Intent(getPageContext(), ShopsMerchantInfoActivity.class);
        intent.putExtra("merchant_id", getDataList().get(position).getMerchant_id());
        startActivity(intent);
    }

    @Override
    public void adapterViewClick(int position, View view) {
        onItemSelected(position);
    }
}
