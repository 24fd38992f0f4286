/*
 * Paged list of the current user's collected workers, fetched 30 per page through the base
 * refresh-list activity. Tapping a row opens the worker's detail screen for a result, and any
 * RESULT_OK reply reloads the list. A long press asks for confirmation, then a background request
 * removes the collection entry. The outcome comes back through processHandlerMsg, which either
 * drops the row locally or refreshes the whole list when it was the last one.
 */
package com.zenvirix.yijianzhuang.ui.construction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.construction.ConstructionCollectAdapter;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.model.construction.ConstrutionCollectListModel;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.List;

/**
 * 收藏的工人列表
 */
public class UserConstructionCollectListActivity extends
		HHBaseRefreshListViewActivity<ConstrutionCollectListModel> implements AdapterView.OnItemLongClickListener {
	/**
	 * Kept so processHandlerMsg can call notifyDataSetChanged after removing a row.
	 */
	private ConstructionCollectAdapter adapter;

	@Override
	protected void initPageInfo() {
		setTopTitleRes(R.string.construction_collect);
		// 添加默认空页面
		getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the empty-state view sets the state to LOADING, which retries
						// the load.
						changeLoadState(HHLoadState.LOADING);
					}
				}, false);

	}

	// 设置数据并加载
	@Override
	protected List getListDataInThread(int pageIndex) {
		// Runs off the UI thread. The page index is sent as a string together with the session
		// user id, and the JSON reply is parsed into list models.
		return JsonParseUtils.parseList(
				ConstrutionCollectListModel.class,
				UserApiUrls.getUserConstructionCollectionList(UserSession
						.getUserId(getPageContext()), pageIndex + ""));
	}

	@Override
	protected BaseAdapter createAdapter(List list) {
		adapter = new ConstructionCollectAdapter(getPageContext(), list);
		return adapter;
	}

	@Override
	public void initListeners() {
		super.initListeners();
		getListView().setOnItemLongClickListener(this);
	}

	@Override
	protected void onListItemClick(int position) {
		Intent intent = new Intent(getPageContext(), UserWorkerPersonInfoActivity.class);
		// The worker's construction_id is passed so the detail screen can load that worker.
		intent.putExtra("construction_id", getDataList().get(position).getConstruction_id());
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every RESULT_OK reply reloads the list from the start, whatever the request code; the
		// default branch matches request code 1.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:// 取消收藏返回刷新界面
				onRefresh();
				break;

			default://如有其他刷新的话
				onRefresh();
				break;
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		confirmCancelCollect(position);
		// Returning true consumes the long press, so no item click also fires for it.
		return true;
	}

	public void confirmCancelCollect(final int position) {
		DialogUtils.showConfirmDialog(getPageContext(),
				getString(R.string.cancel_colltect_hint), new HHDialogListener() {
					
					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
						// One is subtracted from the long-click position before it is used as an
						// index into getDataList(); for example, a long press at position 3
						// removes the entry at index 2.
						cancelCollect(position - 1);
					}
				}, new HHDialogListener() {
					
					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				}, true);
	}

	private void cancelCollect(final int position) {
		// The progress dialog stays up until processHandlerMsg dismisses it, which happens for
		// every message that arrives.
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The construction_id is read from the data list on the worker thread, using the
				// already-shifted index, and "1" is sent as the edit flag.
				String json = UserApiUrls.editUserConstructionCollection(
						UserSession.getUserId(getPageContext()), getDataList().get(
								position).getConstruction_id(), "1");
				int code = ResultCodeParser.getResponseCode(json);
				String msg = ResponseUtils.getResponseMessage(json);
				// Both 100 and 103 count as success. The index goes in arg1 so that the handler
				// can remove that row, and every other code goes out as an error message.
				if (103 == code || 100 == code) {
					ResponseUtils.sendHandlerMessage(getHandler(), 0, position, msg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	@Override
	protected int getPageSize() {
		// Each page requests 30 entries.
		return 30;
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The base class handles its own messages first; this method then reacts to what 0 and
		// MSG_ERROR.
		super.processHandlerMsg(msg);
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			// With more than one item, only the cancelled row is removed and the adapter is
			// notified. When it was the last item, a full refresh runs instead so that the empty
			// state can appear.
			if (getDataList().size() > 1) {
				getDataList().remove(msg.arg1);
				adapter.notifyDataSetChanged();
			} else {
				onRefresh();
			}
			break;
		case ResponseUtils.MSG_ERROR:
			// Network failures show the generic network-error text. Any other failure shows the
			// server's message.
			if (ResultCodeParser.NET_ERROR == msg.arg1) {
				TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
			} else {
				TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			}
			break;

		default:
			break;
		}
	}
}
