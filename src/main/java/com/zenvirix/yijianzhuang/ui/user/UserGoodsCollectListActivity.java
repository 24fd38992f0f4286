/*
 * Shows a paged list of either the user's collected goods or their browsing footprints, chosen by
 * the intent extra "type", where 1 means collections and any other value means footprints. Pages
 * load on a background thread in getListDataInThread, which signals the UI through handler
 * messages 2 and 3; deletion signals through message 1 or the error path, and processHandlerMsg
 * handles all of them on the UI thread. The top-right "manage" text switches editMode, which shows
 * a bottom bar with select-all and delete. Each row's checked state lives on its model, and the
 * select-all label's text drives selectAllChecked. Deleting joins the checked ids with "|", asks
 * for confirmation, calls the delete API on a new thread, and refreshes on success.
 */
package com.zenvirix.yijianzhuang.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.user.UserCollectGoodsAdapter;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.model.UserGoodsCollectModel;
import com.zenvirix.yijianzhuang.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.List;

/**
 * 商品收藏
 *
 */

public class UserGoodsCollectListActivity extends HHBaseRefreshListViewActivity<UserGoodsCollectModel> implements
		View.OnClickListener {
	private TextView selectAllView, deleteView;
	private UserCollectGoodsAdapter adapter;
	/**
	 * editMode decides what a row tap does: open details, or toggle the row's check.
	 * selectAllChecked is written only by the select-all TextWatcher.
	 */
	private boolean editMode = false, selectAllChecked;
	/**
	 * Holds only the most recently parsed page and is overwritten on every fetch.
	 */
	private List<UserGoodsCollectModel> goods;
	private int type = 1;

	@Override
	protected void initPageInfo() {
		// When the extra is missing, the screen falls back to 1, the collection list.
		type = getIntent().getIntExtra("type", 1);// 1-收藏，2-足迹
		if (1 == type) {
			setTopTitleRes(R.string.product_collection);
		} else {
			setTopTitleRes(R.string.my_footprint);
		}

		// Tapping the empty view puts the page back into the LOADING state.
		getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		}, false);
	}

	@Override
	protected List<UserGoodsCollectModel> getListDataInThread(final int pageIndex) {
		String result ="";
		if (1 == type) {
			result = UserApiUrls.getGoodsCollectionList(
					UserSession.getUserId(getPageContext()), pageIndex);
		} else {
			result = UserApiUrls.getMyTracksList(
					UserSession.getUserId(getPageContext()), pageIndex);
		}
		goods = JsonParseUtils.parseList(UserGoodsCollectModel.class,
				result);
		// Pre-checking new rows only happens for collections with response code 100. For example,
		// with select-all on in edit mode, page 2's 30 new rows arrive already checked, so the
		// "unselect all" label stays true.
		if(1 == type){
			if (100 == ResultCodeParser.getResponseCode(result)) {
				if (pageIndex > 1) {
					if (editMode && selectAllChecked) {
						for (int i = 0; i < goods.size(); i++) {
							goods.get(i).setCheck(true);
						}
					}
				} else {
					if (editMode && selectAllChecked) {
						for (int i = 0; i < goods.size(); i++) {
							goods.get(i).setCheck(true);
						}
					}else {
						// For a first page with select-all off, message 3 resets the label to
						// "select all" because the list is being replaced.
						ResponseUtils.sendHandlerMessage(getHandler(), 3,
								0, "");
					}
				}
			}
		}
		// Code 101 applies to both list types. Message 2 then hides the manage button and shows
		// the no-data state.
		if (101 == ResultCodeParser.getResponseCode(result)) {
			ResponseUtils.sendHandlerMessage(getHandler(), 2,
					0, "");
		}

		return goods;
	}

	@Override
	protected BaseAdapter createAdapter(List<UserGoodsCollectModel> list) {
		// The adapter is built with the current editMode, so a rebuilt adapter keeps showing
		// checkboxes while editing.
		adapter = new UserCollectGoodsAdapter(getPageContext(), list,
				editMode);
		return adapter;
	}

	@Override
	public void initValues() {
		super.initValues();
		DefaultTopViewManager titleView = (DefaultTopViewManager) getViewManager().getTopViewManager();
		// This text also serves as the mode flag: onClick compares it with the "manager" string to
		// decide which way to switch.
		titleView.getMoreTextView().setText(R.string.manager);
		titleView.getMoreTextView().setTextColor(getResources().getColor(R.color.main_color));
		titleView.getMoreLayout().setOnClickListener(this);
		View bottomView = View.inflate(getPageContext(),
				R.layout.view_user_collect_goods_bottom, null);
		selectAllView = findView(
				bottomView, R.id.tv_user_collect_goods_sc_all);
		deleteView = findView(bottomView,
				R.id.tv_user_collect_goods_delete);
		getBaseBottomLayout().addView(bottomView);
		// The bottom bar stays hidden until edit mode is entered.
		getBaseBottomLayout().setVisibility(View.GONE);
	}

	@Override
	public void initListeners() {
		super.initListeners();
		selectAllView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		selectAllView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				selectAllView.removeTextChangedListener(this);
				// Any label other than the "select all" string, such as "unselect all", counts as
				// all selected.
				if (s.toString().equals(getString(R.string.sc_all))) {
					selectAllChecked = false;
				} else {
					selectAllChecked = true;
				}
				selectAllView.addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				// Do nothing
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Do nothing
			}
		});
	}

	@Override
	protected void onListItemClick(int position) {
		// Outside edit mode, a tap opens goods details with request code 0, and an OK result from
		// there triggers onRefresh.
		if (!editMode) {
			Intent intent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
			intent.putExtra("goods_id", getDataList().get(position).getGoods_id());
			intent.putExtra("order_source","1");
			startActivityForResult(intent, 0);
		} else {
			if (getDataList().get(position).isCheck()) {
				getDataList().get(position).setCheck(false);
			} else {
				getDataList().get(position).setCheck(true);
			}
			// Checks are counted over every loaded row. With 30 rows loaded and all 30 checked,
			// the label becomes "unselect all" and selectAllChecked turns true; unchecking one
			// leaves 29, which reverts the label.
			int selectNum = 0;
			for (UserGoodsCollectModel goods : getDataList()) {
				if (goods.isCheck()) {
					selectNum++;
				}
			}
			LogUtils.info("Dev", "selectNum==" + selectNum);
			if (selectNum == getDataList().size()) {
				selectAllView.setText(R.string.unselect_all);
			} else {
				selectAllView.setText(R.string.sc_all);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 0 returning RESULT_OK causes a refresh.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 0:
					// 刷新
					onRefresh();
					break;

				default:
					break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.hh_ll_top_more:
				DefaultTopViewManager titleView = (DefaultTopViewManager) getViewManager().getTopViewManager();
				if (titleView.getMoreTextView().getText().equals(getString(R.string.manager))) {
					editMode = true;
					getBaseBottomLayout().setVisibility(View.VISIBLE);
					titleView.getMoreTextView().setText(R.string.complte);
				} else {
					// Leaving edit mode clears every check and resets the label, which also makes
					// selectAllChecked false through the TextWatcher.
					editMode = false;
					titleView.getMoreTextView().setText(R.string.manager);
					getBaseBottomLayout().setVisibility(View.GONE);
					for (int i = 0; i < getDataList().size(); i++) {
						getDataList().get(i).setCheck(false);
					}
					selectAllView.setText(R.string.sc_all);
				}
				adapter.setIsShowCheck(editMode);
				adapter.notifyDataSetChanged();
				break;
			case R.id.tv_user_collect_goods_sc_all:
				// The current label decides the direction: "select all" checks every row, anything
				// else unchecks them.
				boolean isCheck = false;
				if (selectAllView.getText().toString()
						.equals(getString(R.string.sc_all))) {
					isCheck = true;
					selectAllView.setText(R.string.unselect_all);
				} else {
					selectAllView.setText(R.string.sc_all);
				}
				// Only the rows loaded so far are checked or unchecked. Later pages follow
				// selectAllChecked in getListDataInThread.
				for (int i = 0; i < getDataList().size(); i++) {
					getDataList().get(i).setCheck(isCheck);
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.tv_user_collect_goods_delete:
				// The checked ids are joined with "|"; for example, checked ids 5 and 9 give
				// "5|9". The type picks the collection id or the tracks id.
				String tracksIds ="";

				for (UserGoodsCollectModel model : getDataList()) {
					if (model.isCheck())
						if(TextUtils.isEmpty(tracksIds)) {
							if(type == 1){
								tracksIds = model.getUsergoodscollection_id();
							}else {
								tracksIds = model.getTracks_id();
							}
						} else {
							if(type == 1){
								tracksIds = tracksIds+"|" +model.getUsergoodscollection_id();
							}else {
								tracksIds = tracksIds+"|" +model.getTracks_id();
							}
						}
				}
				// With nothing checked, a hint toast is shown and no request is sent.
				if(TextUtils.isEmpty(tracksIds)){
					TipUtils.getInstance().showToast(getPageContext(),R.string.user_collct_delete_hint);
					break;
				}
				showDeleteConfirm(tracksIds);
				break;
		}
	}

	/**
	 * The confirm button dismisses the dialog and then deletes; the other button only dismisses
	 * it.
	 */
	private void showDeleteConfirm(final String tracksIds) {
		DialogUtils.showConfirmDialog(getPageContext(),
				getString(R.string.quit_delete), new HHDialogListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
						deleteGoods(tracksIds);
					}
				}, new HHDialogListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();

					}
				}, true);
	}

	private void deleteGoods(final String ids) {
		// This progress dialog is dismissed in processHandlerMsg, which dismisses on every message
		// it receives.
		TipUtils.getInstance().showProgressDialog(getPageContext(),
				R.string.watting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = "";
				if(type == 1) {
					result = UserApiUrls.deleteGoodsCollection(
							UserSession.getUserId(getPageContext()), ids);
				}else {
					result = UserApiUrls.deleteMyTracks(
							UserSession.getUserId(getPageContext()), ids);
				}
				int resultCode = ResultCodeParser.getResponseCode(result);
				String message = ResponseUtils.getResponseMessage(result);
				// A code of 100 posts message 1 carrying the server message as obj; any other code
				// goes to the error path.
				if (100 == resultCode) {
					ResponseUtils.sendHandlerMessage(getHandler(), 1, resultCode,
							message);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), resultCode,
							message);
				}
			}
		}).start();
	}

	@Override
	protected int getPageSize() {
		// The base list paging uses 30 rows per page.
		return 30;
	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		// The dismiss runs for list messages 2 and 3 as well, even though no progress dialog is
		// shown for them.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
			// After a successful delete, the screen returns to normal mode, shows the server
			// message, reloads the list, and hides the bottom bar.
			case 1:
				DefaultTopViewManager titleView = (DefaultTopViewManager) getViewManager().getTopViewManager();
				titleView.getMoreTextView().setText(R.string.manager);
				TipUtils.getInstance().showToast(getPageContext(),
						msg.obj.toString());
				onRefresh();
				editMode = false;
				adapter.setIsShowCheck(editMode);
				adapter.notifyDataSetChanged();
				getBaseBottomLayout().setVisibility(View.GONE);
				break;
			case 2:
				((DefaultTopViewManager) getViewManager().getTopViewManager()).getMoreLayout().setVisibility(View.GONE);
				changeLoadState(HHLoadState.NODATA);
				break;
			case 3:
				// selectAllView is assigned in initValues, so it is checked for null before use.
				if (null != selectAllView) {
					selectAllView.setText(R.string.sc_all);
				}
				break;
			case ResponseUtils.MSG_ERROR:
				// 获取数据失败
				if (ResultCodeParser.NET_ERROR == msg.arg1) {
					TipUtils.getInstance().showToast(getPageContext(),
							R.string.hh_net_error);
				} else {
					TipUtils.getInstance().showToast(getPageContext(),
							msg.obj.toString());
				}
				break;
		}
	}
}
