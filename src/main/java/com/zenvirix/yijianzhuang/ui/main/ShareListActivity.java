/*
 * Lists the logged-in user's share history in pages of 30. Each page is fetched on the base
 * class's worker thread by page index and user id, parsed, and shown through ShareListAdapter;
 * tapping an item does nothing.
 */
package com.zenvirix.yijianzhuang.ui.main;

import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.main.ShareListAdapter;
import com.zenvirix.yijianzhuang.api.RequestBuilder;
import com.zenvirix.yijianzhuang.model.main.ShareListModel;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.List;

/**
 * 分享历史
 */
public class ShareListActivity extends HHBaseRefreshListViewActivity<ShareListModel> {

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	protected void initPageInfo() {
		setTopTitleRes(R.string.share_history);
		// The no-data view works as a retry control: a tap returns the page to the loading state.
		getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		}, false);
	}

	@Override
	protected List<ShareListModel> getListDataInThread(int pageIndex) {
		// pageIndex comes from the base class and is sent unchanged along with the current user
		// id.
		String json = RequestBuilder.getShareList(pageIndex, UserSession.getUserId(getPageContext()));
		return JsonParseUtils.parseList(ShareListModel.class, json);
	}

	@Override
	protected BaseAdapter createAdapter(List<ShareListModel> list) {
		return new ShareListAdapter(getPageContext(), list);
	}

	@Override
	protected void onListItemClick(int position) {

	}
}
