/*
 * Pages through a merchant's coupons and lets the user take one by tapping it. The base
 * refresh-list activity calls getListDataInThread for each page and createAdapter to bind the
 * list, and the merchant id comes from the "merchant_id" intent extra read in initPageInfo. A tap
 * shows a blocking progress dialog and calls addUserCoupon on a worker thread. On code 100 the
 * handler removes that row, refreshes the adapter and switches to the no-data state once the list
 * is empty; otherwise it shows a network or server message.
 */
package com.zenvirix.yijianzhuang.ui.main;

import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.main.UserCouponListAdapter;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.main.UserCouponModel;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.List;

/**
 * 商家优惠券列表
 */
public class CouponCenterListActivity extends HHBaseRefreshListViewActivity<UserCouponModel> implements AdapterViewClickListener {
    private String merchantId;
    private UserCouponListAdapter couponAdapter;

    /**
     * 初始化界面
     */
    @Override
    protected void initPageInfo() {

        setTopTitleRes(R.string.coupon);
        // May be null if the starting intent has no such extra; the value is passed as is into
        // every page request.
        merchantId = getIntent().getStringExtra("merchant_id");
        getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 重新加载数据
                        changeLoadState(HHLoadState.LOADING);
                    }
                }, false);
    }
    @Override
    public void adapterViewClick(int position, View view) {

    }

    /**
     * 获取分页数据
     */
    @Override
    protected List<UserCouponModel> getListDataInThread(int page) {

        // The page size of 30 here matches getPageSize, so the two must change together.
        String result = UserApiUrls.getCouponList(UserSession.getUserId(getPageContext()), merchantId, page, 30);
        return JsonParseUtils.parseList(UserCouponModel.class, result);
    }

    /**
     * 配置适配器
     */
    @Override
    protected BaseAdapter createAdapter(List<UserCouponModel> list) {
        // Kept in a field because processHandlerMsg calls notifyDataSetChanged on it after a
        // coupon row is removed.
        couponAdapter = new UserCouponListAdapter(getPageContext(), list, "4",this);
        return couponAdapter;
    }

    /**
     * 数据点击事件
     */
    @Override
    protected void onListItemClick(int position) {
        useCoupon(getDataList().get(position).getCoupon_id(), position);
    }

    /**
     * 返回要显示的条目数
     */
    @Override
    protected int getPageSize() {
        return 30;
    }




    private void useCoupon(final String couponId, final int position) {

        TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = UserApiUrls.addUserCoupon(UserSession.getUserId(getPageContext()),couponId);
                int code = ResultCodeParser.getResponseCode(result);
                String message = ResponseUtils.getResponseMessage(result);
                if(100 == code) {
                    Message msg = getHandler().obtainMessage();
                    msg.what = 0;
                    // The row position travels in arg2 so the handler knows which row to remove;
                    // arg1 is left unset.
                    msg.arg2 = position;
                    msg.obj = message;
                    sendMessage(msg );
                }else{
                    ResponseUtils.sendErrorMessage(getHandler(), code, message);
                }
            }
        }).start();
    }

    /**
     * 处理Handler消息
     */
    @Override
    public void processHandlerMsg(Message msg) {
        // The base class sees every message first; the progress dialog is then dismissed for any
        // message, not only for replies to useCoupon.
        super.processHandlerMsg(msg);
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                // For example, with one coupon left the size drops from 1 to 0 here, and the check
                // below switches the page to the no-data view.
                getDataList().remove(msg.arg2);
                couponAdapter.notifyDataSetChanged();
                if(getDataList().size() == 0){
                    changeLoadState(HHLoadState.NODATA);
                }
                break;
            case ResponseUtils.MSG_ERROR:
                // Network failures get the shared network-error string; any other error code shows
                // the server's message carried in obj.
                if(ResultCodeParser.NET_ERROR == msg.arg1){
                    TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                }else{
                    TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                }
                break;

            default:
                break;
        }
    }
}
