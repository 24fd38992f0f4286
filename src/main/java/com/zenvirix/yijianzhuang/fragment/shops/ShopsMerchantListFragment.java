/*
 * Loads merchants page by page and opens a merchant's detail page on tap. The base refresh-list
 * fragment calls initData once, then calls requestData for each page and wraps the parsed rows in
 * a ShopsMerchantListAdapter. The type argument read in initData is used both by the request and
 * by the detail Intent. A tap on a row and a click reported from inside the adapter both end in
 * onItemSelected.
 */
package com.zenvirix.yijianzhuang.fragment.shops;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.frag.HHBaseRefreshListViewFragement;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.merchant.ShopsMerchantListAdapter;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.merchant.ShopsMerchantListModel;
import com.zenvirix.yijianzhuang.ui.merchant.ShopsMerchantInfoActivity;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.List;

/**
 * 商家列表。参数type："1"优质商家(页面自己有标题)，"2"首页的商家标签页(显示标题)；type也传给店铺详情。
 */
public class ShopsMerchantListFragment extends HHBaseRefreshListViewFragement<ShopsMerchantListModel>
        implements AdapterViewClickListener {
    private String type;

    @Override
    protected void initData() {
        type = getArguments().getString("type");
        // The literal is compared first, so a missing type argument does not throw. Any value
        // other than "2" removes the top bar.
        if ("2".equals(type)) {
            setTopTitle(getResources().getStringArray(R.array.main_array)[1]);
        } else {
            getBaseTopLayout().removeAllViews();
        }
    }

    @Override
    protected List<ShopsMerchantListModel> requestData(int pageId) {
        // The district id and the stored "la" and "lo" values from UserSession are sent with the
        // type and page number. The list therefore follows the user's saved location.
        String json = OrderApi.getMerchantList(type, UserSession.getDistrictId(getPageContext()),
                UserSession.getValue(getPageContext(), "la"), UserSession.getValue(getPageContext(), "lo"), pageId);
        return JsonParseUtils.parseList(ShopsMerchantListModel.class, json);
    }

    @Override
    protected BaseAdapter createAdapter(List<ShopsMerchantListModel> list) {
        return new ShopsMerchantListAdapter(getPageContext(), list, this);
    }

    @Override
    protected int getTotalCount() {
        // A fixed 30, whatever the server reply contains.
        return 30;
    }

    @Override
    protected void onItemSelected(int position) {
        Intent intent = new Intent(getPageContext(), ShopsMerchantInfoActivity.class);
        intent.putExtra("merchant_id", getDataList().get(position).getMerchant_id());
        // Type is passed on, so the detail page receives the same value this list was opened with.
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void adapterViewClick(int position, View view) {
        // Clicks reported by the adapter reuse the row-tap path, so both open the same detail
        // page.
        onItemSelected(position);
    }
}
