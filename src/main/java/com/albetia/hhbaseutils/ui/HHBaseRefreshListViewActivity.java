/*
 * Paged pull-to-refresh list page built on HHBaseDataActivity. Each load runs getListDataInThread
 * on a new thread, stores the page in tempList and loadedCount, and sends message 1000.
 * processHandlerMsg updates the load state, replaces the list on page 1 or appends on later pages,
 * and manages the footer. The next page is requested when the last page was full and scrolling
 * stops with the last data row visible. A refresh that arrives during a load is deferred until
 * that load is handled.
 */
package com.albetia.hhbaseutils.ui;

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
 * 分页加载的下拉刷新列表页面，和HHBaseRefreshListViewFragement相同：
 * getListDataInThread在子线程中获取一页数据，结果在Handler中合并，列表停在最后一条时加载下一页。
 */
public abstract class HHBaseRefreshListViewActivity<T> extends HHBaseDataActivity implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, HHRefreshListView.OnRefreshListener {

    private HHRefreshListView listView;
    private List<T> dataList;
    /**
     * Written by the worker thread and read when message 1000 is handled; null means the request
     * failed.
     */
    private List<T> tempList;
    private BaseAdapter adapter;
    private View footerView;
    /**
     * Starts at 1; a refresh sets it back to 1 and each load-more increments it.
     */
    private int pageIndex = 1;
    private int lastVisibleItem = 0;
    /**
     * Size of the most recent page; equality with getPageSize() is the test for whether another
     * page may exist.
     */
    private int loadedCount = 0;
    private boolean hasLoadMore = true;
    private boolean hasRefresh = true;
    /**
     * Keeps scroll-triggered loads from overlapping, and makes a refresh wait while a load is
     * running.
     */
    private boolean isLoading = false;
    /**
     * Set when a refresh arrives during a load and consumed at the end of processHandlerMsg.
     */
    private boolean refreshPending = false;

    @Override
    public boolean initOnCreate() {
        initPageInfo();
        // Returning false makes the base class enter LOADING, which calls onPageLoad and loads
        // page 1.
        return false;
    }

    @Override
    public void onPageLoad() {
        loadData();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.hh_activity_refresh_listview, null);
        listView = ViewFinder.findView(view, R.id.hh_lv_base);
        return view;
    }

    /**
     * Intent参数"load_more"和"refresh"没有时都为true
     */
    @Override
    public void initValues() {
        // initValues runs inside the first changeLoadState(SUCCESS), so these flags are set just
        // before the footer check below reads hasLoadMore.
        hasLoadMore = getIntent().getBooleanExtra("load_more", true);
        hasRefresh = getIntent().getBooleanExtra("refresh", true);
    }

    @Override
    public void initListeners() {
        listView.setOnItemClickListener(this);
        if (hasRefresh) {
            listView.setOnRefreshListener(this);
        }
        listView.setOnScrollListener(this);
    }

    @Override
    public void processHandlerMsg(Message msg) {
        if (msg.what != 1000) {
            return;
        }
        isLoading = false;
        if (listView != null) {
            listView.onRefreshComplete();
        }
        // 不是满页时移除底部加载更多
        if (footerView != null && listView.getFooterViewsCount() > 0 && getPageSize() != loadedCount) {
            listView.removeFooterView(footerView);
        }
        if (tempList == null) {
            changeLoadState(HHLoadState.FAILED);
        } else if (tempList.size() == 0) {
            // 第一页没有数据显示无数据，以后的页只提示
            if (pageIndex == 1) {
                changeLoadState(HHLoadState.NODATA);
            } else {
                TipUtils.getInstance().showToast(getPageContext(), R.string.hh_no_data);
            }
        } else {
            // On the first success this also builds the content view and runs initValues.
            changeLoadState(HHLoadState.SUCCESS);
            if (pageIndex == 1) {
                if (dataList == null) {
                    dataList = new ArrayList<>();
                } else {
                    dataList.clear();
                }
                dataList.addAll(tempList);
                adapter = createAdapter(dataList);
                // 第一页是满页时才可能有下一页，底部View要在setAdapter之前加入
                if (hasLoadMore && loadedCount == getPageSize() && listView.getFooterViewsCount() == 0) {
                    if (footerView == null) {
                        footerView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
                    }
                    listView.addFooterView(footerView);
                }
                listView.setAdapter(adapter);
            } else {
                dataList.addAll(tempList);
                adapter.notifyDataSetChanged();
            }
        }
        // Runs the refresh deferred in onRefresh, now that isLoading is false.
        if (refreshPending) {
            refreshPending = false;
            onRefresh();
        }
    }

    private void loadData() {
        isLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                tempList = getListDataInThread(pageIndex);
                // Set on the worker thread together with tempList, before the message is sent.
                loadedCount = tempList == null ? 0 : tempList.size();
                sendWhat(1000);
            }
        }).start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 上一页是满页、最后一条可见并且停止滚动时加载下一页
        if (!isLoading && hasLoadMore && loadedCount == getPageSize() && lastVisibleItem == adapter.getCount()
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // lastVisibleItem counts data rows only, so equality with adapter.getCount() means the
            // last data row is on screen. pageIndex advances before the load, so the request asks
            // for the next page.
            pageIndex++;
            loadData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listView.setFirstVisibleItem(firstVisibleItem);
        // Leaves headers and footers out of the count; with first 10, 8 visible, 1 footer and 1
        // header, the result is 16.
        lastVisibleItem = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount() - listView.getHeaderViewsCount();
    }

    /**
     * 刷新：重新加载第一页
     */
    @Override
    public void onRefresh() {
        // 加载中时等这次加载处理完再刷新
        if (isLoading) {
            refreshPending = true;
            return;
        }
        // The page 1 result replaces dataList, and processHandlerMsg sets a fresh adapter.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on header rows only end the refresh state; taps past the data rows, such as on the
        // footer, do nothing.
        if (position < listView.getHeaderViewsCount()) {
            listView.onRefreshComplete();
        } else if (position <= listView.getHeaderViewsCount() + dataList.size() - 1) {
            // Subtracting the header count turns the list position into a dataList index.
            onListItemClick(position - listView.getHeaderViewsCount());
        }
    }

    /**
     * 初始化页面(标题等)，在页面创建时执行
     */
    protected abstract void initPageInfo();

    /**
     * 获取指定页的数据，已在子线程中执行
     *
     * @return 数据列表，请求失败返回null
     */
    protected abstract List<T> getListDataInThread(int pageIndex);

    protected abstract BaseAdapter createAdapter(List<T> list);

    /**
     * 每页数据的个数
     */
    protected abstract int getPageSize();

    /**
     * 点击条目，position不含头部
     */
    protected abstract void onListItemClick(int position);

    protected List<T> getDataList() {
        return dataList;
    }

    protected HHRefreshListView getListView() {
        return listView;
    }
}
