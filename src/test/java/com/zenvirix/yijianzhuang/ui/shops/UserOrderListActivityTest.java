/*
 * Tests the buyer's order list against StubServer. OrderSupport creates two orders for one buyer,
 * and one of them is moved to paid and sent. The test opens the list and walks its tabs by index:
 * it cancels the unpaid order, opens logistics for the sent one, confirms receipt and copies the
 * logistic number from the detail, then deletes the cancelled order from its detail. Each action
 * is checked both in the tab lists and in the JSONObject server rows the test holds, which the
 * server changes in place.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import static com.zenvirix.yijianzhuang.ui.shops.OrderSupport.confirm;
import static com.zenvirix.yijianzhuang.ui.shops.OrderSupport.texts;
import static com.zenvirix.yijianzhuang.ui.shops.OrderSupport.views;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * My orders, opened as the user centre's "my orders" opens them: the tabs list the orders by state; an unpaid
 * one is cancelled, a sent one's logistics shown and its receipt confirmed; its detail copies the logistic number;
 * the cancelled one is deleted from its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class UserOrderListActivityTest {
    /**
     * Kept as a field so the states and tab helpers can reach the page without passing it around.
     */
    private UserOrderListActivity page;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void listCancelLogisticsConfirmCopyAndDelete() throws Exception {
        // The buyer's id ties both orders to the same user, so both appear in that user's list.
        String userId = OrderSupport.buyer("13900000018");
        JSONObject unpaid = OrderSupport.order(userId);
        JSONObject sent = OrderSupport.order(userId);
        // Paying and then sending with logistic number "SF1001" puts this order in the 待收货 state.
        OrderSupport.pay(sent);
        OrderSupport.send(sent, "SF1001");
        page = Robolectric.buildActivity(UserOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserOrderListActivity.class)).setup().get();
        // Tab 0 lists both orders, with the sent one first; the wait covers the asynchronous first
        // load.
        TestSupport.waitFor(() -> states(0).equals(Arrays.asList("待收货", "待付款")));
        assertEquals(Arrays.asList("待付款"), states(1));

        assertEquals(Arrays.asList("取消订单"), texts(tab(1), R.id.tv_goods_order_list_btn_2));
        // On an unpaid order, button 2 is the cancel action, and it needs confirming.
        views(tab(1), R.id.tv_goods_order_list_btn_2).get(0).performClick();
        confirm();
        // The cancelled order moves to tab 5, and its server row's order_state becomes "6".
        TestSupport.waitFor(() -> states(5).equals(Arrays.asList("已取消")));
        assertEquals("6", unpaid.getString("order_state"));

        assertEquals(Arrays.asList("查看物流"), texts(tab(3), R.id.tv_goods_order_list_btn_2));
        views(tab(3), R.id.tv_goods_order_list_btn_2).get(0).performClick();
        // OrderSupport.started builds the logistics page from the started intent and waits on the
        // given view, so the texts below are loaded.
        ShopsLogisticsListActivity logistics = OrderSupport.started(page, ShopsLogisticsListActivity.class, R.id.tv_logistics_list_position);
        assertEquals("SF1001", texts(logistics, R.id.tv_logistics_list_num).get(0));
        assertEquals("物流公司：快递配送", texts(logistics, R.id.tv_logistics_list_company).get(0));
        assertEquals(Arrays.asList("商家已发货，发货地：北京市东城区东长安街1号"), texts(logistics, R.id.tv_logistics_list_position));

        // On a sent order, button 1 confirms receipt. After confirmation the order moves to tab 4
        // and its order_state becomes "4".
        views(tab(3), R.id.tv_goods_order_list_btn_1).get(0).performClick();
        confirm();
        TestSupport.waitFor(() -> states(4).equals(Arrays.asList("待评价")));
        assertEquals("4", sent.getString("order_state"));

        // openFirst opens the first order in tab 4, which by now is the received one.
        UserOrderInfoActivity detail = OrderSupport.openFirst(page, 4, UserOrderInfoActivity.class);
        assertEquals("物流单号：SF1001", texts(detail, R.id.tv_goods_order_info_logistics_num).get(0));
        detail.findViewById(R.id.tv_goods_order_info_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        UserOrderInfoActivity cancelled = OrderSupport.openFirst(page, 5, UserOrderInfoActivity.class);
        assertEquals(Arrays.asList("已取消"), texts(cancelled, R.id.tv_goods_order_info_order_state));
        // Button 1 on the cancelled order's detail deletes it. The detail then finishes, the row's
        // is_delete becomes "1", and tab 0 keeps only the other order.
        cancelled.findViewById(R.id.tv_goods_order_info_btn_1).performClick();
        confirm();
        TestSupport.waitFor(cancelled::isFinishing);
        assertEquals("1", unpaid.getString("is_delete"));
        TestSupport.waitFor(() -> states(0).equals(Arrays.asList("待评价")));
    }

    private java.util.List<String> states(int tab) {
        return texts(tab(tab), R.id.tv_goods_order_list_order_state);
    }

    private View tab(int tab) {
        return OrderSupport.tab(page, tab);
    }
}
