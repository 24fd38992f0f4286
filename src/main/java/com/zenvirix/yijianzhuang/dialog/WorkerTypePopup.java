/*
 * Shows a popup listing filter conditions for the caller to pick from. On newer platforms, it
 * sizes itself to the space below the anchor when shown as a drop-down. setTypeData installs a
 * fresh adapter over the conditions together with the id of the checked item, and reports each row
 * tap to the caller as a position and view. A tap on the ll_goods_class layout dismisses the
 * popup.
 */
package com.zenvirix.yijianzhuang.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.construction.WorkerTypeClassAdapter;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.imp.FilterCondition;

import java.util.List;

public class WorkerTypePopup extends PopupWindow {

    private ListView typeListView;
    public WorkerTypePopup(Context context) {
        super(context);
        View popupwindow_View = View.inflate(context, R.layout.popu_worker_type_class, null);
        // The ll_goods_class layout is the dismiss target: a tap on it that no child consumes
        // closes the popup.
        LinearLayout popuBgView = ViewFinder.findView(popupwindow_View,R.id.ll_goods_class);

        typeListView = ViewFinder.findView(popupwindow_View,R.id.lv_worker_type_class);
        //设置弹出窗体的View
        this.setContentView(popupwindow_View);
        //设置弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.half_transparent)));
        this.setBackgroundDrawable(new BitmapDrawable());

        popuBgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each call replaces the adapter and item listener. The list element type only needs to
     * implement FilterCondition, and checkItemId is handed to the adapter unchanged. A null
     * clickListener makes row taps do nothing.
     */
    public void setTypeData(Context context, List<? extends FilterCondition> list, String checkItemId, final AdapterViewClickListener clickListener){
        WorkerTypeClassAdapter adapter = new WorkerTypeClassAdapter(context,list,checkItemId);
        typeListView.setAdapter(adapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(clickListener!=null){
                    // Position refers to the list passed to the latest setTypeData call.
                    clickListener.adapterViewClick(position,view);
                }
            }
        });
    }
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // from Android 7.0 on, the height is limited to the space below the anchor
        if (Build.VERSION.SDK_INT < 24) {
            // Earlier platforms keep the MATCH_PARENT height from the constructor.
            super.showAsDropDown(anchor, xoff, yoff);
        } else {
            // calculate your own height
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // The height is the display height minus the anchor's visible bottom. For example, a
            // 2340-pixel display with the anchor's visible bottom at 540 gives 1800. setHeight
            // replaces MATCH_PARENT for this show and any later one.
            int adjustedHeight = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(adjustedHeight);
            super.showAsDropDown(anchor, xoff, yoff);
        }
    }
}
