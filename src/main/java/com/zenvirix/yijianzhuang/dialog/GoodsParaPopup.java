/*
 * Shows a full-screen popup listing a product's parameters, with a confirm button. Taps inside the
 * content layout are swallowed. Taps on the surrounding root view, or on the confirm button, close
 * the window. setParaData copies the caller's list into a list the popup owns, and the single
 * adapter reads from that list, so repeated calls refresh the rows in place.
 */
package com.zenvirix.yijianzhuang.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.shops.ShopsGoodsParaAdapter;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsParaModel;

import java.util.ArrayList;
import java.util.List;

public class GoodsParaPopup extends PopupWindow {

    private ShopsGoodsParaAdapter adapter;
    /**
     * The adapter is built over this exact list object, so the list is refilled in place and never
     * reassigned; a new list would leave the adapter showing stale rows.
     */
    private List<ShopsGoodsParaModel> paraList = new ArrayList<>();
    private ListView paraListView;
    public GoodsParaPopup(Context context) {
        super(context);
        View popupwindow_View = View.inflate(context, R.layout.shops_window_goods_para, null);
        LinearLayout popuBgView = ViewFinder.findView(popupwindow_View,R.id.ll_goods_para_w_bg);
        paraListView = ViewFinder.findView(popupwindow_View,R.id.lv_goods_para_w);
        TextView sureView = ViewFinder.findView(popupwindow_View,R.id.tv_goods_para_w_sure);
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

        // 拦截内容区域的点击，避免窗口被关闭
        popuBgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Because popuBgView consumes taps on the content, only taps outside it reach this
        // listener and dismiss the popup.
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
     * The first call creates the adapter bound to paraList and attaches it to the ListView. Later
     * calls clear and refill that list and then notify the adapter, so the ListView keeps one
     * adapter. The context is read only on the first call. The list must not be null, or addAll
     * throws.
     */
    public void setParaData(Context context, List<ShopsGoodsParaModel> list){
        paraList.clear();
        paraList.addAll(list);
        if(adapter==null){
            adapter = new ShopsGoodsParaAdapter(context,paraList);
            paraListView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

}
