/*
 * Robolectric tests that drive the account pages against StubServer, which is started with a newly
 * registered, logged-in user before each test and stopped after it. openAddPage follows the path a
 * user takes, from the withdraw page through the account chooser to the add page, building each
 * next activity from the intent the previous one started for result; bankCardPage then picks the
 * fragment whose "position" argument is 1. The first test checks the rows in the server's
 * user_accounts table after an add, a default switch and a delete; the second checks that
 * validation toasts stop an add before any row is written.
 */
package com.zenvirix.yijianzhuang.base.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ApiRequest;
import com.zenvirix.yijianzhuang.base.account.AccountApi;
import com.zenvirix.yijianzhuang.base.account.model.AccountManagerListModel;
import com.zenvirix.yijianzhuang.stub.AccountActions;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the withdraw page's account chooser, add a bank card with the SMS code and a bank of the server's list;
 * in the account list set another account as default, and delete an account (the default one can't be deleted).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerListActivityTest {
    private static final String PHONE = "13900000028";
    /**
     * Set by setUp and used to add the second account directly through AccountApi.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        userId = TestSupport.registerAndLogin(PHONE, "abc123");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The account list as the withdraw page's chooser opens it, then its add page. */
    private static AccountAddActivity openAddPage() throws Exception {
        AccountWithDrawActivity withdraw = Robolectric.buildActivity(AccountWithDrawActivity.class).setup().get();
        // Each build or click that starts a request is followed by settle before views or server
        // tables are read.
        TestSupport.settle();
        withdraw.findViewById(R.id.tv_with_draw_chose_account).performClick();
        Intent intent = shadowOf(withdraw).getNextStartedActivityForResult().intent;
        // Building the list from the withdraw page's intent, rather than a bare one, gives the
        // chooser form of the list.
        AccountManagerListActivity list = Robolectric.buildActivity(AccountManagerListActivity.class, intent).setup().get();
        TestSupport.settle();
        list.findViewById(R.id.hh_ll_top_more).performClick();
        return Robolectric.buildActivity(AccountAddActivity.class, shadowOf(list).getNextStartedActivityForResult().intent)
                .setup().get();
    }

    /** The bank card page of the add page (the first of its three). */
    private static Fragment bankCardPage(AccountAddActivity page) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("position") == 1) {
                return fragment;
            }
        }
        // Fails the test outright instead of returning null and failing later with a less clear
        // error.
        throw new AssertionError("no bank card page");
    }

    @Test
    public void addBankCardThenSetDefaultAndDelete() throws Exception {
        AccountAddActivity page = openAddPage();
        Fragment card = bankCardPage(page);
        // The code is requested first so AccountActions.smsCode can read it later; the same "21"
        // is passed both when asking for the code and when reading it.
        card.getView().findViewById(R.id.tv_account_add_get_code).performClick();
        TestSupport.settle();
        card.getView().findViewById(R.id.rl_account_add_chose_bank).performClick();
        Intent bankIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        AccountManagerBankListActivity banks = Robolectric.buildActivity(AccountManagerBankListActivity.class, bankIntent).setup().get();
        TestSupport.settle();
        ListView bankList = banks.findViewById(R.id.hh_lv_base);
        // Position header count + 1 is the second bank row, which the bank_name assertion below
        // expects to be 中国建设银行.
        bankList.performItemClick(null, bankList.getHeaderViewsCount() + 1, 0);
        assertTrue(banks.isFinishing());
        // Results are not passed between separately built activities, so the bank list's result
        // code and intent are delivered to the add page by hand, with the original request intent.
        shadowOf(page).receiveResult(bankIntent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        ((EditText) card.getView().findViewById(R.id.et_account_add_bank_num)).setText("6222000011112222");
        ((EditText) card.getView().findViewById(R.id.et_account_add_user_name)).setText("张三");
        ((EditText) card.getView().findViewById(R.id.et_account_add_ver_code)).setText(AccountActions.smsCode(PHONE, "21"));
        card.getView().findViewById(R.id.tv_account_add_sure).performClick();
        TestSupport.settle();
        // A finishing add page is the sign that the add went through.
        assertTrue(page.isFinishing());
        // The same array is checked again after the default switch and the delete, so the
        // assertions rely on it reflecting the server's later changes.
        JSONArray accounts = StubServer.table("user_accounts");
        assertEquals(1, accounts.length());
        assertEquals("3", accounts.getJSONObject(0).getString("account_type"));
        assertEquals("中国建设银行", accounts.getJSONObject(0).getString("bank_name"));
        assertEquals("6222000011112222", accounts.getJSONObject(0).getString("user_account"));
        // The first account is stored as default even though this test never ticks the default
        // box.
        assertEquals("1", accounts.getJSONObject(0).getString("is_default"));

        ApiRequest.getVerifyCode(PHONE, "21");
        // The second account is added with is_default "0", so the list then holds one default and
        // one other account.
        AccountApi.addUserAccount(userId, AccountActions.smsCode(PHONE, "21"), "zhangsan@example.com", "1", "张三", "0", "");
        // The list with its default and delete buttons (the chooser hides them)
        AccountManagerListActivity list = Robolectric.buildActivity(AccountManagerListActivity.class).setup().get();
        TestSupport.settle();
        ListView listView = list.findViewById(R.id.hh_lv_base);
        int header = listView.getHeaderViewsCount();
        // Position header + 1 is the non-default account; its default button swaps the two
        // is_default flags, as the next two asserts show.
        listView.getAdapter().getView(header + 1, null, listView).findViewById(R.id.tv_item_account_edit_default).performClick();
        TestSupport.settle();
        assertEquals("0", accounts.getJSONObject(0).getString("is_default"));
        assertEquals("1", accounts.getJSONObject(1).getString("is_default"));
        // the list reloads with the new default first
        TestSupport.waitFor(() -> "1".equals(((AccountManagerListModel) listView.getAdapter().getItem(header)).getAccount_type()));

        // The top row is now the default account, so its delete is refused with a toast and no
        // dialog.
        listView.getAdapter().getView(header, null, listView).findViewById(R.id.tv_item_account_edit_del).performClick();
        assertEquals("默认账户不能删除", ShadowToast.getTextOfLatestToast());
        listView.getAdapter().getView(header + 1, null, listView).findViewById(R.id.tv_item_account_edit_del).performClick();
        // The second row is the bank card, no longer default, so a confirm dialog appears and its
        // positive button performs the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals(1, accounts.length());
        // The account left has type "1", so the bank card (type "3") was the one deleted.
        assertEquals("1", accounts.getJSONObject(0).getString("account_type"));
        // The adapter count minus header and footer views leaves the data rows, which must drop to
        // one after the reload.
        TestSupport.waitFor(() -> listView.getAdapter().getCount() - header - listView.getFooterViewsCount() == 1);
    }

    @Test
    public void missingOrWrongCodeAddsNoAccount() throws Exception {
        AccountAddActivity page = openAddPage();
        Fragment card = bankCardPage(page);
        ((EditText) card.getView().findViewById(R.id.et_account_add_bank_num)).setText("6222000011112222");
        ((EditText) card.getView().findViewById(R.id.et_account_add_user_name)).setText("张三");
        ((CheckBox) card.getView().findViewById(R.id.cb_account_add_is_default)).setChecked(true);
        card.getView().findViewById(R.id.tv_account_add_sure).performClick();
        // The code is checked before the bank choice, so the empty code is reported first.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) card.getView().findViewById(R.id.et_account_add_ver_code)).setText("000000");
        card.getView().findViewById(R.id.tv_account_add_sure).performClick();
        // "000000" gets past the empty-code check, and the missing bank then stops the add.
        assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());
        // Both attempts fail before anything is written, so the table stays empty and the page's
        // result stays canceled.
        assertEquals(0, StubServer.table("user_accounts").length());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
