/*
 * Robolectric tests of the wallet, recharge and withdraw pages against StubServer, with a user set
 * up with a pay password, one default bank account and values written straight into the users row
 * for balance, WeChat id and red-bag amount. open clicks a view, checks the started activity's
 * class and builds it from that intent; withdraw uses it to open a new withdraw page each call,
 * enters an amount, and types the password on the popup keypad only if the popup is showing. The
 * tests read the kept users row and the server tables to see what each step changed.
 */
package com.zenvirix.yijianzhuang.base.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ApiRequest;
import com.zenvirix.yijianzhuang.base.account.AccountApi;
import com.zenvirix.yijianzhuang.base.setting.SettingRequest;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The wallet shows the balance; a recharge through Alipay stays unpaid; a withdraw to the default account with
 * the pay password lowers the balance and shows in the details and the withdraw records.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountWalletMainActivityTest {
    private static final String PHONE = "13900000027";
    /**
     * Kept from setUp so later asserts on user_fees see the balance the withdraw leaves in the
     * server's row.
     */
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        String userId = TestSupport.registerAndLogin(PHONE, "abc123");
        // "22" is used both to request and to read the pay-password code, and "21" likewise for
        // the account code.
        ApiRequest.getVerifyCode(PHONE, "22");
        SettingRequest.setPayPwd(userId, AccountActions.smsCode(PHONE, "22"), "123456", "abc123");
        ApiRequest.getVerifyCode(PHONE, "21");
        // The account is added as default ("1"), which is the account the withdraw page shows and
        // pays to.
        AccountApi.addUserAccount(userId, AccountActions.smsCode(PHONE, "21"), "6222000011112222", "3", "张三", "1", "中国工商银行");
        // No app path gives a balance (recharge is billing and stays unpaid) or a WeChat binding (the WeChat
        // stand-in is never installed), so the store gives both, and the red-bag amount (which the red-bag draw adds).
        user = StubServer.find("users", "login_name", PHONE).put("user_fees", "100.00").put("wxopen_id", "wx27").put("red_amount", "8.00");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Clicks the view of the page and opens the page it starts, with that intent. */
    private static <T extends Activity> T open(Activity from, int viewId, Class<T> page) throws Exception {
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the class before building, so a click that opens the wrong page fails here rather
        // than later.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(page, intent).setup().get();
        TestSupport.settle();
        return next;
    }

    private static AccountWithDrawActivity withdraw(Activity wallet, String amount, String password) throws Exception {
        AccountWithDrawActivity page = open(wallet, R.id.tv_account_my_wallet_promote, AccountWithDrawActivity.class);
        ((EditText) page.findViewById(R.id.et_with_draw_money)).setText(amount);
        page.findViewById(R.id.tv_with_draw_sure).performClick();
        TestSupport.settle();
        // Advances the main looper 200 ms so delayed work posted after the sure click, such as
        // showing the password popup, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The popup is a private field, read by reflection; null or not showing means validation
        // stopped the withdraw before the password step.
        PopupWindow popup = ReflectionHelpers.getField(page, "popupWindow");
        if (password != null && popup != null && popup.isShowing()) {
            int[] keys = {R.id.tv_psw_0, R.id.tv_psw_1, R.id.tv_psw_2, R.id.tv_psw_3, R.id.tv_psw_4, R.id.tv_psw_5,
                    R.id.tv_psw_6, R.id.tv_psw_7, R.id.tv_psw_8, R.id.tv_psw_9};
            for (char digit : password.toCharArray()) {
                // digit - '0' turns a character into its key index, e.g. '3' picks keys[3], the
                // tv_psw_3 button; only the digits 0 to 9 map into the array.
                popup.getContentView().findViewById(keys[digit - '0']).performClick();
            }
            TestSupport.settle();
        }
        return page;
    }

    @Test
    public void rechargeStaysUnpaidAndWithdrawLowersTheBalance() throws Exception {
        AccountWalletMainActivity wallet = Robolectric.buildActivity(AccountWalletMainActivity.class).setup().get();
        TestSupport.settle();
        assertEquals("100.00", ((TextView) wallet.findViewById(R.id.tv_account_my_wallet_money)).getText().toString());
        // The red-bag total comes from the red_amount written into the users row in setUp.
        assertEquals("红包总额：￥8.00", ((TextView) wallet.findViewById(R.id.tv_with_draw_total_price)).getText().toString());

        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "AlipayEntry";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        AccountRechargeActivity recharge = open(wallet, R.id.tv_account_my_wallet_recharge, AccountRechargeActivity.class);
        ((EditText) recharge.findViewById(R.id.et_recharge_money)).setText("50");
        ((RadioButton) recharge.findViewById(R.id.rb_recharge_alipay_pay)).setChecked(true);
        recharge.findViewById(R.id.tv_recharge_sure).performClick();
        TestSupport.settle();
        JSONObject order = StubServer.table("recharges").getJSONObject(0);
        assertEquals("50.00", order.getString("recharge_amount"));
        assertEquals("1", order.getString("pay_type"));
        // The recharge row is written with pay_state "0", the balance stays at 100.00 and the page
        // stays open.
        assertEquals("0", order.getString("pay_state"));
        assertFalse(recharge.isFinishing());
        assertEquals("100.00", user.getString("user_fees"));

        AccountWithDrawActivity page = withdraw(wallet, "30", "123456");
        assertTrue(page.isFinishing());
        // 100.00 minus the 30 withdrawn leaves 70.00 in the users row.
        assertEquals("70.00", user.getString("user_fees"));
        assertEquals("30.00", StubServer.table("withdrawals").getJSONObject(0).getString("withdrawals_amount"));
        // The withdraw result is delivered to the wallet by hand, after which the wallet's balance
        // text shows the new 70.00.
        shadowOf(wallet).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), null);
        TestSupport.settle();
        assertEquals("70.00", ((TextView) wallet.findViewById(R.id.tv_account_my_wallet_money)).getText().toString());

        ListView details = open(wallet, R.id.tv_transaction_details, AccountDetailListActivity.class).findViewById(R.id.hh_lv_base);
        // Each list must hold exactly one data row after one recharge and one withdraw, so the
        // unpaid recharge is not counted in the details.
        assertEquals(1, details.getAdapter().getCount() - details.getHeaderViewsCount() - details.getFooterViewsCount());
        ListView records = open(wallet, R.id.tv_withdrawal_record, AccountWithDrawRecordListActivity.class).findViewById(R.id.hh_lv_base);
        assertEquals(1, records.getAdapter().getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount());
    }

    @Test
    public void withdrawMistakesKeepTheBalance() throws Exception {
        AccountWalletMainActivity wallet = Robolectric.buildActivity(AccountWalletMainActivity.class).setup().get();
        TestSupport.settle();
        // An empty amount is rejected before the popup shows, so no password is typed.
        withdraw(wallet, "", null);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // 100.5 is more than the 100.00 balance, so the withdraw is refused with that toast.
        withdraw(wallet, "100.5", null);
        assertEquals("提现金额超过可提现余额", ShadowToast.getTextOfLatestToast());
        // A wrong password reaches the server and fails there, so the page stays open and the
        // balance stays 100.00.
        AccountWithDrawActivity page = withdraw(wallet, "30", "654321");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertEquals("100.00", user.getString("user_fees"));
        // The account number and the name with its bank come from the default account added in
        // setUp.
        assertEquals("账号：6222000011112222", ((TextView) page.findViewById(R.id.tv_with_draw_account_num)).getText().toString());
        assertEquals("张三(中国工商银行)", ((TextView) page.findViewById(R.id.tv_with_draw_account_type)).getText().toString());

        // With no default account the page hides the account block until one is chosen.
        StubServer.table("user_accounts").getJSONObject(0).put("is_default", "0");
        // A new withdraw page is opened so it loads after the change to is_default.
        page = withdraw(wallet, "", null);
        assertFalse(page.findViewById(R.id.linearLayout_default_acc).isShown());
        page.findViewById(R.id.tv_with_draw_chose_account).performClick();
        Intent choose = shadowOf(page).getNextStartedActivityForResult().intent;
        AccountManagerListActivity accounts = Robolectric.buildActivity(AccountManagerListActivity.class, choose).setup().get();
        TestSupport.settle();
        ListView list = accounts.findViewById(R.id.hh_lv_base);
        // Picks the first data row of the chooser; its result is delivered by hand and makes the
        // account block visible.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        shadowOf(page).receiveResult(choose, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
        assertTrue(page.findViewById(R.id.linearLayout_default_acc).isShown());
    }
}
