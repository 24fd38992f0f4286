/*
 * Tests UserForgetPasswordActivity as UserPwdLoginActivity opens it, against StubServer. setUp
 * registers the phone and then clears the session, so the final login check proves the new
 * password worked. fillForm opens the login page and the forget page, asks for an SMS code and
 * fills the form. It then submits and stores the login page and the forget intent in fields, so
 * the test can pass the result back to that same login page. One test resets the password and logs
 * in with it. The other is refused for unequal passwords and for a wrong code.
 */
package com.zenvirix.yijianzhuang.ui.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.stub.AccountActions;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Reset a forgotten password from the password login page, then log in with the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class UserForgetPasswordActivityTest {
    private static final String PHONE = "13800000061";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by fillForm. Each call replaces both fields with a new login page and its intent.
     */
    private UserPwdLoginActivity login;
    private Intent forgetIntent;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        TestSupport.registerAndLogin(PHONE, "abc123");
        // Without this, the registration's login would stay in the session and the later isLogin
        // check would prove nothing.
        UserSession.clearUser(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The forget page as the login page opens it, filled with the code the server issued (or another one). */
    private UserForgetPasswordActivity fillForm(boolean rightCode, String password, String confirm) throws Exception {
        login = Robolectric.buildActivity(UserPwdLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_forget_password).performClick();
        // The login page starts the forget page for a result, and this intent is needed later to
        // route that result back.
        forgetIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        UserForgetPasswordActivity page = Robolectric.buildActivity(UserForgetPasswordActivity.class, forgetIntent).setup().get();
        ((EditText) page.findViewById(R.id.et_forget_password_phone)).setText(PHONE);
        page.findViewById(R.id.tv_forget_password_send_verify_code).performClick();
        // settle lets the code request reach the server before the issued code is read back.
        TestSupport.settle();
        // A wrong code is chosen so that it always differs from the issued one: "000000", or
        // "111111" when the server issued "000000".
        String code = AccountActions.smsCode(PHONE, "3");
        ((EditText) page.findViewById(R.id.et_forget_password_verify_code)).setText(
                rightCode ? code : "000000".equals(code) ? "111111" : "000000");
        ((EditText) page.findViewById(R.id.et_forget_password_password)).setText(password);
        ((EditText) page.findViewById(R.id.et_forget_password_confirm_password)).setText(confirm);
        page.findViewById(R.id.tv_forget_password_sure).performClick();
        // Submitting is asynchronous. Tests read the toast and isFinishing only after this settle.
        TestSupport.settle();
        return page;
    }

    @Test
    public void resetsThePasswordAndLogsInWithTheNewOne() throws Exception {
        UserForgetPasswordActivity page = fillForm(true, "xyz789", "xyz789");
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        EditText phoneEdit = login.findViewById(R.id.et_login_phone);
        // Clearing the field first shows that the phone comes back through the forget page's
        // result intent, not from earlier input.
        phoneEdit.setText("");
        // Robolectric does not deliver the result itself, so it is handed to the login page with
        // RESULT_OK.
        shadowOf(login).receiveResult(forgetIntent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals(PHONE, phoneEdit.getText().toString());
        ((EditText) login.findViewById(R.id.et_login_password)).setText("xyz789");
        login.findViewById(R.id.tv_login_login).performClick();
        TestSupport.settle();
        // Proves the server accepted the new password, since setUp left the session logged out.
        assertTrue(UserSession.isLogin(app));
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusesUnequalPasswordsAndAWrongCode() throws Exception {
        UserForgetPasswordActivity page = fillForm(true, "xyz789", "xyz788");
        // The mismatch message comes from a string resource, while the wrong-code message below is
        // literal text.
        assertEquals(page.getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());
        page = fillForm(false, "xyz789", "xyz789");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code keeps the forget page open.
        assertFalse(page.isFinishing());
    }
}
