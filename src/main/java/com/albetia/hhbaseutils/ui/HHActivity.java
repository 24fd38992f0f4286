/*
 * Base screen for pages. onCreate loads a shared layout with top, bottom and content areas, binds
 * those areas, builds a TitleStyle header in its default mode and then calls the onViewsReady
 * hook. Subclasses place their page view in the content FrameLayout through setBaseView or
 * addViewToContainer. Runtime permissions go through requestPermissionsIfNeeded and
 * onRequestPermissionsResult, which share the static permissionModels list and the rationale
 * message. A denial that needs a rationale ends in a dialog that leads to the app's settings page.
 * A weak handler passes its messages to processHandlerMsg, which the concrete page supplies.
 */
package com.albetia.hhbaseutils.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albetia.hhbaseutils.ActivityStackManager;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.topview.TitleStyle;
import com.albetia.hhbaseutils.imp.HHPageBaseOper;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.model.HHPermissionModel;
import com.albetia.hhbaseutils.model.HHWeakHandler;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.PermissionUtils;
import com.albetia.hhbaseutils.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public abstract class HHActivity extends AppCompatActivity implements HHPageBaseOper {

    /**
     * Holds this activity itself and is set in onCreate, so getPageContext returns null before
     * onCreate runs.
     */
    private Context pageContext;
    private Bundle savedState;
    private RelativeLayout baseParentLayout;
    private LinearLayout baseTopLayout, baseBottomLayout;
    private FrameLayout baseContainer;
    private View baseView;
    /**
     * Stays null until onCreate has bound the views, so getViewManager and setTopTitle only work
     * after that step.
     */
    private TitleStyle topViewManager;
    /**
     * Becomes true only after super.onDestroy has returned.
     */
    private boolean destroyed = false;
    /**
     * This field is static, so all HHActivity instances share it. The most recent request from any
     * page overwrites it, and handlePermissionResult reads whatever that request left.
     */
    private static List<HHPermissionModel> permissionModels; // 判断权限被拒绝的时候，被拒绝的权限
    /**
     * Used as the settings dialog's message. It is replaced only when a permission request is
     * actually sent.
     */
    private String rationaleMessage = ""; // 设置权限时提示信息


    /**
     * activity onCreate时会调用的函数
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
        this.pageContext = this;
        // 保存activity引用
        ActivityStackManager.getInstance().addActivity(this);
        // The layout must be set before bindViews, which looks the base areas up in it.
        // onViewsReady runs last so that subclasses see the bound views and a header already in
        // its default mode.
        setContentView(R.layout.hh_activity_main);
        // 绑定View
        bindViews();
        // 初始化头部View
        topViewManager = new TitleStyle(this);
        // 设置默认的状态
        setDefaultLoadState();
        // 当页面的View完成之后，执行的函数
        onViewsReady();

    }

    /**
     * 设置默认状态
     */
    protected void setDefaultLoadState() {
        // Subclasses can override this to start with another header mode. onCreate calls it before
        // onViewsReady.
        topViewManager.setTopMode(TitleStyle.TopMode.DEFAULT);
    }

    /**
     * 在activity的View绑定完毕之后，会执行的操作
     */
    protected void onViewsReady() {

    }

    /**
     * 绑定基本VIew
     */
    private void bindViews() {
        // 绑定基本父布局
        this.baseParentLayout = ViewFinder.findInActivity(this, R.id.hh_rl_base_parent);
        // 绑定底部View
        this.baseBottomLayout = ViewFinder.findInActivity(this, R.id.hh_ll_base_bottom);
        // 绑定顶部View
        this.baseTopLayout = ViewFinder.findInActivity(this, R.id.hh_ll_base_top);
        // 绑定内容部分
        this.baseContainer = ViewFinder.findInActivity(this, R.id.hh_fl_base_container);
    }

    /**
     * 获取当前页面的TitleStyle
     *
     * @return
     */
    public final TitleStyle getViewManager() {
        return this.topViewManager;
    }


    /**
     * 判断当前页面是否已经销毁
     *
     * @return 如果当前页面已经销毁，返回true;否则返回false
     */
    protected boolean isPageDestroyed() {

        return destroyed;
    }

    /**
     * 在页面销毁的时候会被执行的方法
     */
    @Override
    protected void onDestroy() {
        // The page is taken off the activity stack before the framework teardown runs.
        ActivityStackManager.getInstance().removeActivity(this);
        super.onDestroy();
        destroyed = true;
    }


    /**
     * 添加View
     *
     * @param index
     * @param view
     */
    protected void addViewAt(int index, View view) {
        // The value -1 is MATCH_PARENT, so each added view fills the container. Index 0 places a
        // view beneath the later children, while -1 appends it on top.
        this.baseContainer.addView(view, index, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * 获取基本的父布局 注意：谨慎修改此布局，除非你知道你修改是做什么的
     *
     * @return
     */
    protected RelativeLayout getBaseParentLayout() {

        return this.baseParentLayout;
    }


    /***
     * 检测权限是否被拒绝
     * 如果有未授予的权限，则申请这些权限
     */

    protected boolean requestPermissionsIfNeeded(String[] permissions,String message) {
        //6.0以上动态申请权限
        if (Build.VERSION.SDK_INT >= 23) {
            //需要请求的权限
            List<String> permissionsList = PermissionUtils.getDeniedPermissions(this.getPageContext(), permissions);
            //判断是否留有权限，有则申请权限，没有则走正常流程
            if (permissionsList != null && permissionsList.size() > 0) {
                // The message and the model list are saved here for showSettingsDialog and
                // handlePermissionResult. Both are replaced on every request that goes out.
                rationaleMessage=message;
                permissionModels = PermissionUtils.getPermissionModels(this, permissions);
                LogUtils.info("xiao", "requestPermissions==" + permissionModels.size() );
                // Only the denied subset is requested, under request code 3, which
                // onRequestPermissionsResult sends on to handlePermissionResult. A true return
                // means a request is now pending.
                ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), 3);
                return  true;
            }else {
                return  false;
            }
        }else {
            // Below API 23 permissions are granted at install, so no request is made and the
            // method returns false.
            return  false;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 3 is the request from requestPermissionsIfNeeded. Code 2 hands control to
        // PermissionUtils.requestMissingPermissions.
        if (requestCode == 3) {
            handlePermissionResult(grantResults);

        } else if (requestCode == 2) {
            PermissionUtils.requestMissingPermissions(this);
        }
    }

    private void handlePermissionResult(int[] grantResults) {
        LogUtils.info("xiao", "handleResult==" );
        List<HHPermissionModel> deniedPermissionModels = new ArrayList<>();

        // grantResults is indexed in step with permissionModels, which holds only the denied
        // permissions sent in the request, in the same order.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // Only denied entries whose model reports isRationalNeed are collected. A denial
                // whose model returns false does not lead to the dialog.
                if (permissionModels != null && permissionModels.size() > 0 && permissionModels.get(i).isRationalNeed()) {
                    deniedPermissionModels.add(permissionModels.get(i));

                }

            }

        }
        if (deniedPermissionModels != null && deniedPermissionModels.size() > 0) {

            // A single dialog is shown, however many permissions qualify.
            showSettingsDialog();
        }


    }

    /**
     * 展示设置权限弹框
     */
    private void showSettingsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(rationaleMessage);
        builder.setPositiveButton("手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                // Opens the system details page for this package, where the user can grant
                // permissions by hand. NO_HISTORY and EXCLUDE_FROM_RECENTS keep that screen out of
                // the back stack and the recents list.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        // The dialog cannot be cancelled, so Back or a tap outside does not dismiss it. The user
        // has to pick one of the two buttons.
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 获取基本的顶部的布局 注意：谨慎修改此布局，除非你知道你修改是做什么的
     */
    public LinearLayout getBaseTopLayout() {
        return this.baseTopLayout;
    }

    /**
     * 获取基本的底部的部局 注意：谨慎修改此布局，除非你知道你修改是做什么的
     */
    protected LinearLayout getBaseBottomLayout() {
        return this.baseBottomLayout;
    }

    /**
     * 设置基本的内容View
     *
     * @param view View
     */
    @Override
    public void setBaseView(View view) {

        // The previous base view is removed first, so repeated calls replace the view instead of
        // stacking copies in the container.
        if (this.baseView != null) {
            this.baseContainer.removeView(this.baseView);
        }

        // 赋值
        this.baseView = view;
        // 将当前View添加到主容器内
        this.addViewAt(0, view);
    }

    /**
     * 获取页面Context
     *
     * @return 当前Context
     */
    @Override
    public Context getPageContext() {
        return this.pageContext;
    }

    @Override
    public View getBaseView() {
        return this.baseView;
    }

    @Override
    public FrameLayout getBaseContainerLayout() {
        return this.baseContainer;
    }

    @Override
    public void addViewToContainer(View view) {
        // Index -1 appends the view after the base view, which puts it on top in the FrameLayout's
        // drawing order.
        this.addViewAt(-1, view);
    }

    /**
     * Handler引用对象
     */
    private HHWeakHandler<Activity> handler = new HHWeakHandler<Activity>(this) {

        /**
         * 处理其它类型的消息
         *
         * @param msg 消息对象
         */
        @Override
        public void processHandlerMessage(Message msg) {

            // Each message the handler receives is passed straight to processHandlerMsg.
            HHActivity.this.processHandlerMsg(msg);
        }
    };

    /**
     * 获取Handler的方法
     *
     * @return Handler
     */
    protected Handler getHandler() {
        return this.handler;
    }

    /**
     * 获取一个Message实例
     *
     * @return 一个Message实例
     */
    protected Message obtainMessage() {
        // Messages come from this handler, so sendMessage delivers them back through
        // processHandlerMsg.
        return this.handler.obtainMessage();
    }

    /**
     * 发送一个Message给Handler
     *
     * @param msg 要发送的Message对象
     */
    protected void sendMessage(Message msg) {
        this.handler.sendMessage(msg);
    }

    /**
     * 发送一个空的Message给Handler，仅仅有What信息
     *
     * @param what Handler接收用的What 值
     */
    protected void sendWhat(int what) {
        // The message carries only its what code. HHBaseListViewActivity, for example, uses 1000
        // to report a finished page load.
        Message msg = this.obtainMessage();
        msg.what = what;
        this.sendMessage(msg);
    }



    /**
     * 寻找View 添加了一个判断子View是否为空的判断，如果子View为空，则返回空
     *
     * @param parentView 父View
     * @param id         子View的id
     * @param <T>        要寻找的View对象
     * @return 子View对象。或者控制
     */
    public <T> T findView(View parentView, int id) {
        return ViewFinder.findView(parentView, id);
    }

    /**
     * 设置Top标题
     *
     * @param title 标题
     */
    public void setTopTitle(String title) {
        HHTopViewManagerImp iVM = this.topViewManager.getTopViewManager();
        // The title changes only when the header uses a DefaultTopViewManager. With any other
        // manager the call does nothing.
        if (iVM instanceof DefaultTopViewManager) {
            ((DefaultTopViewManager) iVM).getTitleTextView().setText(title);
        }
    }

    /**
     * 设置Top标题
     *
     * @param resId 标题Id
     */
    public void setTopTitleRes(int resId) {
        this.setTopTitle(this.getString(resId));
    }

}
