/*
 * Checks the shop owner's order pages against StubServer. setUp registers one buyer with two
 * orders, pays one of them and logs in the seeded owner. It then reaches the order list from the
 * user centre tab and waits until the titles carry the counts and the all tab lists both orders.
 * Each test opens a detail with OrderSupport.openFirst and changes a goods price through
 * editPrice. It checks both the screen and the order rows taken from the server's orders table,
 * which the tests read again after each action.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import static com.zenvirix.yijianzhuang.ui.shops.OrderSupport.texts;
import static com.zenvirix.yijianzhuang.ui.shops.OrderSupport.views;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.MainActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The seeded shop owner logs in and opens the shop's orders through the user centre's 店铺管理 entry: the
 * tabs count the orders by state; an unpaid order's goods price is changed on its detail; a paid one is sent by
 * hand with a logistic number, and the buyer's order detail then shows it sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantOrderListActivityTest {
    /**
     * Rows for the two orders from the server's orders table, read after the pages act to see what
     * was stored.
     */
    private JSONObject unpaid;
    private JSONObject paid;
    /**
     * The order list page, built once in setUp and used by titles() and both tests.
     */
    private MerchantOrderListActivity page;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The buyer gets a pay password, an address and a balance, so pay can settle the second
        // order from the balance.
        String buyer = OrderSupport.buyer("13900000021");
        unpaid = OrderSupport.order(buyer);
        paid = OrderSupport.order(buyer);
        OrderSupport.pay(paid);
        // The owner logs in after the buyer's calls and the saved session becomes the owner's, so
        // the pages built next act for the shop.
        OrderSupport.loginShopOwner();
        // Below, child 4 of the bottom tab group opens the user centre, and settle lets that
        // switch finish.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.hh_rg_main_tab)).getChildAt(4).performClick();
        TestSupport.settle();
        View shopManager = main.findViewById(R.id.tv_user_center_shop_manager);
        // The 店铺管理 entry is not necessarily shown at once, so the test polls isShown before
        // clicking it.
        TestSupport.waitFor(shopManager::isShown);
        shopManager.performClick();
        page = OrderSupport.started(main, MerchantOrderListActivity.class, R.id.tv_item_merchant_order_top_title);
        // One unpaid and one paid but unsent order; 全部 carries no count.
        TestSupport.waitFor(() -> titles().equals(Arrays.asList("全部", "待付款(1)", "待发货(1)", "已发货(0)", "已收货(0)", "已取消(0)")));
        // The paid order, made second, is listed first on the all tab.
        TestSupport.waitFor(() -> texts(OrderSupport.tab(page, 0), R.id.tv_goods_order_list_order_state).equals(Arrays.asList("待发货", "待付款")));
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void countsChangePriceAndSendGoods() throws Exception {
        // Tab 1 lists only the unpaid order.
        MerchantOrderInfoActivity detail = OrderSupport.openFirst(page, 1, MerchantOrderInfoActivity.class);
        assertEquals("￥79.00", texts(detail, R.id.tv_goods_order_info_actual_price).get(0));
        editPrice(detail, "60");
        // The paid order's goods price is 69.00 against an actual price of 79.00, 10 more. Setting
        // 60 gives 60 + 10 = 70.00, and the server's pay_amount follows.
        TestSupport.waitFor(() -> "￥70.00".equals(texts(detail, R.id.tv_goods_order_info_actual_price).get(0)));
        assertEquals("60.00", unpaid.getJSONArray("order_goods_list").getJSONObject(0).getString("goods_price"));
        assertEquals("70.00", unpaid.getString("pay_amount"));

        // The paid order sits on tab 2; its first button opens the logistics dialog.
        assertEquals(Arrays.asList("无需物流"), texts(OrderSupport.tab(page, 2), R.id.tv_goods_order_list_btn_2));
        views(OrderSupport.tab(page, 2), R.id.tv_goods_order_list_btn_1).get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_order_logistics_num)).setText("ZT3003");
        dialog.findViewById(R.id.tv_order_logistics_sure).performClick();
        // The counts refresh only after the send reaches the server, so the test waits for 已发货(1),
        // then the unsent count is 0.
        TestSupport.waitFor(() -> titles().get(3).equals("已发货(1)"));
        assertEquals("待发货(0)", titles().get(2));
        // The send leaves the order in state 3, which the buyer's detail shows as 待收货 with the
        // number.
        assertEquals("3", paid.getString("order_state"));

        UserOrderInfoActivity buyers = OrderSupport.detail(UserOrderInfoActivity.class, paid);
        assertEquals(Arrays.asList("待收货"), texts(buyers, R.id.tv_goods_order_info_order_state));
        assertEquals(Arrays.asList("物流单号：ZT3003"), texts(buyers, R.id.tv_goods_order_info_logistics_num));
        assertEquals(Arrays.asList("确认收货"), texts(buyers, R.id.tv_goods_order_info_btn_1));
    }

    @Test
    public void emptyPriceAndPaidOrdersPriceAreRefused() throws Exception {
        // Tab 2 holds the paid order, whose price the server must refuse to change.
        MerchantOrderInfoActivity detail = OrderSupport.openFirst(page, 2, MerchantOrderInfoActivity.class);
        // An empty price is refused on the page with a toast. The test then dismisses that dialog
        // so the next editPrice finds its own dialog as the latest.
        editPrice(detail, "");
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        editPrice(detail, "1");
        // A non-empty price goes to the server, which refuses it for a paid order; the toast
        // follows the reply, hence the wait.
        TestSupport.waitFor(() -> "只能修改未付款订单的价格".equals(ShadowToast.getTextOfLatestToast()));
        // The stored goods price is unchanged.
        assertEquals("69.00", paid.getJSONArray("order_goods_list").getJSONObject(0).getString("goods_price"));
    }

    /** Taps the first goods' change price, enters the price and confirms. */
    private static void editPrice(MerchantOrderInfoActivity detail, String price) {
        // Index 0 is the first shown goods' change price button.
        views(detail, R.id.tv_goods_order_goods_change_price).get(0).performClick();
        // The dialog opened by that click is the latest one; its tv_dialog_msg view is an EditText
        // that takes the price.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_dialog_msg)).setText(price);
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
    }

    /**
     * The tab titles in layout order; views lays out the window first, so isShown reflects what
     * the screen shows.
     */
    private List<String> titles() {
        return texts(page, R.id.tv_item_merchant_order_top_title);
    }
}
