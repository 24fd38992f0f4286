/*
 * Shows a full-screen popup with a list of coupons and a confirm button. Tapping the confirm
 * button, or any part of the root view whose child does not consume the tap, closes it. The caller
 * fills the list through setCouponData, which forwards each row tap's position and view to a
 * caller-supplied handler.
 */
package com.zenvirix.yijianzhuang.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.shops.ShopsGoodsCouponAdapter;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.user.UserCouponListModel;

import java.util.List;

public class CouponPopup extends PopupWindow {

    private ListView couponListView;
    public CouponPopup(Context context) {
        super(context);
        // The inflated view becomes the whole content of the window; the list and confirm button
        // are looked up inside it.
        View popupwindow_View = View.inflate(context, R.layout.shops_popu_goods_coupon, null);
        TextView sureView = ViewFinder.findView(popupwindow_View,R.id.tv_goods_coupon_w_sure);

        couponListView = ViewFinder.findView(popupwindow_View,R.id.lv_goods_coupon_w);
        //设置弹出窗体的View
        this.setContentView(popupwindow_View);
        //设置弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.hh_window_share_anim);
        // 设置弹出窗体的背景
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.half_transparent)));
        this.setBackgroundDrawable(new BitmapDrawable());
        // Taps on the root layout that no child consumes fall through to here, so the area around
        // the content acts as a dismiss backdrop.
        popupwindow_View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each call builds a new adapter over the given list, replacing any earlier adapter and item
     * listener. A null clickListener makes row taps do nothing.
     */
    public void setCouponData(Context context, List<UserCouponListModel> list, final AdapterViewClickListener clickListener){
        ShopsGoodsCouponAdapter adapter = new ShopsGoodsCouponAdapter(context,list);
        couponListView.setAdapter(adapter);
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(clickListener!=null){
                    // The handler receives the row position within the list passed to
                    // setCouponData, along with the tapped row view.
                    clickListener.adapterViewClick(position,view);
                }
            }
        });
    }

}
