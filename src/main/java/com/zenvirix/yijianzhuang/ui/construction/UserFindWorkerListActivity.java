/*
 * Paged "find worker" screen with sort buttons and a job-type filter above a pull-to-refresh list.
 * loadWorkers fetches one page on a worker thread into fetchedWorkers, using the shared fields
 * pageNumber, sortType and jobTypeId. It then posts what 0 with the response code, and
 * processHandlerMsg hands that to refreshWorkerList to replace or extend the list. pageItemCount
 * equal to 30 means a full page arrived, which keeps the "more" footer and lets scrolling to the
 * bottom fetch the next page. Job types are loaded on the first tap of the type button and then
 * cached for a dropdown popup.
 */
package com.zenvirix.yijianzhuang.ui.construction;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.construction.WorkerListAdapter;
import com.zenvirix.yijianzhuang.api.JobTypeApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.base.setting.view.MyRadioGroup;
import com.zenvirix.yijianzhuang.dialog.WorkerTypePopup;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.construction.WorkerListModel;
import com.zenvirix.yijianzhuang.model.entering.JobTypeListModel;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 找工人列表
 */
public class UserFindWorkerListActivity extends HHBaseDataActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		HHRefreshListView.OnRefreshListener, MyRadioGroup.OnCheckedChangeListener {

	/**
	 * 工人类型
	 */
	private List<JobTypeListModel> jobTypes;
	/**
	 * 工人列表
	 */
	private List<WorkerListModel> workers;
	/**
	 * Radio group holding the sort buttons; its changes arrive in onCheckedChanged.
	 */
	private MyRadioGroup filterGroup;
	private RadioButton jobTypeButton;
	/**
	 * Created on the first call to showJobTypePopup and reused afterwards.
	 */
	private WorkerTypePopup jobTypePopup;
	/**
	 * Holds the most recently fetched page; null means the last request did not return code 100.
	 */
	private List<WorkerListModel> fetchedWorkers = new ArrayList<WorkerListModel>();
	private HHRefreshListView listView;
	/**
	 * Inflated once, then added or removed as full or partial pages arrive.
	 */
	private View footerView;
	private WorkerListAdapter workerAdapter;

	/**
	 * pageNumber starts at 1; pageItemCount holds the size of the last page fetched (0 while the
	 * next page loads) and decides whether more pages exist.
	 */
	private int pageNumber = 1, pageItemCount = 0, lastVisibleIndex = 0;
	/**
	 * The default "0" for both sends no sort and the "all types" id, matching the entry that
	 * showJobTypePopup prepends.
	 */
	private String sortType = "0", jobTypeId = "0";

