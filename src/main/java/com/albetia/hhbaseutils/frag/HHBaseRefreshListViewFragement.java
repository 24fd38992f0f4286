/*
 * Drives a paged, pull-to-refresh list. A background thread calls requestData for the current
 * page, keeps the result in tempList and its size in totalCount, then posts message 1000.
 * processHandlerMsg turns that message into a load state, adapter contents and footer. A page
 * whose size equals getTotalCount counts as full, so the footer stays and scrolling to the end
 * loads pageNum + 1, while a shorter page ends paging. Refresh resets pageNum to 1, and a refresh
 * asked for mid-load waits until that load's message is handled.
 */
package com.albetia.hhbaseutils.frag;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * RefreshListViewFragment基类
 *
 */
public abstract class HHBaseRefreshListViewFragement<T> extends HHBaseDataFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, HHRefreshListView.OnRefreshListener {
    private HHRefreshListView listView;
    private List<T> dataList;
    private List<T> tempList;
    private BaseAdapter adapter;
    private View footerView;
    private int pageNum = 1;
    private int lastVisibleItem = 0;
    /**
     * This is the size of the last page returned, or 0 when it failed; it is compared with
     * getTotalCount to decide whether another page may exist.
     */
    private int totalCount = 0;
    private boolean hasLoadMore = true;
    private boolean hasRefresh = true;
    private boolean isLoading = false;
    /**
     * Set when onRefresh arrives during a load, and consumed at the end of message 1000 handling.
     */
    private boolean refreshPending = false;

    /**
     * 初始化数据
     *
     * @return
     */
    @Override
    public boolean initOnCreate() {
        initData();
        // Returning false makes the base fragment switch to LOADING once the view is created.
        return false;
    }

    @Override
    public void onPageLoad() {
        // Loads the page in pageNum, which is 1 unless scrolling or a refresh changed it.
        loadData();
    }

    /**
     * 初始化界面
     *
     * @return 返回根布局
     */
    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.hh_activity_refresh_listview, null);
        listView = ViewFinder.findView(view, R.id.hh_lv_base);
        return view;
    }

    /**
     * 一些初始化值的操作
     */
    @Override
    public void initValues() {
        if(getArguments()!=null){
            // Both flags default to true when the argument is absent; hasRefresh decides whether
            // the refresh listener is registered at all.
            hasLoadMore = getArguments().getBoolean("load_more",true);
            hasRefresh = getArguments().getBoolean("refresh",true);
        }
    }

    /**
     * 设置监听器
     */
    @Override
    public void initListeners() {
        listView.setOnItemClickListener(this);
        if (hasRefresh) {
            listView.setOnRefreshListener(this);
        }
        listView.setOnScrollListener(this);
    }

    /**
     * 处理handler消息
     *
     * @param msg 消息体
     */
    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case 1000:  //数据加载完成
                // Cleared first so a later scroll or refresh can start a new load even if this
                // page failed.
                isLoading = false;

                //刷新数据隐藏
                if (listView != null)
                    listView.onRefreshComplete();
                //如果当前不是最后一条数据并且显示的底部就移除
                if (footerView != null && listView.getFooterViewsCount() > 0 && getTotalCount() != totalCount) {
                    listView.removeFooterView(footerView);
                }
                //如果临时数据等于空;
                if (tempList == null) {
                    // A null result marks the page as failed, whatever pageNum is.
                    changeLoadState(HHLoadState.FAILED);
                } else if (tempList.size() == 0) {   //如果加载成功，但数据为0条

                    // An empty first page means no data at all; an empty later page only shows a
                    // toast and keeps the rows already shown.
                    if (pageNum == 1)  //没有数据
                        changeLoadState(HHLoadState.NODATA);
                    else {  //提示没有更多数据
                        TipUtils.getInstance().showToast(getPageContext(), R.string.hh_no_data);
                    }
                }
                //数据加载成功
                else {
                    changeLoadState(HHLoadState.SUCCESS);
                    if (pageNum == 1) {   //第一次加载
                        if (dataList == null) {
                            dataList = new ArrayList<>();
                        } else
                            dataList.clear();      //如果不等于空，将保存内容清空
                        dataList.addAll(tempList);
                        // Each first-page load builds a new adapter over dataList, while later
                        // pages reuse it and only call notifyDataSetChanged.
                        adapter = createAdapter(dataList);
                        // The footer is attached only when load-more is on, the page was full and
                        // no footer is present; the inflated footer view is kept for reuse.
                        if (hasLoadMore && totalCount == getTotalCount() && listView.getFooterViewsCount() == 0) {
                            if (footerView == null) {
                                footerView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
                            }
                            listView.addFooterView(footerView);
                        }
                        listView.setAdapter(adapter);
                    }
                    //不是第一次加载数据
                    else {
                        dataList.addAll(tempList);   //不是第一次直接添加
                        adapter.notifyDataSetChanged();
                    }
                }
                // This runs after isLoading is cleared, so the deferred refresh starts a fresh
                // page-1 load instead of being deferred again.
                if (refreshPending) {
                    refreshPending = false;
                    onRefresh();
                }
                break;

        }
    }

    /**
     * 加载远程数据
     */
    private void loadData() {
        isLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread; tempList and totalCount are written here and read
                // when message 1000 is handled.
                tempList = requestData(pageNum);
                totalCount = tempList == null ? 0 : tempList.size();
                sendWhat(1000);
            }
        }).start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (hasLoadMore)  //如果允许加载
        {
            //没有到最后一页
            if (totalCount == getTotalCount()) {
                // Loads the next page only when no load is running, the last data row is visible
                // and scrolling has stopped.
                if (!isLoading && lastVisibleItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    ++pageNum;
                    loadData();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listView.setFirstVisibleItem(firstVisibleItem);
        // Counts data rows up to the last visible one; for example, first 6, 16 visible, 1 header
        // and 1 footer gives 20, which matches an adapter of 20 rows.
        lastVisibleItem = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount() - listView.getHeaderViewsCount();
    }

    // 刷新数据
    @Override
    public void onRefresh() {
        // A refresh during a load is not dropped: it is flagged and replayed after the current
        // result is handled.
        if (isLoading) {
            refreshPending = true;
            return;
        }
        pageNum = 1;
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions before the data rows close the refresh header, and positions after the last
        // data row, such as the footer, are ignored.
        if (position < listView.getHeaderViewsCount())
            listView.onRefreshComplete();  //隐藏HeaderView
        else if (position <= listView.getHeaderViewsCount() + dataList.size() - 1)
            onItemSelected(position - listView.getHeaderViewsCount());
    }

    /**
     * 创建适配器
     *
     * @param mDataList 数据列表
     * @return
     */
    protected abstract BaseAdapter createAdapter(List<T> mDataList);

    /**
     * 获取数据,已经跳转到子线程无需再切换线程
     */
    protected abstract List<T> requestData(int pageId);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 获取每页的数据数量
     *
     * @return
     */
    protected abstract int getTotalCount();

    /**
     * 选中条目
     */
    protected abstract void onItemSelected(int position);

    protected List<T> getDataList() {
        return dataList;
    }

    protected HHRefreshListView getListView() {
        return listView;
    }

}
