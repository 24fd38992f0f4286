/*
 * Builds a full-screen share popup that shows the share amount and tip from the given model above
 * four share target views. Callers attach their own handlers to the targets through
 * setClickListeners. Within this class, the only dismiss call is on a tap of the ll_main_share
 * layout. showAsDropDown is overridden so that, on newer platforms, the window fills exactly the
 * screen area below its anchor.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.main.MainShareModel;

public class SharePopup extends PopupWindow {

    /**
     * Kept as fields so that setClickListeners can wire the target views after construction.
     */
    private final TextView friendCircleView;
    private final TextView wxView;
    private final TextView qqView;
    private final TextView sinaView;

    /**
     * The model must not be null; its share amount and tip become the text of the two labels once,
     * at construction.
     */
    public SharePopup(Context mContext, MainShareModel model) {
        super(mContext);
        View mView = View.inflate(mContext, R.layout.pop_main_share, null);
        LinearLayout layout = ViewFinder.findView(mView, R.id.ll_main_share);
        TextView moneyView = ViewFinder.findView(mView, R.id.tv_window_main_share_money);
        TextView hintView = ViewFinder.findView(mView, R.id.tv_window_main_share_hint);

        moneyView.setText(model.getShare_amount());
        hintView.setText(model.getShare_tip());

        friendCircleView = ViewFinder.findView(mView, R.id.tv_main_share_pop_friend_circle);
        wxView = ViewFinder.findView(mView, R.id.tv_main_share_pop_wx);
        qqView = ViewFinder.findView(mView, R.id.tv_main_share_pop_qq);
        sinaView = ViewFinder.findView(mView, R.id.tv_main_share_pop_sina);

        setContentView(mView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.half_transparent)));
        setBackgroundDrawable(new BitmapDrawable());

        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A null listener leaves that view's current listener, if any, in place, so the targets can be
     * wired across separate calls.
     */
    public void setClickListeners(Context context, View.OnClickListener friendCircleClickListener, View.OnClickListener wxClickListener
                            , View.OnClickListener qqClickListener, View.OnClickListener sinaClickListener){
        if(friendCircleClickListener!=null){
            friendCircleView.setOnClickListener(friendCircleClickListener);
        }
        if(wxClickListener!=null){
            wxView.setOnClickListener(wxClickListener);
        }
        if(qqClickListener!=null){
            qqView.setOnClickListener(qqClickListener);
        }
        if(sinaClickListener!=null){
            sinaView.setOnClickListener(sinaClickListener);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // from Android 7.0 on, the height is limited to the space below the anchor
        if (Build.VERSION.SDK_INT < 24) {
            // Earlier platforms keep the MATCH_PARENT height set in the constructor.
            super.showAsDropDown(anchor, xoff, yoff);
        } else {
            // calculate your own height
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // The height runs from the anchor's visible bottom edge to the bottom of the display.
            // For example, a 1920-pixel display with the anchor's visible bottom at 300 gives
            // 1620. setHeight replaces MATCH_PARENT, and the new height stays for later shows.
            int adjustedHeight = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(adjustedHeight);
            super.showAsDropDown(anchor, xoff, yoff);
        }
    }
}
