/*
 * A pull-to-refresh list. A header inflated in the constructor sits hidden above the list behind a
 * negative top padding, and touch moves lower it while the list is at its top. Releasing past the
 * header's full height starts a refresh and calls the listener; onRefreshComplete hides the header
 * again. The owner must feed setFirstVisibleItem from a scroll listener, because the touch logic
 * reads that value.
 */
package com.albetia.hhbaseutils.view.refreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;

/**
 * 下拉刷新的ListView：列表在顶部时下拉，超过头部高度松开后刷新。
 * 头部View在构造时加入，所以getHeaderViewsCount()至少为1。
 */
public class HHRefreshListView extends ListView {

    /**
     * 刷新监听
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private View headerView;
    private TextView stateView;
    private int headerHeight;
    private int firstVisibleItem = 0;
    /**
     * Y where the pull began, or -1 while no pull is being tracked.
     */
    private int downY = -1;
    private boolean refreshing = false;
    private OnRefreshListener onRefreshListener;

    public HHRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = View.inflate(context, R.layout.hh_include_refresh_header, null);
        stateView = headerView.findViewById(R.id.hh_tv_refresh_state);
        // UNSPECIFIED on both axes gives the header's natural height before it is attached.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        setHeaderTop(-headerHeight);
        addHeaderView(headerView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * 由OnScrollListener传入第一个可见条目，只有在顶部时才能下拉
     */
    public void setFirstVisibleItem(int firstVisibleItem) {
        this.firstVisibleItem = firstVisibleItem;
    }

    /**
     * 刷新结束，隐藏头部
     */
    public void onRefreshComplete() {
        refreshing = false;
        stateView.setText(R.string.hh_pull_to_refresh);
        setHeaderTop(-headerHeight);
    }

    private void setHeaderTop(int top) {
        headerView.setPadding(0, top, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onRefreshListener != null && !refreshing) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Tracking starts only when the touch begins with the list at its top;
                    // otherwise downY is -1.
                    downY = firstVisibleItem == 0 ? (int) ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Lets a gesture that has scrolled up to the top start a pull from there.
                    if (downY < 0 && firstVisibleItem == 0) {
                        downY = (int) ev.getY();
                    }
                    // The header moves by half the finger travel. Dragging 240px with a 100px
                    // header gives a distance of 120, a top padding of 20 and the release text.
                    int distance = downY < 0 ? 0 : ((int) ev.getY() - downY) / 2;
                    if (distance > 0) {
                        setHeaderTop(distance - headerHeight);
                        stateView.setText(distance > headerHeight ? R.string.hh_release_to_refresh : R.string.hh_pull_to_refresh);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A positive top padding means the last move passed the header height, so a
                    // refresh starts with the header fully shown at padding 0.
                    if (downY >= 0 && headerView.getPaddingTop() > 0) {
                        refreshing = true;
                        stateView.setText(R.string.hh_refreshing);
                        setHeaderTop(0);
                        onRefreshListener.onRefresh();
                    } else {
                        setHeaderTop(-headerHeight);
                    }
                    downY = -1;
                    break;
                default:
                    break;
            }
        }
        // Every event is passed on, so the list keeps its normal scrolling and clicking.
        return super.onTouchEvent(ev);
    }
}
