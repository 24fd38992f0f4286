/*
 * Shows a paged, two-column list of goods from the server, filtered by search keywords or a class
 * id and ordered by a sort code. onPageLoad starts requestGoods on a worker thread, which stores
 * the parsed page in shared fields and posts message 0. processHandlerMsg then hands that message
 * to handleGoodsResult on the handler thread, which replaces or appends goodsList and adds or
 * removes the load-more footer. Tab clicks change sortType or filterId and restart from page 1
 * through onRefresh. Scrolling to the end after a full page of 30 raises pageIndex and loads the
 * next page. pageGoods, loadedCount and homeGoodsModel are written by the worker and read later by
 * the handler.
 */
package com.zenvirix.yijianzhuang.ui.main;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.adapter.HHMultiItemRowListAdapter;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.shops.ShopsGoodsListAdapter;
import com.zenvirix.yijianzhuang.api.RequestBuilder;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.dialog.WorkerTypePopup;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsClassListModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsListModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsHomeGoodsListModel;
import com.zenvirix.yijianzhuang.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopsSearchGoodsActivity;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

public class MainSearchGoodsListActivity extends HHBaseDataActivity
		implements OnClickListener, OnScrollListener, HHRefreshListView.OnRefreshListener {

	private HHRefreshListView listView;
	private TextView complexTab, scoreTab, saleNumTab, priceTab, classifyTab;
	private WorkerTypePopup classPopup;
	/**
	 * Latest page from the server; set to null before each parse and filled only when the response
	 * code is 100.
	 */
	private List<ShopsGoodsListModel> pageGoods;
	/**
	 * Goods from every page loaded since the last page-1 result; it backs the adapter, and
	 * openGoodsInfo indexes into it by position.
	 */
	private List<ShopsGoodsListModel> goodsList;

	private HHMultiItemRowListAdapter adapter;

	/**
	 * One-based page number sent with each request; onRefresh resets it to 1 and load-more raises
	 * it by one.
	 */
	private int pageIndex = 1;
	/**
	 * Size of the last successful page; exactly 30 counts as a full page, meaning more may follow.
	 */
	private int loadedCount = 0;
	/**
	 * sortType holds codes "0" to "4" as handled in updateSortTabs; filterId is the class or
	 * module id sent as the filter, "0" when none applies.
	 */
	private String sortType, filterId;
	private View footerView;
	private ArrayList<ShopsGoodsClassListModel> classList;
	/**
	 * Keeps the "all" entry from being added to classList more than once.
	 */
	private boolean allClassPending = true;
	/**
	 * Position just past the visible data rows, computed in onScroll without header and footer
	 * views.
	 */
	private int lastVisibleItem = 0;
	/**
	 * Stops a second load-more request from starting until handleGoodsResult clears it.
	 */
	private boolean loadingMore = false;
	private ShopsHomeGoodsListModel homeGoodsModel;

	@Override
	public boolean initOnCreate() {
		// Requests start with sort code "1".
		sortType = "1";
		String keyWords = getIntent().getStringExtra("key_words");
		// Without keywords, the default title bar is replaced by a back button, a search box and
		// the sort tabs; with keywords, only a shortened title is shown and there is no filter.
		if (TextUtils.isEmpty(keyWords)) {
			getBaseTopLayout().removeAllViews();
			View topView = View.inflate(getPageContext(),
					R.layout.view_shops_goods_list_top, null);
			ImageView ivBack = findView(topView,
					R.id.iv_shops_goods_list_top_back);
			TextView tvSearch = findView(topView,
					R.id.tv_shops_goods_list_top_search);
			ivBack.setOnClickListener(this);
			tvSearch.setOnClickListener(this);
			getBaseTopLayout().setOrientation(LinearLayout.VERTICAL);
			getBaseTopLayout().addView(topView);
			initSortTabs();
		} else {
			// For example, a 20-character keyword becomes its first 14 characters plus "...".
			if(keyWords.length() > 15) {
				keyWords = keyWords.substring(0, 14) + "...";
			}
			setTopTitle(keyWords);
			filterId = "0";
		}

		// Tapping the no-data view only switches the page back to the loading state.
		getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA, new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		}, false);
		return false;
	}

	@Override
	public void onPageLoad() {
		requestGoods();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.shops_activity_base_refresh_listview, null);
		listView = findView(view, R.id.lv_goods_list);
		return view;
	}

	@Override
	public void initValues() {

	}

	@Override
	public void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
	}

	// 初始化排序tab
	private void initSortTabs() {
		View itemView = View.inflate(getPageContext(),
				R.layout.shops_view_goods_list, null);
		getBaseTopLayout().addView(itemView);
		complexTab = findView(itemView, R.id.tv_goods_list_complex);
		scoreTab = findView(itemView, R.id.tv_goods_list_score);
		saleNumTab = findView(itemView, R.id.tv_goods_list_sale_num);
		LinearLayout priceLayout = findView(itemView,
				R.id.ll_goods_list_price);
		priceTab = findView(itemView, R.id.tv_goods_list_price);
		classifyTab = findView(itemView, R.id.tv_goods_list_classify);

		complexTab.setTextColor(getResources().getColor(R.color.main_color));
		complexTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
				R.drawable.shape_shops_list_line_orange);
		saleNumTab.setTextColor(getResources().getColor(R.color.black_text));
		saleNumTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
				R.drawable.shape_shops_list_line_white);
		priceTab.setTextColor(getResources().getColor(R.color.black_text));
		priceTab.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.goods_list_price,
				R.drawable.shape_shops_list_line_white);
		// 若是从分类进入则tab显示不同
		String type = getIntent().getStringExtra("type");
		// For types "3" and "4" the two tab labels swap. scoreTab gets the classify text and a
		// down arrow and opens the class popup, while classifyTab shows the score text. The filter
		// comes from module_id.
		if ("3".equals(type) || "4".equals(type)) {
			filterId = getIntent().getStringExtra("module_id");
			classifyTab.setText(getString(R.string.goods_score));
			scoreTab.setText(getString(R.string.goods_classify));

			scoreTab.setCompoundDrawablePadding(DensityUtils.dip2px(
					getPageContext(), 0));
			scoreTab.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.goods_arrow_down,
					R.drawable.shape_shops_list_line_white);

		} else {
			// Otherwise a passed class_id becomes the filter and its class_name labels
			// classifyTab; with no class_id the filter is "0".
			if (!TextUtils
					.isEmpty(getIntent().getStringExtra("class_id"))) {
				filterId = getIntent().getStringExtra("class_id");
				classifyTab
						.setText(getIntent().getStringExtra("class_name"));
			} else {
				filterId = "0";
				classifyTab.setText(getString(R.string.goods_classify));
			}
			scoreTab.setText(getString(R.string.goods_score));
		}
		complexTab.setOnClickListener(this);
		classifyTab.setOnClickListener(this);
		saleNumTab.setOnClickListener(this);
		priceLayout.setOnClickListener(this);
		scoreTab.setOnClickListener(this);
	}

	// 滑动监听
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when the last page was full (30 items), no load is running and the list
		// has been scrolled to the adapter's last entry, and only once scrolling stops.
		if (loadedCount == 30 && !loadingMore
				&& lastVisibleItem == adapter.getCount()) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				loadingMore = true;
				pageIndex++;
				onPageLoad();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: firstVisibleItem 20, 13 visible rows, one header and one footer give 20 + 13 -
		// 1 - 1 = 31, which is compared with adapter.getCount().
		lastVisibleItem = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		// A page-1 result makes handleGoodsResult replace goodsList and build a new adapter.
		pageIndex = 1;
		onPageLoad();
	}

	/************** 接口请求 ****************/

	// 请求商品列表
	private void requestGoods() {
		// Keywords are read from the intent again on every request; an absent value is sent as an
		// empty string.
		String keyWords=getIntent().getStringExtra("key_words");
		if(TextUtils.isEmpty(keyWords)){
			keyWords="";
		}
		final String searchWords=keyWords;
		// sortType, filterId and pageIndex are read when the thread runs, so a change made before
		// that is included in the request.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = RequestBuilder.getGoodsList(searchWords, sortType,
						"0", filterId, pageIndex);
				// The wrapper model is parsed whatever the code is. It supplies the page's goods
				// and the class list used later for types "3" and "4".
				homeGoodsModel = JsonParseUtils.parseModel(
						ShopsHomeGoodsListModel.class, json);
				int code = ResultCodeParser.getResponseCode(json);
				// The page list and loadedCount are reassigned only on code 100; otherwise the
				// page list is cleared.
				pageGoods = null;
				if (100 == code) {
					pageGoods = homeGoodsModel.getGoods_list();
					loadedCount = pageGoods == null ? 0 : pageGoods.size();
				}
				// Message 0 carries the response code in arg1 and is routed to handleGoodsResult
				// by processHandlerMsg.
				Message msg = obtainMessage();
				msg.what = 0;
				msg.arg1 = code;
				sendMessage(msg);
			}
		}).start();
	}

	private class GoodsItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			openGoodsInfo(position);
		}
	}

	/********** 数据处理 *********************************************/

	// 处理商品列表
	private void handleGoodsResult(int code) {
		// Clearing the flag here lets the next scroll to the end start another load-more.
		loadingMore = false;
		if(listView != null) {
			listView.onRefreshComplete();
		}

		// The footer stays only while the latest loaded page held exactly 30 items.
		if (footerView != null && listView.getFooterViewsCount() > 0) {
			if (loadedCount != 30) {
				listView.removeFooterView(footerView);
			}
		}

		// A null page means the code was not 100. On page 1, code 101 shows no data and any other
		// code shows failure; on later pages a network-error toast is shown.
		if (pageGoods == null) {
			if (pageIndex == 1) {
				if (code == 101) {
					changeLoadState(HHLoadState.NODATA);
				} else {
					changeLoadState(HHLoadState.FAILED);
				}

			} else {
				TipUtils.getInstance().showToast(getPageContext(),
						R.string.hh_net_error);

			}
		} else {
			// An empty page shows no data on page 1 and a "no more data" toast on later pages.
			if (pageGoods.size() == 0) {
				if (pageIndex == 1) {
					changeLoadState(HHLoadState.NODATA);
				} else {
					TipUtils.getInstance().showToast(getPageContext(),
							R.string.no_more_data);
				}
			} else {
				// Page 1 replaces the whole list and installs a fresh adapter with 2 items per row
				// and 10dp spacing, adding the footer if the page was full.
				if (pageIndex == 1) {
					changeLoadState(HHLoadState.SUCCESS);

					if (goodsList == null) {
						goodsList = new ArrayList<>();
					} else {
						goodsList.clear();
					}
					goodsList.addAll(pageGoods);
					if (loadedCount == 30
							&& listView.getFooterViewsCount() == 0) {
						if (footerView == null) {
							footerView = View.inflate(getPageContext(),
									R.layout.hh_include_footer, null);
						}
						listView.addFooterView(footerView);
					}

					ShopsGoodsListAdapter sgla=new ShopsGoodsListAdapter(getPageContext(), goodsList);
					adapter = new HHMultiItemRowListAdapter(getPageContext(), sgla, 2,  DensityUtils.dip2px(getPageContext(), 10),new GoodsItemClickListener());
					listView.setAdapter(adapter);


				} else {
					// Later pages append to the existing list and only notify the adapter.
					goodsList.addAll(pageGoods);
					adapter.notifyDataSetChanged();
				}

				// 分类
				String type = getIntent().getStringExtra("type");
				// For types "3" and "4", the class list is taken once from the first non-empty
				// result. An "all" entry carrying module_id is put at index 0, which the popup
				// handler treats as position 0.
				if (("3".equals(type) || "4".equals(type)) && allClassPending) {
					classList = homeGoodsModel.getClass_list();
					ShopsGoodsClassListModel classModel = new ShopsGoodsClassListModel();
					classModel.setClass_id(getIntent().getStringExtra(
							"module_id"));
					classModel.setClass_name(getString(R.string.goods_all));
					classList.add(0, classModel);
					allClassPending = false;
				}
			}
		}
	}

	private void updateSortTabs(String type) {
		// The switch reads the sortType field, not the argument. type only decides whether
		// classifyTab or scoreTab stands for score sorting, since their labels swap for types "3"
		// and "4".
		switch (sortType) {
		case "0": // 综合
			complexTab
					.setTextColor(getResources().getColor(R.color.main_color));
			complexTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.shape_shops_list_line_orange);
			saleNumTab.setTextColor(getResources()
					.getColor(R.color.black_text));
			saleNumTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.shape_shops_list_line_white);
			priceTab.setTextColor(getResources().getColor(R.color.black_text));
			priceTab.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.goods_list_price,
					R.drawable.shape_shops_list_line_white);
			if ("3".equals(type) || "4".equals(type)) {
				classifyTab.setTextColor(getResources().getColor(
						R.color.black_text));
				classifyTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_white);
			} else {
				scoreTab.setTextColor(getResources()
						.getColor(R.color.black_text));
				scoreTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_white);

			}
			break;
		case "1": // 销量
			complexTab
					.setTextColor(getResources().getColor(R.color.black_text));
			complexTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.shape_shops_list_line_white);
			saleNumTab
					.setTextColor(getResources().getColor(R.color.main_color));
			saleNumTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.shape_shops_list_line_orange);
			priceTab.setTextColor(getResources().getColor(R.color.black_text));
			priceTab.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.goods_list_price,
					R.drawable.shape_shops_list_line_white);
			if ("3".equals(type) || "4".equals(type)) {
				classifyTab.setTextColor(getResources().getColor(
						R.color.black_text));
				classifyTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_white);
			} else {
				scoreTab.setTextColor(getResources()
						.getColor(R.color.black_text));
				scoreTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_white);
			}
			break;
		case "2": // 评分
			complexTab
					.setTextColor(getResources().getColor(R.color.black_text));
			complexTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.shape_shops_list_line_white);
			saleNumTab.setTextColor(getResources()
					.getColor(R.color.black_text));
			saleNumTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.shape_shops_list_line_white);
			priceTab.setTextColor(getResources().getColor(R.color.black_text));
			priceTab.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.goods_list_price,
					R.drawable.shape_shops_list_line_white);
			if ("3".equals(type) || "4".equals(type)) {
				classifyTab
						.setTextColor(getResources().getColor(R.color.main_color));
				classifyTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_orange);
			} else {
				scoreTab.setTextColor(getResources()
						.getColor(R.color.main_color));
				scoreTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_orange);
			}
			break;
		// Price tabs use their own arrow icons: descending for "3", ascending for "4".
		case "3": // 价格降序
			complexTab
					.setTextColor(getResources().getColor(R.color.black_text));
			complexTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.shape_shops_list_line_white);
			saleNumTab.setTextColor(getResources()
					.getColor(R.color.black_text));
			saleNumTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.shape_shops_list_line_white);
			priceTab.setTextColor(getResources().getColor(R.color.main_color));
			priceTab.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.goods_list_price_desc,
					R.drawable.shape_shops_list_line_orange);
			if ("3".equals(type) || "4".equals(type)) {
				classifyTab.setTextColor(getResources().getColor(
						R.color.black_text));
				classifyTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_white);
			} else {
				scoreTab.setTextColor(getResources()
						.getColor(R.color.black_text));
				scoreTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_white);
			}
			break;
		case "4": // 价格升序
			complexTab
					.setTextColor(getResources().getColor(R.color.black_text));
			complexTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.shape_shops_list_line_white);
			saleNumTab.setTextColor(getResources()
					.getColor(R.color.black_text));
			saleNumTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.shape_shops_list_line_white);
			priceTab.setTextColor(getResources().getColor(R.color.main_color));
			priceTab.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.goods_list_price_asc,
					R.drawable.shape_shops_list_line_orange);
			if ("3".equals(type) || "4".equals(type)) {
				classifyTab.setTextColor(getResources().getColor(
						R.color.black_text));
				classifyTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_white);
			} else {
				scoreTab.setTextColor(getResources()
						.getColor(R.color.black_text));
				scoreTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_white);
			}
			break;
		default:
			break;
		}

		// The progress dialog stays up until processHandlerMsg dismisses it when the reload's
		// message arrives.
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading,
				false);
		onRefresh();
	}

	private void openGoodsInfo(int position) {
		Intent intent = new Intent(getPageContext(),
				ShopsGoodsInfoActivity.class);
		intent.putExtra("goods_id", goodsList.get(position)
				.getGoods_id());
		// order_source is "2" when the page was opened with type "1", and "1" otherwise.
		intent.putExtra("order_source", "1".equals(getIntent().getStringExtra(
				"type")) ? "2" : "1");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		String type = getIntent().getStringExtra("type");
		switch (v.getId()) {
		case R.id.iv_shops_goods_list_top_back:
			finish();
			break;
		case R.id.tv_shops_goods_list_top_search:
			Intent intent = new Intent(getPageContext(),
					ShopsSearchGoodsActivity.class);
			intent.putExtra("type", "51");
			startActivity(intent);
			break;
		case R.id.tv_goods_list_complex:
			// 综合
			sortType = "0";
			updateSortTabs(type);
			break;
		case R.id.tv_goods_list_sale_num:
			// 销量
			sortType = "1";
			updateSortTabs(type);
			break;
		case R.id.tv_goods_list_score:
			// 分类或评分
			if ("3".equals(type) || "4".equals(type)) {
				if (classList == null || classList.size() == 0) {
					return;
				}
				if (classPopup == null) {
					classPopup = new WorkerTypePopup(getPageContext());
				}
				classPopup.setTypeData(getPageContext(), classList, "1",
						new AdapterViewClickListener() {
							@Override
							public void adapterViewClick(int position, View v) {
								// The chosen entry's id becomes the filter. Index 0 restores the
								// classify label; other names of 3 or more characters are cut to 2
								// plus "...", so a 5-character name shows its first 2 characters
								// and "...".
								filterId = classList.get(position).getId();
								if (position == 0) {
									scoreTab.setText(getString(R.string.goods_classify));
								} else {
									String text=classList.get(position).getName();
									if(text.length() >= 3) {
										text = text.substring(0, 2) + "...";
									}
									scoreTab.setText(text);
								}
								classPopup.dismiss();
								TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading,
										false);
								onRefresh();
							}
						});
				classPopup.showAsDropDown(getBaseTopLayout(), 0, 0);
			} else {
				// 评分
				sortType = "2";
				updateSortTabs(type);
			}
			break;
		case R.id.ll_goods_list_price:
			// 价格
			if ("4".equals(sortType)) {
				sortType = "3";
			} else {
				sortType = "4";
			}
			updateSortTabs(type);
			break;
		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The progress dialog is dismissed for every message, including errors and goods results.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case ResponseUtils.MSG_ERROR:
			switch (msg.arg1) {
			case ResultCodeParser.NET_ERROR:
				TipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;

			default:
				TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
				break;
			}
			break;
		case 0: // 商品
			handleGoodsResult(msg.arg1);
			break;
		default:
			break;
		}
	}

}