	@Override
	public boolean initOnCreate() {
		setTopTitleRes(R.string.find_worker);
		initFilterBar();
		getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		}, false);
		// Returning false leaves the first load to the base class, which then calls onPageLoad.
		return false;
	}

	@Override
	public void onPageLoad() {
		loadWorkers();
	}

	private void loadWorkers() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = UserApiUrls.getConstructionExtendList(pageNumber+ "", sortType, jobTypeId);
				int code = ResultCodeParser.getResponseCode(json);
				if (100 == code) {
					fetchedWorkers = JsonParseUtils.parseList(
							WorkerListModel.class, json);
					// On code 100 the page is parsed and its size recorded. Any other code sets
					// the page to null and leaves pageItemCount unchanged.
					pageItemCount = fetchedWorkers == null ? 0
							: fetchedWorkers.size();
				} else {
					fetchedWorkers = null;
				}
				ResponseUtils.sendHandlerMessage(getHandler(), 0, code, "");
			}
		}).start();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_user_refresh,
				null);
		listView = findView(view, R.id.lv_find_worker_list);
		return view;
	}

	@Override
	public void initValues() {

	}

	private void initFilterBar() {
		View view = View.inflate(getPageContext(), R.layout.activity_find_worker_top,
				null);
		// The filter bar is stacked vertically under the existing top layout.
		getBaseTopLayout().setOrientation(LinearLayout.VERTICAL);
		getBaseTopLayout().addView(view);
		filterGroup = findView(view, R.id.rg_find_worker);
		jobTypeButton = findView(view, R.id.rb_find_worker_type);
		filterGroup.setOnCheckedChangeListener(this);
		jobTypeButton.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(MyRadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_find_worker_sale_num:
			// "2" sorts by sales count and "1" by score; each change reloads from the first page.
			sortType = "2";
			pageNumber = 1;
			changeLoadState(HHLoadState.LOADING);
			break;
		case R.id.rb_find_worker_score:
			sortType = "1";
			pageNumber = 1;
			changeLoadState(HHLoadState.LOADING);
			break;
		default:
			break;
		}
	}

	@Override
	public void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The first tap fetches job types, and the popup opens when they arrive. Later taps open
		// the cached list directly.
		case R.id.rb_find_worker_type:
			if (jobTypes != null && jobTypes.size() > 0) {
				showJobTypePopup();
			} else {
				loadJobTypes();
			}
			break;
		default:
			break;
		}
	}

	private void refreshWorkerList(int code) {
		if (listView != null) {
			// The pull-to-refresh indicator is stopped before any result is applied.
			listView.onRefreshComplete();
		}
		// The footer is dropped whenever the latest page is not exactly 30 items, for example 12,
		// which signals the last page.
		if (footerView != null && listView.getFooterViewsCount() > 0
				&& pageItemCount != 30) {
			listView.removeFooterView(footerView);
		}
		if (fetchedWorkers == null) {
			// A failed first page shows the empty view for code 101 and the failure view
			// otherwise. A failed later page only shows a toast and keeps the rows already loaded.
			if (pageNumber == 1) {
				if (code == 101) {
					changeLoadState(HHLoadState.NODATA);
				} else {
					changeLoadState(HHLoadState.FAILED);
				}
			} else {
				TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
			}
		} else {
			if (fetchedWorkers.size() == 0) {// 说明已经没有更多数据了
				if (pageNumber == 1) {
					changeLoadState(HHLoadState.NODATA);
				} else {
					TipUtils.getInstance().showToast(getPageContext(), R.string.no_more_data);
				}
			} else {
				// Page 1 replaces the list and builds a new adapter, adding the footer when the
				// page is full. Later pages append to the list. For example, 30 items then 12
				// items gives 42 rows with no footer.
				if (pageNumber == 1) {
					changeLoadState(HHLoadState.SUCCESS);
					if (workers == null) {
						workers = new ArrayList<WorkerListModel>();
					} else {
						workers.clear();
					}
					workers.addAll(fetchedWorkers);
					if (pageItemCount == 30 && listView.getFooterViewsCount() == 0) {
						if (footerView == null) {
							footerView = View.inflate(getPageContext(),
									R.layout.hh_include_footer, null);
						}
						listView.addFooterView(footerView);
					}
					workerAdapter = new WorkerListAdapter(getPageContext(), workers);
					listView.setAdapter(workerAdapter);
				} else {
					workers.addAll(fetchedWorkers);
					workerAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void loadJobTypes() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = JobTypeApi.getJobTypeList();
				int code = ResultCodeParser.getResponseCode(json);
				if (100 == code) {
					jobTypes = JsonParseUtils.parseList(
							JobTypeListModel.class, json);
				} 
				String msg = ResponseUtils.getResponseMessage(json);
				ResponseUtils.sendHandlerMessage(getHandler(), 1, code, msg);
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are shifted down by one before indexing workers. Any shifted index at or past
		// workers.size() is ignored.
		if (position - 1 >= workers.size()) {
			return;
		}
		Intent intent = new Intent(getPageContext(), UserWorkerPersonInfoActivity.class);
		intent.putExtra("construction_id", workers.get(position - 1).getConstruction_id());
		startActivity(intent);
	}

	private void showJobTypePopup() {
		// The "all types" entry (id "0", chosen) is inserted into jobTypes only when the popup is
		// first created, so it is never added twice.
		if (jobTypePopup == null) {
			jobTypePopup = new WorkerTypePopup(getPageContext());
			JobTypeListModel type = new JobTypeListModel();
			type.setIs_choose("1");
			type.setWork_type_id("0");
			type.setWork_type_name(getString(R.string.all_type));
			jobTypes.add(0, type);
		}
		jobTypePopup.setTypeData(getPageContext(), jobTypes, "1",
				

				new AdapterViewClickListener() {

					@Override
					public void adapterViewClick(int position, View view) {
						// Exactly the tapped entry is marked chosen ("1") and all others "0", so
						// the popup shows a single selection.
						for (int i = 0; i < jobTypes.size(); i++) {
							if (position == i) {
								jobTypes.get(i).setIs_choose("1");
							} else {
								jobTypes.get(i).setIs_choose("0");
							}
						}
						jobTypeButton.setText(jobTypes.get(position).getName());
						jobTypeId = jobTypes.get(position).getId();
						// A new type restarts paging from page 1 and triggers a reload through the
						// LOADING state.
						pageNumber = 1;
						changeLoadState(HHLoadState.LOADING);
						if (fetchedWorkers != null) {
							fetchedWorkers.clear();
						}
						jobTypePopup.dismiss();
					}

				});
		jobTypePopup.showAsDropDown(getBaseTopLayout(), 0, 0);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case 0:// 加载工人信息
			// SUCCESS is set first; refreshWorkerList may then replace it with NODATA or FAILED.
			changeLoadState(HHLoadState.SUCCESS);
			refreshWorkerList(msg.arg1);
			break;
		case 1:// 加载工人类别
			// Job types that load successfully open the popup at once. Failures toast either the
			// network-error text or the server message.
			if (100 == msg.arg1) {
				showJobTypePopup();
			} else if (ResultCodeParser.NET_ERROR == msg.arg1) {
				TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
			} else {
				TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			}
			break;
		case ResponseUtils.MSG_ERROR:// 请求失败
			if (101 == msg.arg1) {
				changeLoadState(HHLoadState.NODATA);
			} else {
				changeLoadState(HHLoadState.FAILED);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 directly with the current sort and type, without going
		// through the LOADING state.
		pageNumber = 1;
		onPageLoad();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when the last page was full (30), the last visible row equals
		// the adapter count, and scrolling has stopped. Setting pageItemCount to 0 blocks repeat
		// triggers until the response sets it again.
		if (pageItemCount == 30) {
			if (lastVisibleIndex == workerAdapter.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				pageNumber++;
				pageItemCount = 0;
				onPageLoad();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Header and footer rows are left out of the count. For example, first 0, visible 10, one
		// header and one footer give 8.
		lastVisibleIndex = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}
}
