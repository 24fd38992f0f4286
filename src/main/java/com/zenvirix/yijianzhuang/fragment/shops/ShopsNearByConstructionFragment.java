/*
 * Lists workers around a given location page by page and opens a worker's profile on tap.
 * requestData sends the latitude and longitude arguments, the current work-type filter and the
 * page number, then parses the reply into WorkerListModel rows. To change the filter, a caller
 * sets it with setSortType and then calls refreshData, which restarts loading through the base
 * class's onRefresh.
 */
package com.zenvirix.yijianzhuang.fragment.shops;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.frag.HHBaseRefreshListViewFragement;
import com.zenvirix.yijianzhuang.adapter.construction.WorkerListAdapter;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.model.construction.WorkerListModel;
import com.zenvirix.yijianzhuang.ui.construction.UserWorkerPersonInfoActivity;

import java.util.List;

/**
 * 附近施工者，由近到远，可按工种筛选。参数latitude、longitude(double)
 */
public class ShopsNearByConstructionFragment extends HHBaseRefreshListViewFragement<WorkerListModel> {
    /** 工种id，"0"为全部 */
    private String sortType = "0";

    @Override
    protected void initData() {
        getBaseTopLayout().removeAllViews();
    }

    @Override
    protected List<WorkerListModel> requestData(int pageId) {
        // Each double is turned into text by string concatenation. A missing argument reads as 0.0
        // from the Bundle, so coordinates 0.0, 0.0 are sent.
        String json = UserApiUrls.getNearByConstructionList(getArguments().getDouble("latitude") + "",
                getArguments().getDouble("longitude") + "", sortType, pageId);
        return JsonParseUtils.parseList(WorkerListModel.class, json);
    }

    /**
     * 设置筛选的工种id
     */
    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    /**
     * 按新的筛选条件重新加载
     */
    public void refreshData() {
        // setSortType alone changes nothing on screen. This call is what reloads the list with the
        // new filter.
        onRefresh();
    }

    @Override
    protected BaseAdapter createAdapter(List<WorkerListModel> list) {
        return new WorkerListAdapter(getPageContext(), list, true);
    }

    @Override
    protected int getTotalCount() {
        return 30;
    }

    @Override
    protected void onItemSelected(int position) {
        Intent intent = new Intent(getPageContext(), UserWorkerPersonInfoActivity.class);
        // Only the worker id is passed to the profile page.
        intent.putExtra("construction_id", getDataList().get(position).getConstruction_id());
        startActivity(intent);
    }
}
