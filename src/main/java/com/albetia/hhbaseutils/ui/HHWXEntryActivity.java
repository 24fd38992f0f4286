package com.albetia.hhbaseutils.ui;

import android.app.Activity;

/**
 * 接收微信回调的页面的基类：微信把登录、分享的结果回调到应用的 wxapi.WXEntryActivity
 */
public abstract class HHWXEntryActivity extends Activity {
}
