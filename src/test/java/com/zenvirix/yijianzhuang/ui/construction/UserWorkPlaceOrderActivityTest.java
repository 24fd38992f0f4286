/*
 * Covers a work order's whole life on the user's side against StubServer. The order is placed for
 * worker 1 with the day counter and a memo, paid from the balance and confirmed in the order list.
 * It is then commented with a rating and a picked picture, and a refund is applied for from its
 * detail page; a second, unpaid order is deleted from the list. Server state is read from the
 * construction tables after each step, with order_state going 2, then 4, then 6. The second test
 * checks the pages' own input checks, which stop before any order is stored.
 */
package com.zenvirix.yijianzhuang.ui.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.PayAndPhotoSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.base.address.AddressRequestBuilder;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.ui.shops.WorkerAddCommentActivity;
import com.zenvirix.yijianzhuang.utils.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A work order placed to the default address and paid from the balance, confirmed in the order list,
 * commented with a picture and refunded from its detail page; an unpaid one deleted from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class UserWorkPlaceOrderActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** As the worker's page opens it for worker 1 (300.00 a day). */
    private static Activity openPlaceOrder() {
        // price is the day rate the page multiplies by the day count.
        return Robolectric.buildActivity(UserWorkPlaceOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserWorkPlaceOrderActivity.class).putExtra("construction_id", "1").putExtra("price", "300.00")).setup().get();
    }

    /** The view's text, "" while the page has not loaded. */
    private static String text(Activity page, int id) {
        TextView view = page.findViewById(id);
        // Returning "" for a missing view lets waitFor poll before the page has loaded.
        return view == null ? "" : view.getText().toString();
    }

    /** The list of the order page's tab (0 all, 1 in progress, 2 finished). */
    private static ListView listOf(FragmentActivity orders, int tab) {
        // Relies on the fragment manager listing the tab fragments in tab order.
        return orders.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.hh_lv_base);
    }

    /** The first row of the "all" tab, as its adapter makes it. */
    private static View firstRow(FragmentActivity orders) {
        ListView list = listOf(orders, 0);
        // The list has a header, so rows are built from the wrapped adapter, where position 0 is
        // the first order.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
    }

    @Test
    public void placesPaysConfirmsCommentsRefundsAndDeletes() throws Exception {
        String userId = PayAndPhotoSupport.loginSeededUser();
        // The order page picks up this saved address; the wait below ends when its phone shows.
        assertEquals(100, ResultCodeParser.getResponseCode(AddressRequestBuilder.buildSaveRequest(userId, "", "张三",
                "13900000000", "110000", "110100", "110101", "东长安街1号", "1")));
        Activity place = openPlaceOrder();
        TestSupport.waitFor(() -> "13900000000".equals(text(place, R.id.tv_work_order_confirm_phone)));
        place.findViewById(R.id.tv_work_order_add).performClick();
        // Adding a day takes the count from 1 to 2, so 2 × 300.00 = 600.00; the cut then goes back
        // to one day.
        assertEquals("600.00", text(place, R.id.tv_work_order_money));
        place.findViewById(R.id.tv_work_order_cut).performClick();
        ((EditText) place.findViewById(R.id.et_work_order_memo)).setText("周末施工");
        place.findViewById(R.id.tv_work_order_submit).performClick();
        // Drives the pay page for the submitted order; the place page finishes once payment
        // succeeds.
        PayAndPhotoSupport.payFromBalance(place);
        assertTrue(place.isFinishing());
        JSONObject order = StubServer.table("construction_orders").getJSONObject(0);
        assertEquals("2", order.getString("order_state"));
        assertEquals("周末施工", order.getString("memo"));
        // One day at 300.00 leaves 200.00, so the seeded user starts with 500.00.
        assertEquals("200.00", StubServer.find("users", "user_id", userId).getString("user_fees"));

        // the worker reports the work done, the user confirms it in the list
        String orderId = order.getString("construction_order_id");
        // Moves the order on as the worker reporting the work done, so the in-progress tab lists
        // it.
        assertEquals(100, ResultCodeParser.getResponseCode(UserApiUrls.editConstructionOrder(orderId, "1")));
        Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), UserWorkerOrderActivity.class).putExtra("type", "1");
        FragmentActivity orders = Robolectric.buildActivity(UserWorkerOrderActivity.class, listIntent).setup().get();
        TestSupport.waitFor(() -> listOf(orders, 0) != null && listOf(orders, 1) != null);
        // The count less one leaves out the header row: one order is in progress.
        assertEquals(1, listOf(orders, 1).getAdapter().getCount() - 1);
        // The row's first button confirms the work; the server then sets state 4.
        firstRow(orders).findViewById(R.id.tv_worker_order_btn1).performClick();
        TestSupport.waitFor(() -> "4".equals(order.optString("order_state")));

        // Position 1 skips the header and opens the first order; the detail page is started for a
        // result.
        listOf(orders, 0).performItemClick(null, 1, 1);
        Activity info = Robolectric.buildActivity(UserWorkerOrderInfoActivity.class,
                shadowOf(orders).getNextStartedActivityForResult().intent).setup().get();
        // State 4 shows as awaiting a comment, and the first detail button then opens the comment
        // page.
        TestSupport.waitFor(() -> "待评价".equals(text(info, R.id.tv_worker_order_state)));
        info.findViewById(R.id.tv_worker_order_info_btn_1).performClick();
        Intent commentIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity comment = Robolectric.buildActivity(WorkerAddCommentActivity.class, commentIntent).setup().get();
        ((RatingBar) comment.findViewById(R.id.rb_item_worker_add_comment)).setRating(4f);
        ((EditText) comment.findViewById(R.id.et_worker_comment_content)).setText("干活利落");
        // Storage and camera permissions are granted before the picker is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        // Clicking grid cell 0 starts the picker; pick answers it with one picture, which is saved
        // as one gallery entry.
        PayAndPhotoSupport.pick(comment, () -> ((GridView) comment.findViewById(R.id.gv_worker_comment)).performItemClick(null, 0, 0));
        comment.findViewById(R.id.tv_worker_add_comment).performClick();
        TestSupport.waitFor(comment::isFinishing);
        JSONObject saved = StubServer.find("construction_comments", "construction_order_id", orderId);
        assertEquals("干活利落", saved.getString("comment_content"));
        assertEquals(1, saved.getJSONArray("comment_gallery_list").length());
        // The 4-star comment moves worker 1's score to 4.5 on the server.
        assertEquals("4.5", StubServer.find("workers", "construction_id", "1").getString("score"));

        // Handing back the comment page's result makes the detail page show finished; its first
        // button then opens the after-sale page.
        shadowOf(info).receiveResult(commentIntent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> "已完成".equals(text(info, R.id.tv_worker_order_state)));
        info.findViewById(R.id.tv_worker_order_info_btn_1).performClick();
        Activity refund = Robolectric.buildActivity(UserWorkerAfterSaleActivity.class,
                shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) refund.findViewById(R.id.et_worker_refund)).setText("墙面开裂");
        refund.findViewById(R.id.tv_worker_refund_sure).performClick();
        TestSupport.waitFor(refund::isFinishing);
        // State 6 follows the refund application, and the reason is stored under the order id.
        assertEquals("6", order.getString("order_state"));
        assertEquals("墙面开裂", StubServer.find("construction_refunds", "construction_order_id", orderId).getString("apply_reason"));

        // an unpaid order is deleted from the list
        assertEquals(100, ResultCodeParser.getResponseCode(UserApiUrls.addConstructionOrder(userId,
                StubServer.table("addresses").getJSONObject(0).getString("address_id"), "", "1", "2")));
        FragmentActivity again = Robolectric.buildActivity(UserWorkerOrderActivity.class, listIntent).setup().get();
        TestSupport.waitFor(() -> listOf(again, 0) != null);
        // Row 0 is the new unpaid order, since deleting it leaves only the first order's row.
        firstRow(again).findViewById(R.id.tv_worker_order_btn2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, StubServer.table("construction_orders").length());
        assertEquals(orderId, StubServer.table("construction_orders").getJSONObject(0).getString("construction_order_id"));
    }

    @Test
    public void asksForTheAddressTheDaysAndTheRefundReason() throws Exception {
        // A bare session user id is enough to open the page; no address is saved in this test.
        UserSession.putValue(RuntimeEnvironment.getApplication(), "user_id", "1");
        Activity place = openPlaceOrder();
        TestSupport.waitFor(() -> place.findViewById(R.id.tv_work_order_cut) != null);
        // At the starting count of one day, the cut is refused.
        place.findViewById(R.id.tv_work_order_cut).performClick();
        assertEquals("天数不能少于1天", ShadowToast.getTextOfLatestToast());
        place.findViewById(R.id.tv_work_order_submit).performClick();
        // Submitting without an address is refused before any order is stored.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StubServer.table("construction_orders").length());

        Intent refundIntent = new Intent(RuntimeEnvironment.getApplication(), UserWorkerAfterSaleActivity.class)
                .putExtra("type", "1").putExtra("construction_order_id", "1");
        Activity refund = Robolectric.buildActivity(UserWorkerAfterSaleActivity.class, refundIntent).setup().get();
        // An empty reason is refused with a toast.
        refund.findViewById(R.id.tv_worker_refund_sure).performClick();
        assertEquals("请输入退款原因", ShadowToast.getTextOfLatestToast());
    }
}
