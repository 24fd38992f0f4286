/*
 * Checks the buyer's after-sale flow against StubServer. setUp pays, sends and sets to state 4 one
 * order through the app's API calls. The first test applies with two album images from the
 * detail's second button. It then rebuilds the detail after setting the order's state by hand to
 * 8, the shop's agreement, and enters the return's logistic number. The second test builds both
 * pages from an intent holding only the order id and submits them empty. The order and refund rows
 * read from the server's tables show each step's effect.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import static com.zenvirix.yijianzhuang.ui.shops.OrderSupport.detail;
import static com.zenvirix.yijianzhuang.ui.shops.OrderSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * From a received order's detail the buyer applies for after-sale with a description and two images picked
 * from the album; once the shop has agreed to the return, the buyer enters the return's logistic number.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsApplyForAfterSaleActivityTest {
    /**
     * Holds the picked image files; JUnit removes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The server's order row, read again after each page acts.
     */
    private JSONObject order;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        String userId = OrderSupport.buyer("13900000019");
        order = OrderSupport.order(userId);
        OrderSupport.pay(order);
        OrderSupport.send(order, "SF1002");
        // State 4 is the one for which the detail offers 申请售后.
        OrderApi.editOrderState(userId, order.getString("order_id"), "4");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void applyWithImagesThenEnterReturnNumber() throws Exception {
        UserOrderInfoActivity detail = detail(UserOrderInfoActivity.class, order);
        assertEquals(Arrays.asList("申请售后"), texts(detail, R.id.tv_goods_order_info_btn_2));
        detail.findViewById(R.id.tv_goods_order_info_btn_2).performClick();
        ShopsApplyForAfterSaleActivity apply = OrderSupport.started(detail, ShopsApplyForAfterSaleActivity.class, R.id.tv_apply_for_after_sale_sure);
        GridView grid = apply.findViewById(R.id.gv_apply_for_after_sale_certificate);
        // Position 0 starts the album picker. With two images picked, the grid holds three cells:
        // the two images and one other.
        grid.performItemClick(null, 0, 0);
        OrderSupport.pickImages(apply, folder.getRoot(), "a.jpg", "b.jpg");
        assertEquals(3, grid.getAdapter().getCount());
        ((EditText) apply.findViewById(R.id.et_apply_for_after_sale_description)).setText("地砖有裂纹");
        apply.findViewById(R.id.tv_apply_for_after_sale_sure).performClick();
        // Submit finishes the page after the server stores the refund, so the test waits for
        // isFinishing.
        TestSupport.waitFor(apply::isFinishing);
        assertEquals("售后申请已提交", ShadowToast.getTextOfLatestToast());
        JSONObject refund = StubServer.find("order_refunds", "order_id", order.getString("order_id"));
        assertEquals("地砖有裂纹", refund.getString("apply_reason"));
        // Index 1 is the second image, stored under the server's path.
        assertEquals("upload/refund_1.jpg", refund.getJSONArray("images").getString(1));
        // Applying moves the order to state 7.
        assertEquals("7", order.getString("order_state"));
        OrderSupport.handBack(detail, apply);
        // In state 7, after the result is handed back, the detail hides its button bar.
        assertFalse(detail.findViewById(R.id.ll_goods_order_info_btn).isShown());

        // The shop agrees to the return in its back office, which the app has no page for.
        order.put("order_state", "8");
        // The detail is rebuilt so it loads the state 8 set just above; its first button then
        // opens the number page.
        detail = detail(UserOrderInfoActivity.class, order);
        detail.findViewById(R.id.tv_goods_order_info_btn_1).performClick();
        ShopInputLogisticNumActivity number = OrderSupport.started(detail, ShopInputLogisticNumActivity.class, R.id.et_shop_logistic_num);
        ((EditText) number.findViewById(R.id.et_shop_logistic_num)).setText("YT2002");
        number.findViewById(R.id.tv_shop_logistic_num_submit).performClick();
        TestSupport.waitFor(number::isFinishing);
        // Submitting the number moves the order to state 9 and writes the number onto the refund
        // row read earlier.
        assertEquals("9", order.getString("order_state"));
        assertEquals("YT2002", refund.getString("logistics_number"));
    }

    @Test
    public void emptyDescriptionAndEmptyNumberAreRefused() throws Exception {
        // One intent carries the order id; setClass points it at each page in turn.
        Intent intent = new Intent().putExtra("order_id", order.getString("order_id"));
        Robolectric.buildActivity(ShopsApplyForAfterSaleActivity.class, intent.setClass(RuntimeEnvironment.getApplication(),
                ShopsApplyForAfterSaleActivity.class)).setup().get().findViewById(R.id.tv_apply_for_after_sale_sure).performClick();
        // An empty description is refused on the page with a toast.
        assertEquals("请输入申请说明", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(ShopInputLogisticNumActivity.class, intent.setClass(RuntimeEnvironment.getApplication(),
                ShopInputLogisticNumActivity.class)).setup().get().findViewById(R.id.tv_shop_logistic_num_submit).performClick();
        // An empty number is refused in the same way.
        assertEquals("请输入物流单号", ShadowToast.getTextOfLatestToast());
        // settle lets any pending call finish; the order stays at 4 and no refund row exists.
        TestSupport.settle();
        assertEquals("4", order.getString("order_state"));
        assertEquals(0, StubServer.table("order_refunds").length());
    }
}
