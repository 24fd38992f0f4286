/*
 * Shows goods in a two-column, pull-to-refresh list that loads page by page, with tabs for sort
 * order and a category filter. The request inputs are shared fields: orderType, classId and
 * pageIndex are set up in initOnCreate and initSortTabs, and the tabs, the category popup and the
 * category picker change them and then call onRefresh. loadGoods copies those fields, fetches and
 * parses on a worker thread, and posts the result tagged with a sequence number. processHandlerMsg
 * drops every reply that is not the newest and passes the page to handleGoodsResult, which
 * replaces or extends goodsList and manages the footer. A page of exactly 30 items is taken to
 * mean more may follow, and intent types "3" and "4" swap the roles of the classify and score
 * tabs.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.dialog.WorkerTypePopup;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsClassListModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsListModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsHomeGoodsListModel;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表页面
 * 
 */
public class ShopsGoodsListActivity extends HHBaseDataActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, HHRefreshListView.OnRefreshListener {

	/** 综合排序 */
	private TextView complexTab;
	/** 评分排序 */
	private TextView scoreTab;
	/** 销量排序 */
	private TextView saleNumTab;
	/** 价格排序 */
	private TextView priceTab;
	/** 商品分类 */
	private TextView classifyTab;

	/**
	 * Pull-to-refresh list. This activity listens to both its refresh and its scroll events, and
	 * it gets the footer and the multi-column adapter built in handleGoodsResult.
	 */
	private HHRefreshListView refreshListView;
	/** 商品适配器 */
	private HHMultiItemRowListAdapter goodsAdapter;
	/** 商品列表 */
	private List<ShopsGoodsListModel> goodsList;
	/** 商品和分类页面返回对象 */
	private ShopsHomeGoodsListModel homeGoodsData;
	/** 分页加载商品数据 */
	private List<ShopsGoodsListModel> loadedGoods;
	/** 排序方式 */
	private String orderType;
	/** 当前页码 */
	private int pageIndex = 1;
	/**
	 * Loading footer, inflated once and attached only while the last page held 30 items, so it
	 * shows only when another page may exist.
	 */
	private View footerView;
	/** 上一页的数量 */
	private int lastPageSize = 0;
	/** 最后一项的位置 */
	private int lastVisibleIndex = 0;
	/** 从分类跳转过来的分类ID */
	private String classId;
	/** 分类集合 */
	private ArrayList<ShopsGoodsClassListModel> classList;
	/** 分类弹出框 */
	private WorkerTypePopup classPopup;
	/** 分类是否添加全部项 --则只需在第一次请求时添加 */
	private boolean needsAllOption = true;
	/** 最新一次请求的序号 */
	private int loadSeq = 0;
	/** 是否有请求正在进行 */
	private boolean isLoading = false;

	/**
	 * Sets up the header and the starting classId before any load. With no key_words extra, the
	 * default title bar is replaced by a custom bar with back and search buttons plus the sort
	 * tabs, and initSortTabs chooses classId. With key words, only a title is shown and classId
	 * comes from the block below, because no tabs exist in that mode.
	 */
	@Override
	public boolean initOnCreate() {
		// 排序方式，1-销量，2-评分，3-价格逆序，4-价格顺序，0-综合排序
		orderType = "1";
		String keyWords = getIntent().getStringExtra("key_words");
		if (TextUtils.isEmpty(keyWords)) {
			getBaseTopLayout().removeAllViews();
			View topView = View.inflate(getPageContext(),
					R.layout.view_shops_goods_list_top, null);
			ImageView backImageView = findView(topView,
					R.id.iv_shops_goods_list_top_back);
			TextView searchImageView = findView(topView,
					R.id.tv_shops_goods_list_top_search);
			backImageView.setOnClickListener(this);
			searchImageView.setOnClickListener(this);
			getBaseTopLayout().setOrientation(LinearLayout.VERTICAL);
			getBaseTopLayout().addView(topView);

			initSortTabs();
		} else {
			// Titles longer than 15 characters are cut to their first 14 plus an ellipsis, so a
			// 20-character keyword shows 14 characters and "...".
			if (keyWords.length() > 15) {
				keyWords = keyWords.substring(0, 14) + "...";
			}
			setTopTitle(keyWords);
			classId = "0";
		}
		// Same classId rule as initSortTabs: types "3" and "4" filter by module_id, otherwise
		// class_id is used if present, else "0".
		if (!TextUtils.isEmpty(keyWords)) {

			String type = getIntent().getStringExtra("type");
			if ("3".equals(type) || "4".equals(type)) {
				classId = getIntent().getStringExtra("module_id");
			} else if (!TextUtils.isEmpty(getIntent().getStringExtra("class_id"))) {
				classId = getIntent().getStringExtra("class_id");
			} else {
				classId = "0";
			}

		}

		return false;
	}

