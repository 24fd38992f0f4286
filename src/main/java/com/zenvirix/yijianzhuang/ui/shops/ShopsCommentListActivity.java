/*
 * Shows every comment for one product as a paged list: for each page the base refresh list
 * activity asks for, it fetches JSON from OrderApi using the goods_id intent extra, parses it into
 * ShopsCommentListModel items and builds a ShopsCommentListAdapter over them.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.shops.ShopsCommentListAdapter;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.model.shops.ShopsCommentListModel;

import java.util.List;

/**
 * 商品全部评论
 */
public class ShopsCommentListActivity extends HHBaseRefreshListViewActivity<ShopsCommentListModel> {

	@Override
	protected void initPageInfo() {
		setTopTitleRes(R.string.shop_all_comment);
		// A click on the empty-state view puts the page back into the LOADING state.
		getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		}, false);
	}

	@Override
	protected List<ShopsCommentListModel> getListDataInThread(int page) {
		// getStringExtra yields null when goods_id was not supplied, and that null is passed to
		// the API call unchanged.
		String json = OrderApi.getGoodsCommentList(getIntent().getStringExtra("goods_id"), page);
		return JsonParseUtils.parseList(ShopsCommentListModel.class, json);
	}

	@Override
	protected void onListItemClick(int position) {

	}

	@Override
	protected BaseAdapter createAdapter(List<ShopsCommentListModel> array) {
		return new ShopsCommentListAdapter(getPageContext(), array);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	public void initValues() {
		super.initValues();
		getListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.background));
		// The 8dp gap is converted to pixels, so at a screen density of 2.0 the space between
		// comments is about 16 pixels.
		getListView().setDividerHeight(DensityUtils.dip2px(getPageContext(), 8.0F));
	}
}
