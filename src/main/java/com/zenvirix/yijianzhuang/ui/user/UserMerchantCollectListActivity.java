/*
 * Lists the merchants the user has collected, page by page, and lets a long press remove one. The
 * base refresh list calls getListDataInThread with a page index and shows the parsed models
 * through the adapter built in createAdapter. Button clicks inside rows come back through
 * adapterViewClick. Removal goes from a confirm dialog to cancelCollect on a background thread,
 * then to processHandlerMsg, which drops the row whose index arrives in arg1.
 */
package com.zenvirix.yijianzhuang.ui.user;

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
import com.zenvirix.yijianzhuang.adapter.user.UserMerchantCollectListAdapter;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.user.UserMerchantCollectModel;
import com.zenvirix.yijianzhuang.ui.merchant.ShopsMerchantInfoActivity;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.List;

/**
 * 商家收藏列表
 *
 */
public class UserMerchantCollectListActivity extends HHBaseRefreshListViewActivity<UserMerchantCollectModel>
        implements AdapterView.OnItemLongClickListener,AdapterViewClickListener {

    /**
     * Kept so the handler can refresh the list after removing a row.
     */
    private UserMerchantCollectListAdapter adapter;


	@Override
	protected void initPageInfo() {
		setTopTitleRes(R.string.merchant_collect);
		// Tapping the no-data view switches the page back to the LOADING state.
		getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		},false);
	}

	@Override
	protected List<UserMerchantCollectModel> getListDataInThread(int pageIndex) {
		// Runs off the UI thread; pageIndex goes to the server unchanged, and the JSON is parsed
		// straight into models.
		String result = UserApiUrls.getStoreCollectionList(UserSession.getUserId(getPageContext()), pageIndex);
		return JsonParseUtils.parseList(UserMerchantCollectModel.class, result);
	}

	@Override
	public void initListeners() {
		super.initListeners();
		getListView().setOnItemLongClickListener(this);
	}

	@Override
	protected BaseAdapter createAdapter(List<UserMerchantCollectModel> list) {
		adapter = new UserMerchantCollectListAdapter(getPageContext(), list, this);
		return adapter;
	}


	@Override
	protected void onListItemClick(int position) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one because the list view's positions run one row ahead of getDataList(); for
		// example, long-pressing position 3 targets data item 2. Returning true consumes the
		// press.
		showCancelCollectDialog(position - 1);
		return true;
	}

	private void showCancelCollectDialog(final int position) {
		//弹出确认对话框
		DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.quit_cancel),
				new HHDialogListener() {
					@Override
					public void onClick(Dialog confirmDialog, View cView) {
						// The dialog is closed before the request starts.
						confirmDialog.dismiss();
						cancelCollect(position);
					}
				}, new HHDialogListener() {
					@Override
					public void onClick(Dialog cancelDialog, View cView) {
						cancelDialog.dismiss();
					}
				}, true);
	}

	/**
	 * 调取取消收藏接口
	 * @param position 要取消收藏的商家在列表中的位置
	 */
	private void cancelCollect(final int position) {
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Reads the merchant id by position on the request thread.
				String result = OrderApi.cancelMerchantCollect(UserSession.getUserId(getPageContext()),
						getDataList().get(position).getMerchant_id());
				int code = ResultCodeParser.getResponseCode(result);
				String msg = ResponseUtils.getResponseMessage(result);
				if (100 == code) {
					// On success, position travels in arg1 so the handler knows which row to drop.
					ResponseUtils.sendHandlerMessage(getHandler(), 0, position, msg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	public void adapterViewClick(int position, View view) {
		switch(view.getId()){
			case R.id.tv_merchant_list_merchant_into:
				Intent intent = new Intent(getPageContext(), ShopsMerchantInfoActivity.class);
				// position here is used directly as a getDataList() index, without the offset
				// applied for long presses.
				intent.putExtra("merchant_id", getDataList().get(position).getMerchant_id());
				startActivity(intent);
				break;
			default:
				break;
		}
	}

    @Override
	public void processHandlerMsg(Message msg) {
		// super runs first so that base list messages are still handled, then any progress dialog
		// is closed.
		super.processHandlerMsg(msg);
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			// Removes the confirmed row, and switches to the no-data state once the list is empty.
			getDataList().remove(msg.arg1);
			adapter.notifyDataSetChanged();
			if (getDataList() == null || getDataList().size() < 1) {
				changeLoadState(HHLoadState.NODATA);
			}
			break;
		case ResponseUtils.MSG_ERROR:
			// A network error shows the generic network message instead of the server's text.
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
