/*
 * Sets up a logged-in user with a balance of 500.00, a saved address and an order submitted from
 * the cart, then opens the pay page as the order confirm page does. The first test tries the two
 * outside billing choices, which leave the order in state 1. It then pays with the balance, which
 * first sends the user to set a pay password and, once one is set and the page resumes, pays with
 * it. The second test checks that a wrong password changes neither the order nor the balance. The
 * helpers set the password on the server and type its digits on the password popup.
 */
package com.zenvirix.yijianzhuang.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ApiRequest;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.address.AddressRequestBuilder;
import com.zenvirix.yijianzhuang.base.setting.SettingRequest;
import com.zenvirix.yijianzhuang.base.setting.ui.PwdPaySetActivity;
import com.zenvirix.yijianzhuang.stub.AccountActions;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Paying a submitted goods order as the order confirm page opens PayActivity: Alipay and WeChat (billing
 * stand-ins) leave it unpaid and say so; the balance with the pay password pays it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private final String phone = "13900000017";
    private String userId;
    /**
     * The tests read order_state from this object after paying, so they rely on it being the
     * server's own row.
     */
    private JSONObject order;
    private ActivityController<PayActivity> controller;
    private PayActivity page;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        userId = TestSupport.registerAndLogin(phone, "abc123");
        // The balance comes from the wallet's recharge (through billing): the store is given it here.
        StubServer.find("users", "user_id", userId).put("user_fees", "500.00");
        String address = ResultCodeParser.getJsonValue(AddressRequestBuilder.buildSaveRequest(userId, "", "张三",
                phone, "110000", "110100", "110101", "东长安街1号", "1"), "result", "address_id");
        // Puts goods in the cart so that addShopCartOrder has something to turn into an order; the
        // single resulting order is row 0 of the orders table.
        OrderApi.addShopCart(userId, "1", "1", "3", "2");
        String submitted = OrderApi.addShopCartOrder(userId, address, "1&0&1&", "0", "0");
        order = StubServer.table("orders").getJSONObject(0);
        Bundle bundle = new Bundle();
        // The bundle carries the extras the order confirm page passes: mark, money (the
        // need_pay_price the server computed) and order_sn.
        bundle.putInt("mark", 6);
        bundle.putString("money", ResultCodeParser.getJsonValue(submitted, "result", "need_pay_price"));
        bundle.putString("order_sn", ResultCodeParser.getJsonValue(submitted, "result", "order_sn"));
        controller = Robolectric.buildActivity(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("bundle", bundle)).setup();
        page = controller.get();
        // The pay button exists only once the page has loaded, so setUp waits for it before any
        // test clicks it.
        TestSupport.waitFor(() -> page.findViewById(R.id.tv_pay_sure) != null);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void billingStaysUnpaidBalancePays() throws Exception {
        RadioButton balance = page.findViewById(R.id.rb_pay_balance);
        // The balance choice shows the available balance that setUp wrote into the user's row.
        assertEquals("余额支付（可用余额￥500.00）", balance.getText().toString());
        ((RadioButton) page.findViewById(R.id.rb_pay_alipay)).setChecked(true);
        page.findViewById(R.id.tv_pay_sure).performClick();
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        ((RadioButton) ((ViewGroup) balance.getParent()).getChildAt(2)).setChecked(true);
        page.findViewById(R.id.tv_pay_sure).performClick();
        TestSupport.waitFor(() -> "当前微信版本不支持支付".equals(ShadowToast.getTextOfLatestToast()));
        // Neither billing failure changes the order: it is still in state 1.
        assertEquals("1", order.getString("order_state"));

        balance.setChecked(true);
        page.findViewById(R.id.tv_pay_sure).performClick();
        // With no pay password yet, the balance choice stops with a toast and opens the pay
        // password setup page.
        assertEquals("请先设置支付密码", ShadowToast.getTextOfLatestToast());
        assertEquals(PwdPaySetActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        setPayPasswordAndComeBack();
        enterPayPassword("246810");
        TestSupport.waitFor(() -> page.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("2", order.getString("order_state"));
        // 500.00 less the order's payable 148.00 leaves 352.00.
        assertEquals("352.00", StubServer.find("users", "user_id", order.getString("user_id")).getString("user_fees"));
    }

    @Test
    public void wrongPayPasswordIsRefused() throws Exception {
        setPayPasswordAndComeBack();
        enterPayPassword("135790");
        TestSupport.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", order.getString("order_state"));
        // A refused password leaves state 1 and the full 500.00.
        assertEquals("500.00", StubServer.find("users", "user_id", order.getString("user_id")).getString("user_fees"));
    }

    /** Sets the pay password as the pay password page does and comes back to the pay page. */
    private void setPayPasswordAndComeBack() throws Exception {
        // Requests an SMS code so that AccountActions.smsCode can read it back for setPayPwd. The
        // pause to resume cycle then brings the page back as it would after the setup page closes.
        ApiRequest.getVerifyCode(phone, "22");
        SettingRequest.setPayPwd(userId, AccountActions.smsCode(phone, "22"), "246810", "abc123");
        controller.pause().stop().restart().resume();
        TestSupport.settle();
    }

    /** Taps the pay button, then the six digits on the password window. */
    private void enterPayPassword(String password) {
        page.findViewById(R.id.tv_pay_sure).performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Key ids indexed by digit, so digit - '0' picks the key; the password may hold only the
        // characters 0 to 9.
        int[] keys = {R.id.tv_psw_0, R.id.tv_psw_1, R.id.tv_psw_2, R.id.tv_psw_3, R.id.tv_psw_4, R.id.tv_psw_5,
                R.id.tv_psw_6, R.id.tv_psw_7, R.id.tv_psw_8, R.id.tv_psw_9};
        for (char digit : password.toCharArray()) {
            window.findViewById(keys[digit - '0']).performClick();
        }
    }
}
