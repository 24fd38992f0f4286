/*
 * Runs the user's coupon list and the coupon centre against StubServer, after a fresh user
 * registers and logs in. openCentre taps the add button and builds the centre from the intent it
 * started. rows counts only the data rows of a list. The test receives a coupon, is refused a
 * second time, and then pauses and resumes my coupons to refresh the unused tab and its count.
 * Finally it deletes the coupon by a long press confirmed in the dialog.
 */
package com.zenvirix.yijianzhuang.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The coupon centre lists the shops' coupons; receiving one (once) adds it to my unused coupons, where a long
 * press deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCouponListActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        TestSupport.registerAndLogin("13900000029", "abc123");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static int rows(ListView list) {
        // Returns 0 when there is no adapter; otherwise, for example, an adapter count of 4 with
        // one header and one footer gives 2.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static CouponCenterListActivity openCentre(UserCouponListActivity mine) throws Exception {
        mine.findViewById(R.id.tv_ucl_coupon_add).performClick();
        Intent intent = shadowOf(mine).getNextStartedActivityForResult().intent;
        CouponCenterListActivity centre = Robolectric.buildActivity(CouponCenterListActivity.class, intent).setup().get();
        TestSupport.settle();
        return centre;
    }

    @Test
    public void receiveFromTheCentreThenDeleteIt() throws Exception {
        ActivityController<UserCouponListActivity> controller = Robolectric.buildActivity(UserCouponListActivity.class).setup();
        UserCouponListActivity mine = controller.get();
        TestSupport.settle();
        // The strip's first child holds the tabs, and its first child is the unused tab's text
        // view.
        TextView unusedTab = (TextView) ((ViewGroup) ((ViewGroup) mine.findViewById(R.id.pst_ucl_coupon)).getChildAt(0)).getChildAt(0);
        assertEquals("未使用(0)", unusedTab.getText().toString());

        CouponCenterListActivity centre = openCentre(mine);
        ListView centreList = centre.findViewById(R.id.hh_lv_base);
        assertEquals(2, rows(centreList));
        assertEquals("满100.00元可用", ((TextView) centreList.getAdapter().getView(centreList.getHeaderViewsCount(), null, centreList)
                .findViewById(R.id.tv_siucl_use_limit)).getText().toString());
        centreList.performItemClick(null, centreList.getHeaderViewsCount(), 0);
        TestSupport.settle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // The received coupon drops out of the centre list, so one row remains, and one user
        // coupon is stored.
        assertEquals(1, rows(centreList));
        assertEquals(1, StubServer.table("user_coupons").length());
        // The coupon centre lists it again; receiving it twice is refused
        centreList = openCentre(mine).findViewById(R.id.hh_lv_base);
        centreList.performItemClick(null, centreList.getHeaderViewsCount(), 0);
        TestSupport.settle();
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubServer.table("user_coupons").length());

        // A pause and resume make the page reload, so the unused count can pick up the received
        // coupon.
        controller.pause().resume();
        TestSupport.settle();
        assertEquals("未使用(1)", unusedTab.getText().toString());
        ListView unused = null;
        for (Fragment tab : mine.getSupportFragmentManager().getFragments()) {
            // The fragment whose state argument is "1" is the unused tab; its list is kept, and
            // the others leave the value unchanged.
            unused = "1".equals(tab.getArguments().getString("state")) ? tab.getView().findViewById(R.id.hh_lv_base) : unused;
        }
        assertEquals(1, rows(unused));
        // The long-click listener is called directly on the first data row, and the dialog's
        // positive button confirms the delete.
        unused.getOnItemLongClickListener().onItemLongClick(unused, null, unused.getHeaderViewsCount(), 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals(0, StubServer.table("user_coupons").length());
        // The tab's count changes only after the reload, so the test waits for it rather than
        // asserting at once.
        TestSupport.waitFor(() -> "未使用(0)".equals(unusedTab.getText().toString()));
    }
}
