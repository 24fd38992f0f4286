/*
 * Tests UserRegisterActivity as UserLoginActivity opens it, against StubServer. fillForm asks the
 * server for an SMS code and fills the form with the phone, a right or wrong code, matching
 * passwords and a checked agreement, but it does not submit. Each test submits, and a correct code
 * must create the user and start password login with the phone. A wrong code must leave no user
 * row, and an unchecked agreement must be refused before any request.
 */
package com.zenvirix.yijianzhuang.ui.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.stub.AccountActions;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Register from the login page with the SMS code the stand-in server issued.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {
    private static final String PHONE = "13800000031";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Opens the register page as the login page does, asks for a code and fills the form. */
    private UserRegisterActivity fillForm(boolean rightCode) throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_user_register).performClick();
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        // The register page is built from the intent the login page started, so it receives what
        // the login page passed.
        UserRegisterActivity page = Robolectric.buildActivity(UserRegisterActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.et_register_phone)).setText(PHONE);
        page.findViewById(R.id.tv_register_send_verify_code).performClick();
        // settle lets the code request finish, so the countdown runs and the server has a code to
        // read back.
        TestSupport.settle();
        // A wrong code is chosen so that it always differs from the issued one: "000000", or
        // "111111" when the server issued "000000".
        String code = AccountActions.smsCode(PHONE, "1");
        ((EditText) page.findViewById(R.id.et_register_verify_code)).setText(
                rightCode ? code : "000000".equals(code) ? "111111" : "000000");
        ((EditText) page.findViewById(R.id.et_register_password)).setText("abc123");
        ((EditText) page.findViewById(R.id.et_register_confirm_password)).setText("abc123");
        ((CheckBox) page.findViewById(R.id.cb_register_agreement)).setChecked(true);
        // Returned unsubmitted, so each test decides what to change before clicking register.
        return page;
    }

    @Test
    public void registersWithTheCodeAndOpensPasswordLogin() throws Exception {
        UserRegisterActivity page = fillForm(true);
        // The send-code toast is the latest one because fillForm triggers no other toast after
        // sending.
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // the countdown runs on the send button
        assertTrue(((TextView) page.findViewById(R.id.tv_register_send_verify_code)).getText().toString().endsWith("秒后重新获取"));
        page.findViewById(R.id.tv_register_register).performClick();
        // Registering is an asynchronous request, so the toast and the server row are checked
        // after settling.
        TestSupport.settle();
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(StubServer.find("users", "login_name", PHONE));
        // Password login is started as a plain activity, not for a result, and gets the phone as
        // its login_name extra.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(UserPwdLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("login_name"));
        // The register page closes once password login is started.
        assertTrue(page.isFinishing());
    }

    @Test
    public void refusesAWrongCodeAndAnUnreadAgreement() throws Exception {
        UserRegisterActivity page = fillForm(false);
        page.findViewById(R.id.tv_register_register).performClick();
        TestSupport.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code must leave no user row for the phone.
        assertNull(StubServer.find("users", "login_name", PHONE));

        ((CheckBox) page.findViewById(R.id.cb_register_agreement)).setChecked(false);
        page.findViewById(R.id.tv_register_register).performClick();
        // The agreement is checked before any request, so the toast is read without settling.
        assertEquals(page.getString(R.string.please_register_hint), ShadowToast.getTextOfLatestToast());
        // Both refusals keep the register page open.
        assertFalse(page.isFinishing());
    }
}
