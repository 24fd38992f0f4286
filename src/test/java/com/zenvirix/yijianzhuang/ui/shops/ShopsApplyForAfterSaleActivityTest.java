package com.zenvirix.yijianzhuang.ui.shops;

import static com.zenvirix.yijianzhuang.ui.shops.OrderJobs.texts;
import static com.zenvirix.yijianzhuang.ui.shops.OrderJobs.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.albetia.hhbaseutils.ui.HHSelectPhotoActivity;
import com.zenvirix.yijianzhuang.JobSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * J19: from a received order's detail the buyer applies for after-sale with a description and two images picked
 * from the album; once the shop has agreed to the return, the buyer enters the return's logistic number.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsApplyForAfterSaleActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private JSONObject order;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        String userId = OrderJobs.buyer("13900000019");
        order = OrderJobs.order(userId);
        OrderJobs.pay(order);
        OrderJobs.send(order, "SF1002");
        OrderApi.editOrderState(userId, order.getString("order_id"), "4");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void applyWithImagesThenEnterReturnNumber() throws Exception {
        UserOrderInfoActivity detail = openDetail();
        assertEquals(Arrays.asList("申请售后"), texts(detail.getWindow().getDecorView(), R.id.tv_goods_order_info_btn_2));
        detail.findViewById(R.id.tv_goods_order_info_btn_2).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        ShopsApplyForAfterSaleActivity apply = Robolectric.buildActivity(ShopsApplyForAfterSaleActivity.class, started.intent).setup().get();
        GridView grid = apply.findViewById(R.id.gv_apply_for_after_sale_certificate);
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(HHSelectPhotoActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(apply).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("flag_result", new ArrayList<>(Arrays.asList(image("a.jpg"), image("b.jpg")))));
        assertEquals(3, grid.getAdapter().getCount());
        ((EditText) apply.findViewById(R.id.et_apply_for_after_sale_description)).setText("地砖有裂纹");
        apply.findViewById(R.id.tv_apply_for_after_sale_sure).performClick();
        JobSupport.waitFor(apply::isFinishing);
        assertEquals("售后申请已提交", ShadowToast.getTextOfLatestToast());
        JSONObject refund = StubServer.find("order_refunds", "order_id", order.getString("order_id"));
        assertEquals("地砖有裂纹", refund.getString("apply_reason"));
        assertEquals(new JSONArray(Arrays.asList("upload/refund_0.jpg", "upload/refund_1.jpg")).toString(), refund.getJSONArray("images").toString());
        assertEquals("7", order.getString("order_state"));
        shadowOf(detail).receiveResult(started.intent, shadowOf(apply).getResultCode(), null);
        assertFalse(detail.findViewById(R.id.ll_goods_order_info_btn).isShown());

        // The shop agrees to the return in its back office, which the app has no page for.
        order.put("order_state", "8");
        detail = openDetail();
        detail.findViewById(R.id.tv_goods_order_info_btn_1).performClick();
        started = shadowOf(detail).getNextStartedActivityForResult();
        ShopInputLogisticNumActivity number = Robolectric.buildActivity(ShopInputLogisticNumActivity.class, started.intent).setup().get();
        ((EditText) number.findViewById(R.id.et_shop_logistic_num)).setText("YT2002");
        number.findViewById(R.id.tv_shop_logistic_num_submit).performClick();
        JobSupport.waitFor(number::isFinishing);
        assertEquals("9", order.getString("order_state"));
        assertEquals("YT2002", refund.getString("logistics_number"));
    }

    @Test
    public void emptyDescriptionAndEmptyNumberAreRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopsApplyForAfterSaleActivity.class)
                .putExtra("order_id", order.getString("order_id"));
        ShopsApplyForAfterSaleActivity apply = Robolectric.buildActivity(ShopsApplyForAfterSaleActivity.class, intent).setup().get();
        apply.findViewById(R.id.tv_apply_for_after_sale_sure).performClick();
        assertEquals("请输入申请说明", ShadowToast.getTextOfLatestToast());
        ShopInputLogisticNumActivity number = Robolectric.buildActivity(ShopInputLogisticNumActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), ShopInputLogisticNumActivity.class)).setup().get();
        number.findViewById(R.id.tv_shop_logistic_num_submit).performClick();
        assertEquals("请输入物流单号", ShadowToast.getTextOfLatestToast());
        JobSupport.settle();
        assertEquals("4", order.getString("order_state"));
        assertEquals(0, StubServer.table("order_refunds").length());
    }

    /** The detail page as the order list opens it. */
    private UserOrderInfoActivity openDetail() throws Exception {
        UserOrderInfoActivity detail = Robolectric.buildActivity(UserOrderInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserOrderInfoActivity.class)
                        .putExtra("order_id", order.getString("order_id"))).setup().get();
        JobSupport.waitFor(() -> views(detail.getWindow().getDecorView(), R.id.tv_goods_order_info_order_state).size() == 1);
        return detail;
    }

    private String image(String name) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        return file.getPath();
    }
}
