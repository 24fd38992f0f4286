/*
 * Shows the shopping cart page and acts as the view for ShopsCartPresenter. Clicks from the title
 * bar, the bottom bars and both list adapters become presenter calls, and the presenter reports
 * back through the ShopsCartView methods, which refresh lists, totals, check icons and the manage
 * mode. The presenter is created and attached in initOnCreate and detached in onDestroy. The cart
 * is requested on page load and again on each resume while a user is logged in.
 */
package com.zenvirix.yijianzhuang.base.shopscart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.shopscart.view.ShopsCartView;
import com.zenvirix.yijianzhuang.base.shopscart.model.bean.ShopCarMerchantGoodsBean;
import com.zenvirix.yijianzhuang.base.shopscart.model.bean.ShopCartMerchantBean;
import com.zenvirix.yijianzhuang.base.shopscart.presenter.ShopsCartPresenter;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.imp.BaseCallBack;
import com.zenvirix.yijianzhuang.ui.merchant.ShopsMerchantInfoActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopsShopCartOrderConfirmActivity;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.ArrayList;

/**
 * 购物车
 * 
 */
public class ShopsCartFragment extends HHBaseDataFragment implements View.OnClickListener,
		ShopCartGoodsAdapter.GoodsClickCallback, ShopsCartView, AdapterViewClickListener {

	private HHAtMostListView cartListView;
	/**
	 * Only one of normalBottomLayout and editBottomLayout is visible at a time, chosen by
	 * updateMerchantCount.
	 */
	private LinearLayout invalidGoodsLayout, normalBottomLayout, editBottomLayout;
	private HHAtMostListView invalidGoodsListView;
	private TextView invalidCountView, invalidClearView, settleView, deleteView, numAndMoneyView;
	/**
	 * Its tag holds the select-all state read in onClick: 1 means not all checked, 0 means all
	 * checked.
	 */
	private ImageView checkAllView;
	/**
	 * The title bar's more text; its current text also serves as the manage mode read in onClick.
	 */
	private TextView manageButton;
	private ShopCartMerchantAdapter merchantAdapter;
	private ShopsCartPresenter presenter;

	@Override
	public boolean initOnCreate() {
		// title
		setTopTitleRes(R.string.sc_shop_car);
		DefaultTopViewManager titleBar = (DefaultTopViewManager) getViewManager().getTopViewManager();
		titleBar.setTopBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.main_color));
		titleBar.getTitleTextView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
		// load
		getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		}, false);
		// presenter
		presenter = new ShopsCartPresenter();
		presenter.attachView(this);
		return false;
	}

	@Override
	public void onPageLoad() {
		presenter.loadShopCart(UserSession.getUserId(getPageContext()));
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.sc_activity_shop_car, null);
		// 购物车
		cartListView = findView(view, R.id.lv_sc_shop_car);
		// 失效商品
		invalidGoodsLayout = findView(view, R.id.ll_sc_invalid_goods);
		invalidCountView = findView(view, R.id.tv_sc_invalid_goods_count);
		invalidClearView = findView(view, R.id.tv_sc_invalid_goods_clear);
		invalidGoodsListView = findView(view, R.id.lv_sc_invalid_goods_list);
		// bottom
		normalBottomLayout = findView(view, R.id.ll_sc_bottom_normal);
		numAndMoneyView = findView(view, R.id.tv_sc_num_and_money);
		editBottomLayout = findView(view, R.id.ll_sc_bottom_edit);
		checkAllView = findView(view, R.id.img_sc_check_all);
		settleView = findView(view, R.id.tv_sc_go_settle);
		deleteView = findView(view, R.id.tv_sc_delete);
		return view;
	}

	@Override
	public void initValues() {
		DefaultTopViewManager titleBar = (DefaultTopViewManager) getViewManager().getTopViewManager();
		titleBar.getMoreTextView().setText(R.string.sc_manager);
		manageButton = titleBar.getMoreTextView();
		manageButton.setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
		// The listener goes on the whole more layout, whose id hh_ll_top_more is handled in
		// onClick.
		titleBar.getMoreLayout().setOnClickListener(this);
	}

	@Override
	public void initListeners() {
		invalidClearView.setOnClickListener(this);
		checkAllView.setOnClickListener(this);
		settleView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume so the list reflects the current cart; skipped when no user is
		// logged in.
		if (UserSession.isLogin(getPageContext())) {
			presenter.loadShopCart(UserSession.getUserId(getPageContext()));
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with attachView in initOnCreate.
		presenter.detachView();
	}

	@Override
	public void showError(String msg) {
		TipUtils.getInstance().showToast(getPageContext(), msg);
	}

	@Override
	public void showMessageRes(int messageRes) {
		TipUtils.getInstance().showToast(getPageContext(), messageRes);
	}

	@Override
	public void showProgressRes(int messageRes) {
		TipUtils.getInstance().showProgressDialog(getPageContext(), messageRes);
	}

	@Override
	public void hideProgress() {
		TipUtils.getInstance().dismissProgressDialog();
	}

	@Override
	public void showLoadState(HHLoadState loadState) {
		changeLoadState(loadState);
	}

	@Override
	public void showMerchantList(ArrayList<ShopCartMerchantBean> merchantList) {
		// 初始全选状态为全不选
		showSelectedIds(new String[] { "0", "0.00" });
		updateMerchantCount(0);
		checkAllView.setTag(1);
		checkAllView.setImageResource(R.drawable.sc_uncheck);
		// A new adapter replaces the old one; refreshCartList only notifies the current adapter.
		merchantAdapter = new ShopCartMerchantAdapter(getPageContext(), merchantList, this);
		cartListView.setAdapter(merchantAdapter);
	}

	@Override
	public void showInvalidGoodsList(ArrayList<ShopCarMerchantGoodsBean> invalidGoodsList) {
		// A null or empty list hides the whole invalid-goods section; otherwise the count format
		// receives the list size.
		if (invalidGoodsList != null && invalidGoodsList.size() > 0) {
			invalidGoodsLayout.setVisibility(View.VISIBLE);
			invalidCountView.setText(String.format(getString(R.string.sc_invalid_goods_count), invalidGoodsList.size()));
			ShopCarGoodsAdapter adapter = new ShopCarGoodsAdapter(getPageContext(), invalidGoodsList);
			invalidGoodsListView.setAdapter(adapter);
		} else {
			invalidGoodsLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void refreshCartList() {
		if (merchantAdapter != null) {
			merchantAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void updateMerchantCount(int manageMode) {
		// 1 is edit mode, where the button reads finished and the delete bar replaces the settle
		// bar; 0 restores normal mode; any other value changes nothing.
		if (manageMode == 1) {
			// 完成
			manageButton.setText(R.string.sc_finished);
			normalBottomLayout.setVisibility(View.GONE);
			editBottomLayout.setVisibility(View.VISIBLE);
		} else if (manageMode == 0) {
			// 编辑
			manageButton.setText(R.string.sc_manager);
			normalBottomLayout.setVisibility(View.VISIBLE);
			editBottomLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void showSelectedIds(String[] ids) {
		// 底部显示合计金额
		String numMoney = String.format(getString(R.string.sc_format_num_and_money), ids[1]);
		numAndMoneyView.setText(Html.fromHtml(numMoney));
	}

	@Override
	public void updateGoodsCount(int merchantCheck) {
		// 界面显示"全选/全不选"
		checkAllView.setTag(merchantCheck);
		if (merchantCheck == 0) {
			// 全部有选中
			checkAllView.setImageResource(R.drawable.sc_check);
		} else if (merchantCheck == 1) {
			// 全部未选中
			checkAllView.setImageResource(R.drawable.sc_uncheck);
		}
	}

	@Override
	public void onActionSuccess(String merchantId, String merchantName) {
		// 打开商家
		Intent intent = new Intent(getPageContext(), ShopsMerchantInfoActivity.class);
		intent.putExtra("merchant_id", merchantId);
		intent.putExtra("merchant_name", merchantName);
		startActivity(intent);
	}

	@Override
	public void showMessage(String cartIds) {
		// 订单结算
		Intent intent = new Intent(getPageContext(), ShopsShopCartOrderConfirmActivity.class);
		// The cart ids come from the presenter as one string and are passed on unchanged under
		// shop_cart_id_str.
		intent.putExtra("from", "2");
		intent.putExtra("shop_cart_id_str", cartIds);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK removes the checked goods.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			// 订单提交成功
			presenter.removeCheckedGoods();
		}
	}

	@Override
	public void adapterViewClick(int position, View v) {
		// The view id separates the merchant check icon from the merchant name; other ids are
		// ignored.
		switch (v.getId()) {
		case R.id.iv_shop_cart_merchant_check:
			// 商家的选中项状态切换
			presenter.toggleMerchantCheck(position);
			break;
		case R.id.tv_shop_cart_merchant:
			// 打开商家
			presenter.openMerchantShop(position);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGoodsClick(final int merchantPosition, final int goodsPosition, View v) {
		// The final positions are captured by the quantity dialog's callback below.
		switch (v.getId()) {
		case R.id.img_isc_check_state:
			// 切换选中状态
			presenter.toggleGoodsCheck(merchantPosition, goodsPosition);
			break;
		case R.id.img_isc_num_reduce: {
			// 购买数量-1
			presenter.decreaseBuyNum(merchantPosition, goodsPosition);
			break;
		}
		case R.id.img_isc_num_add: {
			// 购买数量+1
			presenter.increaseBuyNum(merchantPosition, goodsPosition);
			break;

		}
		case R.id.tv_isc_buy_num:
			// 购买数量在对话框重新填写
			String buyNum = ((TextView) v).getText().toString().trim();
			DialogUtils.showCartCountDialog(getPageContext(), buyNum, new BaseCallBack() {

				@Override
				public void callBack(Object buyNum) {
					String buyNumStr = (String) buyNum;
					presenter.updateBuyNum(merchantPosition, goodsPosition, buyNumStr);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			// 切换管理状态
			String manageState = manageButton.getText().toString().trim();
			if (getString(R.string.sc_manager).equals(manageState)) {
				presenter.showMerchantGoods(1);
			} else if (getString(R.string.sc_finished).equals(manageState)) {
				presenter.showMerchantGoods(0);
			}
			break;
		case R.id.img_sc_check_all:
			// Unboxes the tag set by showMerchantList or updateGoodsCount; tag 1 asks for all
			// checked (0), anything else for all unchecked (1).
			int tag = (int) checkAllView.getTag();
			if (tag == 1) {
				// 全部未选中，把全选的标志切换成选中状态，换修改item的背景图
				presenter.toggleAllCheck(0);
			} else {
				// 切换成未选中状态
				presenter.toggleAllCheck(1);
			}
			break;
		case R.id.tv_sc_invalid_goods_clear:
			// 清空失效商品
			presenter.clearInvalidGoods(UserSession.getUserId(getPageContext()));
			break;
		case R.id.tv_sc_go_settle:
			// 结算
			presenter.submitCheckedGoods();
			break;
		case R.id.tv_sc_delete:
			// 删除
			DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.sc_delete_choose_goods), new HHDialogListener() {

				@Override
				public void onClick(Dialog dialog, View v) {
					dialog.dismiss();
					presenter.deleteCheckedGoods(UserSession.getUserId(getPageContext()));
				}
			}, new HHDialogListener() {

				@Override
				public void onClick(Dialog dialog, View v) {
					dialog.dismiss();
				}
			}, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every handler message just closes the progress dialog.
		TipUtils.getInstance().dismissProgressDialog();
	}

}
