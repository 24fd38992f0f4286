/*
 * Robolectric tests of logout and password login against StubServer, each test registering the
 * same phone on a freshly started server. The main test logs out through the settings dialog and
 * checks the restart into MainActivity, where the user centre tab shows no score. It then opens
 * the password page from the login page and logs in with remember checked. Finally it checks that
 * a newly built password page comes back filled in. The other tests cover a logout callback and a
 * wrong password.
 */
package com.zenvirix.yijianzhuang.ui.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.MainActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.setting.ui.SettingMainActivity;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Log out from the settings page, log in again with the password and remember it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPwdLoginActivityTest {
    private static final String PHONE = "13800000041";
    /**
     * The application context whose session UserSession reads and clears.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The password login page as the login page opens it, with this password typed in. */
    private UserPwdLoginActivity openPwdLogin(UserLoginActivity login, String password) {
        // Only the password is typed here; the phone field is expected to be filled in by the page
        // itself.
        login.findViewById(R.id.tv_user_login).performClick();
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        UserPwdLoginActivity page = Robolectric.buildActivity(UserPwdLoginActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.et_login_password)).setText(password);
        return page;
    }

    @Test
    public void logsOutThenLogsInAndRemembersThePassword() throws Exception {
        String userId = TestSupport.registerAndLogin(PHONE, "abc123");
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        settings.findViewById(R.id.tv_login_off).performClick();
        // Confirms logout in the dialog; settle then runs the work the logout left pending.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertFalse(UserSession.isLogin(app));
        assertTrue(settings.isFinishing());
        // The restart is recorded on the application, not on the settings activity.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        ((RadioGroup) main.findViewById(R.id.hh_rg_main_tab)).getChildAt(4).performClick();
        TestSupport.settle();
        assertEquals("", ((TextView) main.findViewById(R.id.tv_user_center_score)).getText().toString());

        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        UserPwdLoginActivity page = openPwdLogin(login, "abc123");
        // The phone is still filled in after logout, from the earlier login.
        assertEquals(PHONE, ((EditText) page.findViewById(R.id.et_login_phone)).getText().toString());
        ((CheckBox) page.findViewById(R.id.tv_login_is_remember_password)).setChecked(true);
        page.findViewById(R.id.tv_login_login).performClick();
        TestSupport.settle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(userId, UserSession.getUserId(app));
        // A successful login returns RESULT_OK to the login page and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());

        // Built with no intent at all, so the phone, the password and the checked box can only
        // come from what the login remembered.
        UserPwdLoginActivity again = Robolectric.buildActivity(UserPwdLoginActivity.class).setup().get();
        assertEquals(PHONE, ((EditText) again.findViewById(R.id.et_login_phone)).getText().toString());
        assertEquals("abc123", ((EditText) again.findViewById(R.id.et_login_password)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.tv_login_is_remember_password)).isChecked());
    }

    @Test
    public void logoutWithoutPushIdCallsBack() throws Exception {
        TestSupport.registerAndLogin(PHONE, "abc123");
        List<Object> calls = new ArrayList<>();
        // The callback list and main-looper handler are passed in; after settle the session is
        // gone and the callback has run exactly once.
        UserSession.logout(app, calls::add, new Handler(Looper.getMainLooper()));
        TestSupport.settle();
        assertFalse(UserSession.isLogin(app));
        assertEquals(1, calls.size());
    }

    @Test
    public void wrongPasswordKeepsTheUserLoggedOut() throws Exception {
        TestSupport.registerAndLogin(PHONE, "abc123");
        // clearUser ends the session first, so only a successful login could make isLogin true
        // again.
        UserSession.clearUser(app);
        UserPwdLoginActivity page = openPwdLogin(Robolectric.buildActivity(UserLoginActivity.class).setup().get(), "abc124");
        page.findViewById(R.id.tv_login_login).performClick();
        TestSupport.settle();
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.isLogin(app));
        // A failed login leaves the page open for another attempt.
        assertFalse(page.isFinishing());
    }
}
