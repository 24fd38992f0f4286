/*
 * Declares paging and scroll fields for a generic list fragment that takes scroll, item-click and
 * pull-to-refresh callbacks; paging starts at page 1 with more data assumed.
 */
package com.albetia.hhbaseutils.frag;

import android.widget.AbsListView;
import android.widget.AdapterView;

import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;

/**
 * 页面基类
 *
 */
public abstract class HHBaseListViewFragement<T> extends HHBaseDataFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, HHRefreshListView.OnRefreshListener {
	private int pageNum=1;
	private int lastVisibleItem=0;
	private int itemCount=0;
	private boolean hasMore=true;
	private boolean canRefresh=true;

}
