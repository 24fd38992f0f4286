/*
 * Bare activity with no layout of its own whose onCreate shows the kicked-offline dialog.
 * Confirming opens the login screen and closes this one, and cancelling just closes it, so every
 * choice ends this activity.
 */
package com.zenvirix.yijianzhuang.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.rong.RongDialogUtils;
import com.zenvirix.yijianzhuang.ui.user.login.UserLoginActivity;

/**
 * 账号在其他设备登录被挤下线时的提示：点击提示重新登录，取消则关闭
 */
public class DiaLogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null title is passed, so the dialog shows only the message text.
        RongDialogUtils.showOperationDialog(this, null, getString(R.string.rong_kicked_offline), new HHDialogListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                // Login is started before finish so the user lands on the login screen rather than
                // the page beneath.
                startActivity(new Intent(DiaLogActivity.this, UserLoginActivity.class));
                finish();
            }
        }, new HHDialogListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                finish();
            }
        });
    }
}
