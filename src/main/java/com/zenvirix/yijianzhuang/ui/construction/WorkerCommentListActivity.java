/*
 * Shows a paged list of every comment for the crew whose id arrives in the "construction_id"
 * extra. The base refresh-list activity calls getListDataInThread with a page number, wraps the
 * results in createAdapter, and uses getPageSize to judge paging.
 */
package com.zenvirix.yijianzhuang.ui.construction;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.construction.WorkerCommentListAdapter;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.model.construction.CommentListModel;

import java.util.List;

/**
 * 更多评论
 *
 */

public class WorkerCommentListActivity extends HHBaseRefreshListViewActivity<CommentListModel> {

    @Override
    protected void initPageInfo() {
        setTopTitleRes(R.string.shop_all_comment);
        // Tapping the no-data view switches back to the loading state.
        getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeLoadState(HHLoadState.LOADING);
            }
        }, false);
    }

    @Override
    protected List<CommentListModel> getListDataInThread(int page) {
        // The page number is sent as a string along with the crew id read from the intent on each
        // call. The JSON is parsed straight into comment models.
        String result = UserApiUrls.getConstructionCommentList(page + "", getIntent().getStringExtra("construction_id"));
        return JsonParseUtils.parseList(CommentListModel.class, result);
    }

    @Override
    protected BaseAdapter createAdapter(List<CommentListModel> list) {
        // This adapter is built without a click listener, unlike the one on the detail page.
        return new WorkerCommentListAdapter(getPageContext(), list, false);
    }

    @Override
    public void initValues() {
        super.initValues();
        getListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.background));
        // An 8dp divider on the background colour separates the comment cards.
        getListView().setDividerHeight(DensityUtils.dip2px(getPageContext(), 8));
    }

    @Override
    protected void onListItemClick(int position) {
        
    }

    @Override
    protected int getPageSize() {
        // Thirty comments are requested per page.
        return 30;
    }
}
