/*
 * Shows a static screen with a title and the app version name formatted into a string resource. It
 * registers no listeners and ignores every handler message.
 */
package com.zenvirix.yijianzhuang.base.setting.ui;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHAppUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.yijianzhuang.R;

/**
 * 关于我们：应用名称和版本
 */
public class AboutUsActivity extends HHBaseActivity {
    private TextView versionView;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.setting_activity_about_us, null);
        versionView = findView(view, R.id.tv_about_us_version);
        return view;
    }

    @Override
    public void initValues() {
        setTopTitleRes(R.string.about_us);
        // The about_version format resource receives one argument, the version name.
        versionView.setText(String.format(getString(R.string.about_version), HHAppUtils.getVersionName(getPageContext())));
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void processHandlerMsg(Message msg) {
    }
}
