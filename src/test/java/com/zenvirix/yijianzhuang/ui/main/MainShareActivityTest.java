/*
 * Opens the invite page against StubServer and shares through each platform button of its popup.
 * shareTo checks the reward shown in the popup and that the popup closes. The test first expects
 * each platform to fail with its own toast and store no invite record. It then installs the QQ
 * package in the shadow package manager, so the share ends with a failure toast but still stores
 * an invite record for the user. The share history page must then list that record with its
 * reward.
 */
package com.zenvirix.yijianzhuang.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The invite page shares the server's content; WeChat and Weibo go to their stand-ins and fail as the code
 * handles it; a QQ share that ends (here in the QQ stand-in's error) adds the invite record the share history lists.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShareActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Taps the invite button and then the platform's button of the share popup. */
    private static void shareTo(MainShareActivity page, int platformButton) throws Exception {
        page.findViewById(R.id.tv_main_share_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup shows the reward amount the server sent, 5.00.
        assertEquals("5.00", ((TextView) popup.getContentView().findViewById(R.id.tv_window_main_share_money)).getText().toString());
        popup.getContentView().findViewById(platformButton).performClick();
        // Tapping a platform button must close the popup before the share goes on.
        assertFalse(popup.isShowing());
        TestSupport.settle();
    }

    @Test
    public void shareThroughTheStandInsAddsAnInviteRecordToTheHistory() throws Exception {
        String userId = TestSupport.registerAndLogin("13900000032", "abc123");
        MainShareActivity page = Robolectric.buildActivity(MainShareActivity.class).setup().get();
        TestSupport.settle();
        shareTo(page, R.id.tv_main_share_pop_wx);
        assertEquals(page.getString(R.string.hh_wechat_uninstalled), ShadowToast.getTextOfLatestToast());
        shareTo(page, R.id.tv_main_share_pop_sina);
        assertEquals(page.getString(R.string.hh_send_request_failed), ShadowToast.getTextOfLatestToast());
        shareTo(page, R.id.tv_main_share_pop_qq);
        assertEquals(page.getString(R.string.hh_qq_uninstalled), ShadowToast.getTextOfLatestToast());
        // None of the three failed shares stores an invite record.
        assertEquals(0, StubServer.table("invite_records").length());

        // with QQ on the phone the share reaches the QQ stand-in, which ends it with its error
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // The package needs an ApplicationInfo with the same package name for the shadow package
        // manager to report it as installed.
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(page.getPackageManager()).installPackage(qq);
        shareTo(page, R.id.tv_main_share_pop_qq);
        assertEquals(page.getString(R.string.hh_share_failed), ShadowToast.getTextOfLatestToast());
        // The record stored for the ended share belongs to the registered user.
        assertEquals(userId, StubServer.table("invite_records").getJSONObject(0).getString("user_id"));

        ShareListActivity history = Robolectric.buildActivity(ShareListActivity.class,
                new Intent(page, ShareListActivity.class)).setup().get();
        TestSupport.settle();
        ListView list = history.findViewById(R.id.hh_lv_base);
        // The position after the header views is the first record.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The name column shows the phone on both sides of the bar, and the reward has a label
        // before it.
        assertEquals("13900000032 | 13900000032", ((TextView) row.findViewById(R.id.tv_item_share_list_name)).getText().toString());
        assertEquals("奖励：5.00", ((TextView) row.findViewById(R.id.tv_item_share_list_money)).getText().toString());
    }
}
