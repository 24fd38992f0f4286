/*
 * Robolectric tests of the cart's order confirm page against StubServer; setUp gives every test a
 * logged-in user and one cart line. The main test saves two addresses and a coupon, opens the page
 * the way the cart does, and picks on each chooser through pick(). pick builds the started list
 * page, taps a row and hands that page's result back to the confirm page. After submit it checks
 * the stub's orders, user_coupons and carts tables, the pay intent and the page opened after
 * payment. The other tests cover a recycled merchant row, logistics paging and submitting without
 * an address.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.adapter.shops.ShopsOrderConfirmMerchantAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.base.address.AddressRequestBuilder;
import com.zenvirix.yijianzhuang.model.shops.ShopsOrderMerchantModel;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.ui.PayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The cart's order confirm page, opened as the cart's settle button opens it: another address, a usable coupon
 * and another logistics choice are picked on their pages, and submitting makes the order on the server, empties
 * those goods from the cart and opens the pay page; a paid order opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsShopCartOrderConfirmActivityTest {
    /**
     * Set in setUp; page is set only by openPage.
     */
    private String userId;
    private ShopsShopCartOrderConfirmActivity page;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        userId = TestSupport.registerAndLogin("13900000016", "abc123");
        // Adds the single cart line; openPage refers to it as shop_cart_id_str "1", and a
        // successful submit empties the carts table.
        OrderApi.addShopCart(userId, "1", "1", "3", "2");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private void openPage() throws Exception {
        // from "2" together with shop_cart_id_str is how the cart's settle button opens the page.
        page = Robolectric.buildActivity(ShopsShopCartOrderConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopsShopCartOrderConfirmActivity.class)
                        .putExtra("from", "2").putExtra("shop_cart_id_str", "1")).setup().get();
        // view() only finds shown views, so this waits until the submit button is actually
        // visible.
        TestSupport.waitFor(() -> view(R.id.tv_shop_cart_order_confirm_sure) != null);
    }

    @Test
    public void chooseAddressCouponLogisticsAndSubmit() throws Exception {
        // The page first shows 张三, saved with a final argument of "1"; 李四 is saved with "0" and
        // chosen later by hand.
        AddressRequestBuilder.buildSaveRequest(userId, "", "张三", "13900000016", "110000", "110100", "110101", "东长安街1号", "1");
        AddressRequestBuilder.buildSaveRequest(userId, "", "李四", "13900000017", "310000", "310100", "310101", "南京东路2号", "0");
        UserApiUrls.addUserCoupon(userId, "1");
        openPage();
        assertEquals("收货人：张三", text(R.id.tv_shop_cart_order_confirm_consignee));
        assertEquals("1张可用", text(R.id.tv_order_merchant_list_coupon));
        // The actual amount is 148.00 before any choice and 128.00 after the address, coupon and
        // logistics picks, 20.00 less.
        assertEquals("￥148.00", text(R.id.tv_shop_cart_order_confirm_actual));

        view(R.id.ll_shop_cart_order_confirm_choose_address).performClick();
        // Row 1 of the address list is 李四, the second saved address.
        pick(1);
        assertEquals("收货人：李四", text(R.id.tv_shop_cart_order_confirm_consignee));
        view(R.id.ll_order_merchant_list_coupon).performClick();
        pick(0);
        view(R.id.ll_order_merchant_list_logistics).performClick();
        // Row 1 of the logistics list is the choice the order records as 到店自提.
        pick(1);
        assertEquals("￥128.00", text(R.id.tv_shop_cart_order_confirm_actual));
        ((EditText) view(R.id.et_order_merchant_list_memo)).setText("周末送货");

        view(R.id.tv_shop_cart_order_confirm_sure).performClick();
        // Submitting goes through the server, so the test waits until the pay page has been
        // started for a result.
        TestSupport.waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        assertFalse(page.isFinishing()); // it waits for the pay page's result
        JSONObject order = StubServer.table("orders").getJSONObject(0);
        assertEquals("1", order.getString("order_state"));
        assertEquals("128.00", order.getString("pay_amount"));
        assertEquals("李四", order.getJSONObject("default_address_info").getString("consignee"));
        assertEquals("到店自提", order.getString("logistics_name"));
        assertEquals("周末送货", order.getString("memo"));
        // The used coupon's user_coupons row has state "2" after the order.
        assertEquals("2", StubServer.find("user_coupons", "user_id", userId).getString("state"));
        assertEquals(0, StubServer.table("carts").length());
        Intent pay = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay bundle carries the order's pay_sn as order_sn and its pay_amount as money.
        assertEquals(order.getString("pay_sn"), pay.getBundleExtra("bundle").getString("order_sn"));
        assertEquals("128.00", pay.getBundleExtra("bundle").getString("money"));
        // a paid order opens its details
        shadowOf(page).receiveResult(pay, Activity.RESULT_OK, null);
        Intent info = shadowOf(page).getNextStartedActivity();
        assertEquals(UserOrderInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(order.getString("order_id"), info.getStringExtra("order_id"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void recycledMerchantRowReportsTheMerchantItShows() {
        // Two merchants with empty goods lists; only the row positions matter here.
        List<ShopsOrderMerchantModel> merchants = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            merchants.add(new ShopsOrderMerchantModel());
            merchants.get(i).setGoods_list(new ArrayList<>());
        }
        List<Integer> clicked = new ArrayList<>();
        ShopsOrderConfirmMerchantAdapter adapter = new ShopsOrderConfirmMerchantAdapter(RuntimeEnvironment.getApplication(),
                merchants, (position, view) -> clicked.add(position), null);
        // The row built for position 0 is passed back as convertView for position 1, the way a
        // ListView recycles rows, so the listeners must report 1 and not 0.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        row.findViewById(R.id.tv_order_merchant_list_merchant_name).performClick();
        row.findViewById(R.id.ll_order_merchant_list_logistics).performClick();
        assertEquals(Arrays.asList(1, 1), clicked);
    }

    @Test
    public void logisticsListLoadsItsNextPage() throws Exception {
        // The 30 extra rows go to merchant 1; the list shows 30 after its first load and 32 after
        // the next one, so the next page brings the last 2.
        for (int i = 0; i < 30; i++) {
            StubServer.table("merchant_logistics").put(new JSONObject().put("logistics_id", String.valueOf(100 + i))
                    .put("merchant_id", "1").put("logistics_name", "专线 " + i).put("logistics_fees", "5.00"));
        }
        ShopsMerchantLogistcsListActivity logistics = Robolectric.buildActivity(ShopsMerchantLogistcsListActivity.class,
                new Intent().putExtra("merchant_id", "1")).setup().get();
        TestSupport.waitFor(() -> rows(logistics) == 30);
        ListView list = logistics.findViewById(R.id.hh_lv_base);
        // The list jumps to its last row and the looper runs for 100 ms so the scroll settles;
        // then an idle scroll state is passed straight to the activity to start the next load.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        logistics.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitFor(() -> rows(logistics) == 32);
    }

    /** The rows a list page shows, without its header and footer. */
    private static int rows(Activity listPage) {
        // Gives 0 while the list or its adapter is missing, so the wait can poll before the first
        // load.
        ListView list = listPage.findViewById(R.id.hh_lv_base);
        return list == null || list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void submitWithoutAddressIsRefused() throws Exception {
        openPage();
        // There is no saved address in this test, so submit only toasts and no order row is made.
        view(R.id.tv_shop_cart_order_confirm_sure).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StubServer.table("orders").length());
    }

    /** Opens the list page the confirm page started, taps its row and hands its answer back. */
    @SuppressWarnings("unchecked")
    private void pick(int row) throws Exception {
        // Uses the class named in the recorded intent's component, so the same helper serves the
        // address, coupon and logistics pages.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        Activity list = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                started.intent.getComponent().getClassName()), started.intent).setup().get();
        TestSupport.waitFor(() -> list.findViewById(R.id.hh_lv_base) != null
                && ((ListView) list.findViewById(R.id.hh_lv_base)).getAdapter() != null);
        ListView listView = list.findViewById(R.id.hh_lv_base);
        // The header count is added so that row 0 is the first data row.
        listView.performItemClick(null, listView.getHeaderViewsCount() + row, 0);
        // Tapping a row must finish the list page with its answer set.
        assertTrue(list.isFinishing());
        // Passes that page's result code and data to the confirm page, as if it had returned to
        // it.
        shadowOf(page).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The first shown view with this id, laid out as the screen draws it. */
    private View view(int id) {
        // The decor is measured and laid out at 720x1280 before searching because a ListView
        // creates its rows, such as the merchant rows, during layout.
        View decor = page.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        return find(decor, id);
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        View found = null;
        // The search is depth-first in child order and stops at the first shown match, so hidden
        // views with the same id are skipped.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), id);
        }
        return found;
    }
}
