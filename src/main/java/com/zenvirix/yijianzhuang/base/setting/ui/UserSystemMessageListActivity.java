/*
 * Paged list of system messages for the logged-in user. A tap marks a message read, a long press
 * deletes one after confirmation, and the top-bar more button clears all of them.
 * HHBaseRefreshListViewActivity drives loading and paging by calling getListDataInThread with a
 * page index and createAdapter with the list. Each server action runs on a new thread and posts a
 * handler message: 1 for delete, 2 for clear, 3 for read, or MSG_ERROR. processHandlerMsg then
 * applies the result to getDataList() and the adapter on the UI thread.
 */
package com.zenvirix.yijianzhuang.base.setting.ui;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.setting.SettingRequest;
import com.zenvirix.yijianzhuang.base.setting.adapter.SettingMessageAdapter;
import com.zenvirix.yijianzhuang.base.setting.model.UserSystemMessageModel;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.List;

/**
 * @descripiton 系统消息列表
 */
public class UserSystemMessageListActivity extends HHBaseRefreshListViewActivity<UserSystemMessageModel>
		implements View.OnClickListener, AdapterView.OnItemLongClickListener {
	/** 适配器 */
	private SettingMessageAdapter messageAdapter;
	/** 清空所有消息按钮 */
	private TextView clearAllButton;

	@Override
	protected void initPageInfo() {
		setTopTitleRes(R.string.system_message);
		// The cast requires the base page's top view manager to be a DefaultTopViewManager.
		DefaultTopViewManager topViewHelper = (DefaultTopViewManager) getViewManager().getTopViewManager();
		clearAllButton = topViewHelper.getMoreTextView();
		clearAllButton.setText(R.string.clear_all);
		clearAllButton.setTextColor(getResources().getColor(R.color.black_text));
		// It stays hidden until processHandlerMsg finds the list non-empty.
		clearAllButton.setVisibility(View.GONE);
		// The listener sits on the surrounding more layout, so onClick must match hh_ll_top_more
		// rather than the text view's id.
		topViewHelper.getMoreLayout().setOnClickListener(this);
	}

	@Override
	protected int getPageSize() {
		// Returned to the base class as the number of messages per page.
		return 30;
	}

	@Override
	protected List<UserSystemMessageModel> getListDataInThread(int pageIndex) {
		// Runs on a worker thread and parses the raw response into models for the page index
		// supplied by the base class.
		return JsonParseUtils.parseList(UserSystemMessageModel.class,SettingRequest.getSystemList(UserSession.getUserId(getPageContext()), pageIndex));
	}

	@Override
	protected BaseAdapter createAdapter(List<UserSystemMessageModel> list) {
		// The adapter is kept so processHandlerMsg can call notifyDataSetChanged after local edits
		// to the data list.
		messageAdapter = new SettingMessageAdapter(getPageContext(), list);
		return messageAdapter;
	}

	@Override
	protected void onListItemClick(int position) {
		// 已读表示
		markRead(getDataList().get(position).getInfo_id(), position);
	}

	/**
	 * 标识已读
	 * 
	 * @param position
	 */
	private void markRead(final String infoId, final int position) {
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = SettingRequest.editSystemUserMsgState(UserSession.getUserId(getPageContext()), infoId);
				int code = ResultCodeParser.getResponseCode(result);
				String msg = ResponseUtils.getResponseMessage(result);
				switch (code) {
				case 100:
					// 标记成功，更新列表
					ResponseUtils.sendHandlerMessage(getHandler(), 3, position, msg);
					break;
				default:
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
					break;
				}
			}
		}).start();
	}

	@Override
	public void initListeners() {
		super.initListeners();
		getListView().setOnItemLongClickListener(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		boolean isHandle = false;
		// The list position counts header views. Only rows that map to an index from 0 to
		// getDataList().size()-1 are handled, and the index is shifted by the header count before deleting.
		if (position >= getListView().getHeaderViewsCount()
				&& position <= getDataList().size() - 1 + getListView().getHeaderViewsCount()) {
			isHandle = true;
			// Example: with one header and five messages, positions 1 to 5 are accepted and a long
			// press on position 3 deletes data index 2; positions 0 and 6 fall to the else branch.
			confirmDelete(position - getListView().getHeaderViewsCount(), getString(R.string.quit_delete));
		} else {
			isHandle = false;
			// Returning false leaves the long press unconsumed.
			getListView().onRefreshComplete();
		}
		return isHandle;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			if (getDataList() != null && getDataList().size() > 0) {
				// -1 is the sentinel for clear-all, and the dialog is offered only when the list
				// holds at least one message.
				confirmDelete(-1, getString(R.string.quit_clear));
			}
			break;

		default:
			break;
		}
	}

	private void confirmDelete(final int position, String message) {
		DialogUtils.showConfirmDialog(getPageContext(), message,
				new HHDialogListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
						// Real data indexes are never negative, so -1 cannot collide with a
						// single-message delete.
						if (-1 == position) {
							clearAll();
						} else {
							deleteMessage(position);
						}
					}
				}, new HHDialogListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				}, true);
	}

	/**
	 * 删除单条信息
	 * 
	 * @param position
	 */
	private void deleteMessage(final int position) {
		// Id values are read on the UI thread before the worker starts, so the thread does not
		// touch the list itself.
		final String infoId = getDataList().get(position).getInfo_id();
		final String userId = UserSession.getUserId(getPageContext());
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.deleting, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = SettingRequest.deleteSingleSystemUserMsg(infoId, userId);
				int code = ResultCodeParser.getResponseCode(result);
				String msg = ResponseUtils.getResponseMessage(result);
				if (code == 100) {
					Message message = getHandler().obtainMessage();
					message.what = 1;
					message.arg1 = code;
					// The deleted index travels in arg2 because arg1 already carries the result
					// code.
					message.arg2 = position;
					message.obj = msg;
					sendMessage(message);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	/**
	 * 清空所有消息
	 */
	private void clearAll() {
		final String userId = UserSession.getUserId(getPageContext());
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.deleting, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = SettingRequest.emptySystemUserMsg(userId);
				int code = ResultCodeParser.getResponseCode(result);
				String msg = ResponseUtils.getResponseMessage(result);
				if (code == 100) {
					Message message = getHandler().obtainMessage();
					message.what = 2;
					message.arg1 = code;
					message.obj = msg;
					sendMessage(message);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The base class handles the message first; after that the progress dialog is dismissed
		// for every message, including errors.
		super.processHandlerMsg(msg);
		TipUtils.getInstance().dismissProgressDialog();
		// Visibility is decided from the list before this message's change is applied; cases 1 and
		// 2 below hide the button again when the list becomes empty.
		if (getDataList() != null && getDataList().size() > 0) {
			clearAllButton.setVisibility(View.VISIBLE);
		} else {
			clearAllButton.setVisibility(View.GONE);
		}
		switch (msg.what) {
		case 1:
			// 删除某条信息
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// Because arg2 is an int, List.remove(int) removes by index, not by value.
			getDataList().remove(msg.arg2);
			messageAdapter.notifyDataSetChanged();
			// Removing the last message switches the page to its no-data state.
			if (getDataList().size() == 0) {
				changeLoadState(HHLoadState.NODATA);
				clearAllButton.setVisibility(View.GONE);
			}
			break;
		case 2:
			// 清空所有系统消息
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			clearAllButton.setVisibility(View.GONE);
			// Only the view state is switched to empty here; getDataList() is not cleared.
			changeLoadState(HHLoadState.NODATA);
			break;
		case 3:
			// 标记为已读
			getDataList().get(msg.arg1).setIs_read("1");
			messageAdapter.notifyDataSetChanged();
			// 查看消息类型
			getDataList().get(msg.arg1).getType();
			break;
		case ResponseUtils.MSG_ERROR:
			switch (msg.arg1) {
			case ResultCodeParser.NET_ERROR:
				TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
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

}
