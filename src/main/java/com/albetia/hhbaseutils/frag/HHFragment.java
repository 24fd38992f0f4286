/*
 * Base fragment with a layout holding a top bar area and a content frame, a title manager, a
 * message handler and a permission request helper. onCreateView inflates the frame and sets up the
 * title manager but adds no content; subclasses call setBaseView afterwards. Handler messages are
 * forwarded to processHandlerMsg. When a permission is denied, the message given to
 * requestPermissionsIfNeeded is shown as a toast.
 */
package com.albetia.hhbaseutils.frag;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.PermissionUtils;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.imp.HHPageBaseOper;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.model.HHWeakHandler;
import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.topview.TitleStyle;

import java.util.List;

/**
 * Fragment的基类，和HHActivity一样：顶部标题栏、内容容器、Handler
 */
public abstract class HHFragment extends Fragment implements HHPageBaseOper {

    private LinearLayout baseTopLayout;
    private FrameLayout baseContainer;
    private View baseView;
    private TitleStyle topViewManager;
    /**
     * Set by requestPermissionsIfNeeded and read when the result arrives; it starts empty.
     */
    private String rationaleMessage = "";

    /**
     * Forwards each message to this fragment's processHandlerMsg.
     */
    private HHWeakHandler<Fragment> handler = new HHWeakHandler<Fragment>(this) {
        @Override
        public void processHandlerMessage(Message msg) {
            HHFragment.this.processHandlerMsg(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.hh_activity_main, container, false);
        baseTopLayout = ViewFinder.findView(view, R.id.hh_ll_base_top);
        baseContainer = ViewFinder.findView(view, R.id.hh_fl_base_container);
        topViewManager = new TitleStyle(this);
        // The default top mode is set again on each view creation.
        topViewManager.setTopMode(TitleStyle.TopMode.DEFAULT);
        return view;
    }

    @Override
    public Context getPageContext() {
        return getActivity();
    }

    @Override
    public LinearLayout getBaseTopLayout() {
        return baseTopLayout;
    }

    @Override
    public FrameLayout getBaseContainerLayout() {
        return baseContainer;
    }

    @Override
    public void setBaseView(View view) {
        // Only the previous content view is removed, so views added with addViewToContainer stay.
        if (baseView != null) {
            baseContainer.removeView(baseView);
        }
        baseView = view;
        // Index 0 puts the content below any views already in the container; -1 and -1 mean
        // MATCH_PARENT for both sides.
        baseContainer.addView(view, 0, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public View getBaseView() {
        return baseView;
    }

    @Override
    public void addViewToContainer(View view) {
        // Index -1 appends the view, so it is drawn above the content view.
        baseContainer.addView(view, -1, new FrameLayout.LayoutParams(-1, -1));
    }

    public final TitleStyle getViewManager() {
        return topViewManager;
    }

    public void setTopTitle(String title) {
        HHTopViewManagerImp iVM = topViewManager.getTopViewManager();
        // Only DefaultTopViewManager exposes a title text view; with any other manager, the title
        // is ignored.
        if (iVM instanceof DefaultTopViewManager) {
            ((DefaultTopViewManager) iVM).getTitleTextView().setText(title);
        }
    }

    public void setTopTitleRes(int resId) {
        // getString needs the fragment to be attached.
        setTopTitle(getString(resId));
    }

    public <T> T findView(View parentView, int id) {
        return ViewFinder.findView(parentView, id);
    }

    protected Handler getHandler() {
        return handler;
    }

    protected Message obtainMessage() {
        return handler.obtainMessage();
    }

    protected void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * Sends a message that carries only the what code.
     */
    protected void sendWhat(int what) {
        Message msg = obtainMessage();
        msg.what = what;
        sendMessage(msg);
    }

    /**
     * 申请还没有授予的权限
     *
     * @return 需要申请时返回true，权限都已授予时返回false
     */
    protected boolean requestPermissionsIfNeeded(String[] permissions, String message) {
        // Only the permissions reported as denied are requested, so an empty list means nothing
        // needs asking.
        List<String> denied = PermissionUtils.getDeniedPermissions(getPageContext(), permissions);
        if (denied.isEmpty()) {
            return false;
        }
        rationaleMessage = message;
        // Request code 3 ties the answer to the check in onRequestPermissionsResult.
        requestPermissions(denied.toArray(new String[denied.size()]), 3);
        return true;
    }

    /**
     * 有权限被拒绝时提示用户
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            // At most one toast is shown however many permissions were denied, and results with
            // any other request code show none.
            if (requestCode == 3 && result == PackageManager.PERMISSION_DENIED) {
                TipUtils.getInstance().showToast(getPageContext(), rationaleMessage);
                break;
            }
        }
    }
}
