/*
 * Shows a paged, refreshable list of logistics entries for one merchant and hands the tapped entry
 * back to the caller. The base list activity asks getListDataInThread for each page and shows the
 * parsed models through the adapter. A tap puts the chosen model into the result Intent as "model"
 * and closes the screen.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.shops.ShopsMerchantLogistcsListAdapter;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.model.shops.ShopsMerchantLogistcsListModel;

import java.io.Serializable;
import java.util.List;

/**
 * 商家物流列表
 */
public class ShopsMerchantLogistcsListActivity extends HHBaseRefreshListViewActivity<ShopsMerchantLogistcsListModel> {
	@Override
	protected void initPageInfo() {
		setTopTitleRes(R.string.merchant_logistics);
	}

	@Override
	protected List<ShopsMerchantLogistcsListModel> getListDataInThread(int pageIndex) {
		// The merchant id comes from the launching Intent's "merchant_id" extra and is read again
		// for every page request.
		String merChantId = getIntent().getStringExtra("merchant_id");
		String json = OrderApi.getMerchantLogistics(merChantId, pageIndex);
		return JsonParseUtils.parseList(ShopsMerchantLogistcsListModel.class, json);
	}

	@Override
	protected BaseAdapter createAdapter(List<ShopsMerchantLogistcsListModel> list) {
		return new ShopsMerchantLogistcsListAdapter(getPageContext(), list);
	}

	@Override
	protected void onListItemClick(int position) {
		Intent intent = new Intent();
		ShopsMerchantLogistcsListModel model = getDataList().get(position);
		// The cast needs the model to be Serializable at runtime; otherwise it throws
		// ClassCastException before the result is set.
		intent.putExtra("model", (Serializable) model);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected int getPageSize() {
		return 30;
	}
}
