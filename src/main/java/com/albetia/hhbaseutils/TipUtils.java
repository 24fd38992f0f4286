/*
 * Shows short toasts and a single progress dialog through a lazily created singleton. The
 * progressDialog field is the shared state: showing a new dialog first dismisses the old one, and
 * dismissing clears the field. These calls create and show UI, so they belong on the main thread.
 */
package com.albetia.hhbaseutils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具：Toast和进度对话框(同一时间只显示一个进度对话框)
 */
public class TipUtils {
    private static TipUtils instance;
    /**
     * Built with the caller's context, which must be an activity context for show() to succeed.
     */
    private ProgressDialog progressDialog;

    private TipUtils() {
    }

    public static synchronized TipUtils getInstance() {
        if (instance == null) {
            instance = new TipUtils();
        }
        return instance;
    }

    public void showToast(Context context, int resId) {
        // The int overloads resolve the string resource first; the two-argument forms default to a
        // cancelable dialog.
        showToast(context, context.getString(resId));
    }

    public void showToast(Context context, String msg) {
        // The toast uses the application context, so it does not keep a reference to the caller's
        // activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(Context context, int resId) {
        showProgressDialog(context, context.getString(resId), true);
    }

    public void showProgressDialog(Context context, String msg) {
        showProgressDialog(context, msg, true);
    }

    public void showProgressDialog(Context context, int resId, boolean cancelable) {
        showProgressDialog(context, context.getString(resId), cancelable);
    }

    /**
     * 显示进度对话框，已有的对话框先关闭
     *
     * @param cancelable 是否可以按返回键取消
     */
    public void showProgressDialog(Context context, String msg, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        // A touch outside the dialog never closes it, even when the back key may cancel it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog is no longer showing, so a dialog already
        // cancelled by the back key is forgotten as well.
        progressDialog = null;
    }
}
