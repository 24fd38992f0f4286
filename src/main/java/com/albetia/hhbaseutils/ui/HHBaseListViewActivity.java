/*
 * Paged list screen. loadData fetches one page on a background thread through loadPageData, stores
 * it in shared fields and posts message 1000; processHandlerMsg then updates the load state, the
 * footer and the adapter. Page 1, loaded first or after a pull-to-refresh, replaces the whole list
 * with a new adapter. Later pages are fetched when the list comes to rest at its last data row,
 * and are appended. The loading flag lets only one load run at a time, and refreshPending holds
 * back a refresh until the running load has been handled.
 */
package com.albetia.hhbaseutils.ui;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.ViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有Listview的Activity
 */
public abstract class HHBaseListViewActivity<T> extends HHBaseDataActivity implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, HHRefreshListView.OnRefreshListener {

    private SwipeRefreshListView listView;
    private View footerView;
    private BaseAdapter adapter;
    /**
     * Numbering starts at 1. onRefresh resets it to 1, and each load-more increments it before
     * loading.
     */
    private int pageIndex = 1;
    private int lastVisibleIndex = 0;
    /**
     * The item count of the last page fetched, or 0 for a null page. Only a full page, one equal
     * to getPageSize, allows a further load-more and keeps the footer.
     */
    private int loadedCount = 0;
    private boolean loadMoreEnabled = true;
    private boolean refreshEnabled = true;
    private boolean loading = false;
    private boolean refreshPending = false;
    private List<T> dataList;// 总的数据列表
    private List<T> pageData;// 当页的数据列表

    @Override
    public boolean initOnCreate() {
        this.initListConfig();
        return false;
    }

    @Override
    public void onPageLoad() {
        this.loadData();
    }

    @Override
    public View initView() {
        View view = View.inflate(this.getPageContext(), R.layout.hh_activity_listview, null);
        listView = ViewFinder.findView(view, R.id.hh_lv_base);
        return view;
    }

    @Override
    public void initValues() {
        // Both options come from intent extras and default to true when the extra is absent.
        loadMoreEnabled = this.getIntent().getBooleanExtra("load_more", true);
        refreshEnabled = this.getIntent().getBooleanExtra("refresh", true);
    }

    @Override
    public void initListeners() {
        listView.setOnItemClickListener(this);
        if (refreshEnabled) {
            listView.setOnRefreshListener(this);
        }
        listView.setOnScrollListener(this);
    }

    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case 1000:
                // The flag is cleared first, so that the deferred onRefresh at the end of this
                // case can start a new load.
                loading = false;
                // 隐藏刷新和加载更多
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                // 移除底部View
                if (footerView != null && listView.getFooterViewsCount() > 0
                        && this.getPageSize() != loadedCount) {
                    // Example: with a page size of 10, a page 2 that returns 4 items leaves
                    // loadedCount at 4, which differs from 10, so the footer is removed.
                    listView.removeFooterView(footerView);
                }
                // A null page means the load failed and shows the FAILED state. An empty page
                // means there is no data.
                if (pageData == null) {
                    this.changeLoadState(HHLoadState.FAILED);
                } else if (pageData.size() == 0) {
                    if (pageIndex == 1) {
                        this.changeLoadState(HHLoadState.NODATA);
                    } else {
                        // An empty later page only shows a toast. Its loadedCount of 0 also stops
                        // any further load-more.
                        TipUtils.getInstance().showToast(this.getPageContext(), R.string.hh_no_data);
                    }
                } else {
                    this.changeLoadState(HHLoadState.SUCCESS);
                    if (pageIndex == 1) {
                        // On refresh the same list object is cleared and refilled, then a new
                        // adapter is built on it.
                        if (dataList == null) {
                            dataList = new ArrayList<>();
                        } else {
                            dataList.clear();
                        }
                        dataList.addAll(pageData);
                        adapter = this.createAdapter(dataList);
                        // The footer is added only when the first page came back full, load-more
                        // is on and no footer is attached yet. The same inflated footer is reused,
                        // and it is added before setAdapter.
                        if (loadMoreEnabled && loadedCount == this.getPageSize()
                                && listView.getFooterViewsCount() == 0) {
                            if (footerView == null) {
                                footerView = View.inflate(this.getPageContext(), R.layout.hh_include_footer, null);
                            }
                            listView.addFooterView(footerView);
                        }
                        listView.setAdapter(adapter);
                    } else {
                        // Later pages are appended to the list the adapter was built on, so
                        // notifyDataSetChanged is enough to show them.
                        dataList.addAll(pageData);
                        adapter.notifyDataSetChanged();
                    }
                }
                if (refreshPending) {
                    refreshPending = false;
                    // Runs the refresh that was asked for while this load was in progress.
                    onRefresh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh asked for during a load runs once that load has been handled.
        if (loading) {
            refreshPending = true;
            return;
        }
        pageIndex = 1;
        this.loadData();
    }

    /**
     * 获取数据
     */
    private void loadData() {
        if (loading) {
            return;
        }
        // The flag is set on the calling thread before the worker starts, so a second call returns
        // early at once.
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs on a worker thread. pageData and loadedCount are fields that
                // processHandlerMsg reads later on the handler thread. The loading flag keeps a
                // second load from starting until message 1000 has been handled.
                pageData = loadPageData(pageIndex);
                loadedCount = pageData == null ? 0 : pageData.size();
                sendWhat(1000);
            }
        }).start();
    }

    /**
     * 获取指定页的数据
     *
     * @param pageIndex 当前页
     */
    protected abstract List<T> loadPageData(int pageIndex);

    /**
     * 滚动状态改变
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with a page size of 10, a full first page, and lastVisibleIndex equal to an
        // adapter count of 10 when scrolling stops, page 2 is loaded. The adapter count is the
        // data count, excluding header and footer rows.
        if (!loading && loadMoreEnabled && loadedCount == this.getPageSize()
                && lastVisibleIndex == adapter.getCount()
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 添加已经加载完成的判断
            pageIndex++;
            this.loadData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        listView.setFirstVisibleItem(firstVisibleItem);
        // Counts the data rows up to the bottom of the screen. For example, a first item of 0 and
        // 12 visible rows, with one header and one footer, give 10, which matches a 10-item
        // adapter once the last data row is shown.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount()
                - listView.getHeaderViewsCount();
    }

    /**
     * 当按下条目时，开始执行的函数
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on a header ends any refresh. A tap on a data row is shifted by the header count;
        // with one header and 10 items, positions 1 to 10 become 0 to 9. Footer taps fall outside
        // both ranges and are ignored.
        if (position < listView.getHeaderViewsCount()) {
            listView.onRefreshComplete();
        } else if (position <= listView.getHeaderViewsCount() + dataList.size() - 1) {
            this.onItemClicked(position - listView.getHeaderViewsCount());
        }
    }

    /**
     * 初始化Listview 以下方法需要被实现：
     * <p>
     * createAdapter():创建适配器
     */
    protected abstract BaseAdapter createAdapter(List<T> dataList);



    /**
     * 初始化配置文件
     */
    protected abstract void initListConfig();

    /**
     * 返回每一页数据的个数
     *
     * @return 每一页的个数
     */
    protected abstract int getPageSize();

    /**
     * 当条目被点击的时候发生的操作
     *
     * @param position 当前被点击的条目
     */
    protected abstract void onItemClicked(int position);

    /**
     * 获取数据
     */
    protected List<T> getDataList() {
        // Returns the list the adapter shows, not a copy. It is null until a first page with items
        // has arrived.
        return dataList;
    }

}
