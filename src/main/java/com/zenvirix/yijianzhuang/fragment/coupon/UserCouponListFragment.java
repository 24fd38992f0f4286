package com.zenvirix.yijianzhuang.fragment.coupon;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.frag.HHBaseRefreshListViewFragement;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.main.UserCouponListAdapter;
import com.zenvirix.yijianzhuang.api.CouponApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.main.UserCouponModel;
import com.zenvirix.yijianzhuang.model.main.UserCouponNumModel;
import com.zenvirix.yijianzhuang.ui.main.UserCouponListActivity;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠卷列表Fragment
 *
 */
public class UserCouponListFragment extends HHBaseRefreshListViewFragement<UserCouponModel>
		implements AdapterView.OnItemLongClickListener, AdapterViewClickListener {
	private UserCouponListAdapter couponAdapter;
	private UserCouponNumModel couponNumModel;
	private List<UserCouponModel> couponList = new ArrayList<>();
	private String couponState;
	private int resultCode;

	@Override
	protected void initData() {
		getBaseTopLayout().removeAllViews();
		setTopTitleRes(R.string.coupon);
		getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		}, false);
	}

	@Override
	protected List<UserCouponModel> requestData(int pageIndex) {
		couponState = getArguments().getString("state");
		String userID = getArguments().getString("user_id");
		String jsonString = CouponApi.getUsableCouponList("-1", "0", couponState, pageIndex, userID);
		resultCode = ResultCodeParser.getResponseCode(jsonString);
		if (100 == resultCode) {
			couponNumModel = JsonParseUtils.parseModel(UserCouponNumModel.class, jsonString);
			couponList = couponNumModel.getRelation_list();
		} else if (101 == resultCode) {
			couponList = new ArrayList<>();
		}
		return couponList;
	}

	@Override
	protected BaseAdapter createAdapter(List<UserCouponModel> list) {
		couponAdapter = new UserCouponListAdapter(getPageContext(), list, getArguments().getString("state"), this);
		return couponAdapter;
	}

	@Override
	protected int getTotalCount() {
		return 30;
	}

	@Override
	public void initListeners() {
		super.initListeners();
		// 设置列表item长点击监听
		getListView().setOnItemLongClickListener(this);
	}

	@Override
	protected void onItemSelected(int position) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= getListView().getHeaderViewsCount()
				&& position <= getDataList().size() - 1 + getListView().getHeaderViewsCount()) {
			final int realPosition = position - getListView().getHeaderViewsCount();
			DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.ucl_sure_delete),
					new HHDialogListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
							deleteCoupon(realPosition);
						}
					}, new HHDialogListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					}, true);
		} else {
			getListView().onRefreshComplete();
		}
		return true;
	}

	/**
	 * 删除优惠卷
	 */
	private void deleteCoupon(final int index) {
		final String couponID = getDataList().get(index).getRelation_id();
		final String userID = UserSession.getUserId(getPageContext());
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.deleting, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String jsonString = CouponApi.deleteCoupon(userID, couponID);
				int code = ResultCodeParser.getResponseCode(jsonString);
				String msg = ResponseUtils.getResponseMessage(jsonString);
				if (code == 100) {
					Message handlerMsg = getHandler().obtainMessage();
					handlerMsg.what = 0;
					handlerMsg.arg2 = index;
					handlerMsg.obj = msg;
					sendMessage(handlerMsg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			onRefresh();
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
		case 1000:
			if (100 != resultCode) {
				switch (couponState) {
				case "1":
					((UserCouponListActivity) (getActivity())).setCouponCounts("0", "", "");
					break;
				case "2":
					((UserCouponListActivity) (getActivity())).setCouponCounts("", "0", "");
					break;
				case "3":
					((UserCouponListActivity) (getActivity())).setCouponCounts("", "", "0");
					break;
				default:
					break;
				}
			} else {
				if (couponNumModel != null) {
					((UserCouponListActivity) (getActivity())).setCouponCounts(couponNumModel.getNotuse_num(),
							couponNumModel.getUse_num(), couponNumModel.getExpired_num());
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void adapterViewClick(int position, View absListView) {
		String state = getArguments().getString("state");
		switch (state) {
		case "5":
            break;
		case "1":
			break;
		default:
			break;
		}
	}

}
