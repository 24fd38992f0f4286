/*
 * Callback for a dialog button click that receives the dialog and the button view that was
 * pressed.
 */
package com.albetia.hhbaseutils.imp;

import android.app.Dialog;
import android.view.View;

/**
 * 对话框按钮的点击监听
 */
public interface HHDialogListener {
    void onClick(Dialog dialog, View view);
}