	/**
	 * Entry point for every fetch. onRefresh and the scroll pager set pageIndex first and then
	 * call here.
	 */
	@Override
	public void onPageLoad() {
		loadGoods();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.shops_activity_base_refresh_listview, null);
		refreshListView = findView(view, R.id.lv_goods_list);
		return view;
	}

	@Override
	public void initValues() {
	}

	@Override
	public void initListeners() {
		// Refresh events go to onRefresh, which reloads page 1. Scroll events go to onScroll and
		// onScrollStateChanged, which drive paging.
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnScrollListener(this);
	}
	/** 初始化排序项 */
	private void initSortTabs() {
		// Adds the sort bar below the custom top bar. The tab fields are set only here, so they
		// stay null in keyword mode, where no tab exists to be clicked.
		View view = View.inflate(getPageContext(), R.layout.shops_view_goods_list, null);
		getBaseTopLayout().addView(view);
		
		complexTab = findView(view, R.id.tv_goods_list_complex);
		scoreTab = findView(view,
				R.id.tv_goods_list_score);
		saleNumTab = findView(view,
				R.id.tv_goods_list_sale_num);
		LinearLayout priceLayout = findView(view,
				R.id.ll_goods_list_price);
		priceTab = findView(view,
				R.id.tv_goods_list_price);
		classifyTab = findView(view, R.id.tv_goods_list_classify);

		// Starting look: the complex tab gets main_color and the orange underline, and the sales
		// and price tabs are black with a white underline.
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
		String type = getIntent().getStringExtra("type");
		// Types "3" and "4" swap the two tabs' texts. classifyTab becomes the score-sort tab,
		// scoreTab becomes the category drop-down with a down arrow, and the filter starts at
		// module_id. onClick and updateSortTabs follow the same swap.
		if ("3".equals(type) || "4".equals(type)) {
			classId = getIntent().getStringExtra("module_id");
			classifyTab.setText(getString(R.string.goods_score));
			scoreTab.setText(getString(R.string.goods_classify));
			scoreTab.setCompoundDrawablePadding(DensityUtils.dip2px(getPageContext(),
					0.0f));
			scoreTab.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.goods_arrow_down,
					R.drawable.shape_shops_list_line_white);
		} else if (!TextUtils.isEmpty(getIntent().getStringExtra("class_id"))) {
			// A category passed in by the caller is shown on the classify tab and filters the list
			// from the first load.
			classId = getIntent().getStringExtra("class_id");
			classifyTab.setText(getIntent().getStringExtra("class_name"));
			scoreTab.setText(getString(R.string.goods_score));
		} else {
			classId = "0";
			classifyTab.setText(getString(R.string.goods_classify));
			scoreTab.setText(getString(R.string.goods_score));
		}
		complexTab.setOnClickListener(this);
		classifyTab.setOnClickListener(this);
		saleNumTab.setOnClickListener(this);
		priceLayout.setOnClickListener(this);
		scoreTab.setOnClickListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when all of these hold: no request is in flight, the last page
		// was full (30 items), the last visible row reaches the adapter's count, and scrolling has
		// stopped. lastPageSize is tested before goodsAdapter, so the adapter is never read before
		// a first full page has built it. Example: after a 30-item first page, scrolling to the
		// end and letting go raises pageIndex from 1 to 2 and fetches that page.
		if (!isLoading && (lastPageSize == 30) && (lastVisibleIndex == goodsAdapter.getCount())
				&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
			pageIndex++;
			onPageLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		refreshListView.setFirstVisibleItem(firstVisibleItem);
		// Position just past the last visible data row, with header and footer views left out.
		// Example: first=8, visible=7, one header and one footer gives 13, which equals the
		// adapter count once the last data row and the footer are on screen.
		lastVisibleIndex = firstVisibleItem + visibleItemCount
				- refreshListView.getHeaderViewsCount() - refreshListView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes handleGoodsResult replace the list instead of appending to it.
		pageIndex = 1;
		onPageLoad();
	}
	/** 加载商品信息 */
	private void loadGoods() {
		// A missing key word is sent as an empty string.
		String keyWord = getIntent().getStringExtra("key_words");
		if(TextUtils.isEmpty(keyWord)){
			keyWord = "";
		}
		final String keyWords = keyWord;
		final String type = getIntent().getStringExtra("type");
		final String merchantId = getIntent().getStringExtra("merchant_id");
		final String userId = UserSession.getUserId(getPageContext());
		// Each request gets a new number. processHandlerMsg ignores replies whose number is no
		// longer the latest, so a slow reply for an old sort or filter cannot overwrite a newer
		// one.
		final int seq = ++loadSeq;
		// Page, sort and class are copied now, so the worker sends the values current at call time
		// even if the user changes them before it runs.
		final int page = pageIndex;
		final String order = orderType;
		final String cls = classId;
		// Blocks scroll paging until the newest reply clears the flag in processHandlerMsg.
		isLoading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread. The message carries what 0, the response code in arg1,
				// the sequence number in arg2 and the parsed model in obj.
				String json = OrderApi.getGoodsList(keyWords,userId , order, type,
						merchantId, cls,page);
				// The parsed result is passed to the main thread in the handler message.
				ShopsHomeGoodsListModel data = JsonParseUtils
						.parseModel(ShopsHomeGoodsListModel.class, json);
				int code = ResultCodeParser.getResponseCode(json);
				Message msg = obtainMessage();
				msg.what = 0;
				msg.arg1 = code;
				msg.arg2 = seq;
				msg.obj = data;
				sendMessage(msg);
			}
		}).start();
	}

	/** 处理商品请求结果 */
	private void handleGoodsResult(int code) {
		// Runs only for the newest reply, so pageIndex still holds the page that was requested,
		// and loadedGoods and lastPageSize were set just before the call. The first step ends any
		// pull-to-refresh animation.
		if (refreshListView != null) {
			refreshListView.onRefreshComplete();
		}
		// A page with anything other than 30 items means nothing more can load, so the footer
		// comes off.
		if (footerView != null && refreshListView.getFooterViewsCount() > 0
				&& lastPageSize != 30) {
			refreshListView.removeFooterView(footerView);
		}
		// Null means no goods list came back. On page 1, code 101 is shown as the no-data state
		// and any other code as a failure. On later pages the current list stays and only a toast
		// appears.
		if (loadedGoods == null) {
			if (pageIndex == 1) {
				if(code==101){
					changeLoadState(HHLoadState.NODATA);
				}else{
					changeLoadState(HHLoadState.FAILED);	
				}
				
			} else {
				TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
			}
		} else if (loadedGoods.size() == 0) {
			// An empty list is the no-data state on page 1. On a later page it means the end was
			// reached.
			if (pageIndex == 1) {
				changeLoadState(HHLoadState.NODATA);
			} else {
				TipUtils.getInstance().showToast(getPageContext(), R.string.no_more_data);
			}
		} else {
			// Page 1 rebuilds everything: the list is cleared and refilled, the footer is added if
			// the page was full, and a new adapter is set. Later pages append to goodsList and
			// only notify the existing adapter.
			if (pageIndex == 1) {
				changeLoadState(HHLoadState.SUCCESS);
				if (goodsList == null) {
					goodsList = new ArrayList<ShopsGoodsListModel>();
				} else {
					goodsList.clear();
				}
				goodsList.addAll(loadedGoods);
				// The footer-count check keeps the footer from being added twice.
				if (lastPageSize == 30
						&& refreshListView.getFooterViewsCount() == 0) {
					if (footerView == null) {
						footerView = View.inflate(getPageContext(),
								R.layout.hh_include_footer, null);
					}
					refreshListView.addFooterView(footerView);
				}

				ShopsGoodsListAdapter listAdapter = new ShopsGoodsListAdapter(
						getPageContext(), goodsList);
				// Wraps the item adapter so two goods share each row, with 10dp spacing. Item
				// clicks go to GoodsItemClickListener.
				goodsAdapter = new HHMultiItemRowListAdapter(getPageContext(),
						listAdapter, 2,
						DensityUtils.dip2px(getPageContext(), 10.0f),
						new GoodsItemClickListener());
				refreshListView.setAdapter(goodsAdapter);
			} else {
				// goodsList and goodsAdapter already exist here, because paging past page 1 needs
				// a full first page, which builds them.
				goodsList.addAll(loadedGoods);
				goodsAdapter.notifyDataSetChanged();
			}
			
			String type = getIntent().getStringExtra("type");
			//类型为3、4时，需获取分类数据
			if("3".equals(type) || "4".equals(type)){
				// For types "3" and "4", the category list is built once, from the first
				// successful reply. An "all" entry carrying module_id is inserted at index 0 of
				// the reply's own class list. Clearing needsAllOption stops later replies from
				// inserting it again. The score tab's popup reads this list.
				if(needsAllOption){
					classList = homeGoodsData.getClass_list();
					ShopsGoodsClassListModel model = new ShopsGoodsClassListModel();
					model.setClass_id(getIntent().getStringExtra("module_id"));
					model.setClass_name(getString(R.string.goods_all));
					classList.add(0, model);
					needsAllOption = false;
				}
			}
			
		}
	}

	/** 更新商品排序顺序 */
	private void updateSortTabs(String type) {
		/**排序方式，1-销量，2-评分，3-价格逆序，4-价格顺序，0-综合排序*/
		switch (orderType) {
			// Restyles the tabs from orderType; the type argument only chooses which tab stands
			// for score sorting. The active tab gets main_color and the orange underline, and the
			// others get black with a white underline.
			case "0":
				complexTab.setTextColor(getResources().getColor(
						R.color.main_color));
				complexTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_orange);
				saleNumTab.setTextColor(getResources().getColor(
						R.color.black_text));
				saleNumTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_white);
				priceTab.setTextColor(getResources().getColor(
						R.color.black_text));
				priceTab.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.goods_list_price,
						R.drawable.shape_shops_list_line_white);
				// For types "3" and "4" the score slot is classifyTab, so that tab is reset here;
				// otherwise scoreTab is reset.
				if ("3".equals(type) || "4".equals(type)) {
					classifyTab.setTextColor(getResources().getColor(
							R.color.black_text));
					classifyTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							R.drawable.shape_shops_list_line_white);
				} else {
					scoreTab.setTextColor(getResources().getColor(
							R.color.black_text));
					scoreTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							R.drawable.shape_shops_list_line_white);
				}
				break;
			case "1":
				complexTab.setTextColor(getResources().getColor(
						R.color.black_text));
				complexTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_white);
				saleNumTab.setTextColor(getResources().getColor(
						R.color.main_color));
				saleNumTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_orange);
				priceTab.setTextColor(getResources().getColor(
						R.color.black_text));
				priceTab.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.goods_list_price,
						R.drawable.shape_shops_list_line_white);
				if ("3".equals(type) || "4".equals(type)) {
					classifyTab.setTextColor(getResources().getColor(
							R.color.black_text));
					classifyTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							R.drawable.shape_shops_list_line_white);
				} else {
					scoreTab.setTextColor(getResources().getColor(
							R.color.black_text));
					scoreTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							R.drawable.shape_shops_list_line_white);
				}
				break;
			case "2":
				complexTab.setTextColor(getResources().getColor(
						R.color.black_text));
				complexTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_white);
				saleNumTab.setTextColor(getResources().getColor(
						R.color.black_text));
				saleNumTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_white);
				priceTab.setTextColor(getResources().getColor(
						R.color.black_text));
				priceTab.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.goods_list_price,
						R.drawable.shape_shops_list_line_white);
				if ("3".equals(type) || "4".equals(type)) {
					classifyTab.setTextColor(getResources().getColor(
							R.color.main_color));
					classifyTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							R.drawable.shape_shops_list_line_orange);
				} else {
					scoreTab.setTextColor(getResources().getColor(
							R.color.main_color));
					scoreTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							R.drawable.shape_shops_list_line_orange);
				}
				break;
			// Price orders highlight the price tab and change its arrow icon: "3" shows the
			// descending icon and "4" the ascending one.
			case "3":
				complexTab.setTextColor(getResources().getColor(
						R.color.black_text));
				complexTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_white);
				saleNumTab.setTextColor(getResources().getColor(
						R.color.black_text));
				saleNumTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_white);
				priceTab.setTextColor(getResources().getColor(
						R.color.main_color));
				priceTab.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.goods_list_price_desc,
						R.drawable.shape_shops_list_line_orange);
				if ("3".equals(type) || "4".equals(type)) {
					classifyTab.setTextColor(getResources().getColor(
							R.color.black_text));
					classifyTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							R.drawable.shape_shops_list_line_white);
				} else {
					scoreTab.setTextColor(getResources().getColor(
							R.color.black_text));
					scoreTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							R.drawable.shape_shops_list_line_white);
				}
				break;
			case "4":
				complexTab.setTextColor(getResources().getColor(
						R.color.black_text));
				complexTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_white);
				saleNumTab.setTextColor(getResources().getColor(
						R.color.black_text));
				saleNumTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.shape_shops_list_line_white);
				priceTab.setTextColor(getResources().getColor(
						R.color.main_color));
				priceTab.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.goods_list_price_asc,
						R.drawable.shape_shops_list_line_orange);
				if ("3".equals(type) || "4".equals(type)) {
					classifyTab.setTextColor(getResources().getColor(
							R.color.black_text));
					classifyTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							R.drawable.shape_shops_list_line_white);
				} else {
					scoreTab.setTextColor(getResources().getColor(
							R.color.black_text));
					scoreTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							R.drawable.shape_shops_list_line_white);
				}
				break;
			// Any other orderType leaves the tabs unchanged, but the list still reloads below.
			default:
				break;
		}
		// Every sort change shows a blocking progress dialog and reloads from page 1.
		// processHandlerMsg closes the dialog when a reply arrives.
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading, false);
		onRefresh();
	}
	/** 跳转至商品详情页 */
	private void openGoodsDetail(int itemPosition) {
		// The click position is used directly as an index into goodsList. order_source is "2" when
		// the page was opened with type "1", and "1" for any other type, including none.
		Intent intent = new Intent(getPageContext(),ShopsGoodsInfoActivity.class);
		intent.putExtra("goods_id",goodsList.get(itemPosition).getGoods_id());
		intent.putExtra("order_source", ("1".equals(getIntent().getStringExtra("type"))?"2":"1"));
		startActivity(intent);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only a confirmed result. Request code 10 is the category picker started from the
		// classify tab in onClick.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				//分类
				case 10:
					if(data!=null){
						ShopsGoodsClassListModel classInfo = (ShopsGoodsClassListModel) data.getSerializableExtra("classModel");
						classId = classInfo.getClass_id();
						String  className = classInfo.getClass_name();
						// Names longer than 4 characters are cut to 3 plus an ellipsis, so a
						// 6-character name shows its first 3 and "...".
						if(className.length()>4){
							className = className.substring(0,3)+"...";
						}
						classifyTab.setText(className);
						// A new category restarts from page 1 behind a progress dialog.
						TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading, false);
						onRefresh();
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// type sets the tab roles. For "3" and "4", the classify tab sorts by score and the score
		// tab opens the category popup. For other types it is the other way round.
		String type = getIntent().getStringExtra("type");
		switch (v.getId()) {
			case R.id.iv_shops_goods_list_top_back:
				finish();
				break;
			case R.id.tv_shops_goods_list_top_search:
				// Passes the current classId, merchant_id and this page's type, as mainType, to
				// the search page.
				Intent intent = new Intent(getPageContext(),ShopsSearchGoodsActivity.class);
				intent.putExtra("mainType", getIntent().getStringExtra("type"));
				intent.putExtra("class_id", classId);
				intent.putExtra("merchant_id", getIntent().getStringExtra("merchant_id"));
				startActivity(intent);
				break;
			case R.id.tv_goods_list_complex:
				orderType = "0";
				updateSortTabs(type);
				break;
			case R.id.tv_goods_list_classify:
				/**类型为3、4时，此处执行评分排序*/
				if("3".equals(type) || "4".equals(type)){
					orderType = "2";
					updateSortTabs(type);
					return;
				}
				// For other types, the category is picked on a separate page. Its choice comes
				// back through onActivityResult with request code 10.
				Intent classIntent = new Intent(getPageContext(),
						ShopsGoodsClassActivity.class);
				classIntent.putExtra("merchant_id", "0");
				classIntent.putExtra("from", "1");
				startActivityForResult(classIntent, 10);
				break;
			case R.id.tv_goods_list_sale_num:
				orderType = "1";
				updateSortTabs(type);

				break;
			case R.id.ll_goods_list_price:
				// Price toggles: from "4" it goes to "3", and from any other order it goes to "4".
				// The first tap therefore shows the ascending icon, and the next tap flips it.
				if("4".equals(orderType)){
					orderType = "3";
				}else{
					orderType = "4";
				}
				updateSortTabs(type);
				break;
			case R.id.tv_goods_list_score:
				
				/**类型不为3、4时，此处执行评分排序*/
				if (!("3".equals(type) || "4".equals(type))) {
					orderType = "2";
					updateSortTabs(type);
					return;
				}
				
				//类型为3、4时，此处弹出分类选择
				if (classList == null || classList.size() ==0) {
					// Nothing to show until a successful load for type "3" or "4" has filled
					// classList.
					return;
				}
				// The popup is created once and reused. Its data and click handler are set again
				// on each tap.
				if(classPopup==null){
					classPopup = new WorkerTypePopup(getPageContext());
				}
				classPopup.setTypeData(getPageContext(),classList, "1", new AdapterViewClickListener() {
					@Override
					public void adapterViewClick(int position, View view) {
						classId = classList.get(position).getId();
						// Position 0 is the inserted "all" entry, so its label resets to the plain
						// category text.
						if(position == 0){
							scoreTab.setText(getString(R.string.goods_classify));
						}else{
							String  className = classList.get(position).getName();
							// Names of 3 or more characters are cut to 2 plus an ellipsis, so a
							// 5-character name shows its first 2 and "...".
							if(className.length()>=3){
								className = className.substring(0,2)+"...";
							}
							scoreTab.setText(className);
						}
						classPopup.dismiss();
						// Choosing a category reloads from page 1 behind a progress dialog.
						TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading, false);
						onRefresh();
					}
				});
				classPopup.showAsDropDown(getBaseTopLayout(),0,0);
				break;
			default:
				break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Closes the progress dialog from a sort or filter change on any message.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
			case 0:
				// Only the latest request is handled; results of older requests are dropped.
				if (msg.arg2 != loadSeq) {
					break;
				}
				// Only the newest reply clears the flag, so paging stays blocked while a newer
				// request is still out.
				isLoading = false;
				homeGoodsData = (ShopsHomeGoodsListModel) msg.obj;
				// A missing model and a missing goods list both become null. handleGoodsResult
				// then treats the load as failed or empty, depending on the code.
				loadedGoods = homeGoodsData == null ? null : homeGoodsData.getGoods_list();
				// A null goods list counts as a page size of 0, so no further paging is triggered.
				lastPageSize = loadedGoods == null ? 0 : loadedGoods.size();
				handleGoodsResult(msg.arg1);
				break;
			// Error messages carry a code in arg1. For any code other than a network error, obj
			// holds the text to show.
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
			default:
				break;
		}
	}

	/** 点击商品列表项时进入商品详情 */
	private class GoodsItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			openGoodsDetail(position);

		}
	}
}
