/*
 * Tests UserLoginActivity's third-party sign-in and UserEditBundPhoneActivity, reached from
 * UserInfoActivity, against StubServer. Both WeChat and QQ sign-in are checked without their
 * clients installed, and both must leave the user logged out. openProfile loads the profile page,
 * and openBindPage drives the bind page opened from it. openBindPage fills in the new phone, an
 * SMS code and the password, then submits. A successful bind changes the server's login name and,
 * once the result is handed back, the profile text and the session. A QQ login reported straight
 * to onLoginSuccess is matched to the user by the open id stored on the server row.
 */
package com.zenvirix.yijianzhuang.ui.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.thirdlogin.model.OtherLoginModel;
import com.zenvirix.yijianzhuang.stub.AccountActions;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.ui.user.UserEditBundPhoneActivity;
import com.zenvirix.yijianzhuang.ui.user.UserInfoActivity;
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
 * WeChat and QQ sign-in report the missing client; a sign-in the client reports logs the bound user in with a
 * chat token; a logged-in user binds another phone from the profile page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
    private static final String PHONE = "13800000051";
    /**
     * The phone every bind asks for. The server's login_name equals it only after a successful
     * bind.
     */
    private static final String NEW_PHONE = "13800000052";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The bind page as the profile page opens it, with the new phone, its code (or this one) and the password. */
    private UserEditBundPhoneActivity openBindPage(UserInfoActivity info, String code, String password) throws Exception {
        // The phone row starts the bind page for a result, and that intent builds the page.
        info.findViewById(R.id.linearLayout_userinfo_num).performClick();
        UserEditBundPhoneActivity page = Robolectric.buildActivity(UserEditBundPhoneActivity.class,
                shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) page.findViewById(R.id.et_edit_bund_phone_phone)).setText(NEW_PHONE);
        page.findViewById(R.id.tv_edit_bund_phone_get_code).performClick();
        TestSupport.settle();
        ((EditText) page.findViewById(R.id.et_edit_bund_phone_code)).setText(
                code == null ? AccountActions.smsCode(NEW_PHONE, "4") : code);
        ((EditText) page.findViewById(R.id.et_edit_bund_phone_pwd)).setText(password);
        page.findViewById(R.id.tv_edit_bund_phone_submit).performClick();
        // The submit request is asynchronous, so toasts and server rows are checked only after
        // this settle.
        TestSupport.settle();
        return page;
    }

    private UserInfoActivity openProfile() throws Exception {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The profile page loads the user from the server, so its fields are set only after
        // settling.
        TestSupport.settle();
        return info;
    }

    @Test
    public void thirdLoginSaysTheClientIsMissingAndALoggedInUserBindsAnotherPhone() throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_user_login_wx).performClick();
        // With no WeChat client installed, the click shows this toast instead of starting a
        // sign-in.
        assertEquals(login.getString(R.string.install_wechat_please), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_user_login_qq).performClick();
        assertEquals(login.getString(R.string.privilege_grant_failed) + "：未安装QQ", ShadowToast.getTextOfLatestToast());
        // Neither refused sign-in may log anyone in.
        assertFalse(UserSession.isLogin(app));

        String userId = TestSupport.registerAndLogin(PHONE, "abc123");
        UserInfoActivity info = openProfile();
        TextView phoneText = info.findViewById(R.id.tv_userinfo_changetelnum);
        // The profile page shows the registered phone before the bind.
        assertEquals(PHONE, phoneText.getText().toString());
        UserEditBundPhoneActivity page = openBindPage(info, null, "abc123");
        assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
        // The server row already holds the new phone before the profile page gets any result.
        assertEquals(NEW_PHONE, StubServer.find("users", "user_id", userId).optString("login_name"));
        // Hands the bind page's result back with an intent for the same bind activity. The profile
        // text and the session update only from that result.
        shadowOf(info).receiveResult(new Intent(info, UserEditBundPhoneActivity.class), Activity.RESULT_OK,
                shadowOf(page).getResultIntent());
        assertEquals(NEW_PHONE, phoneText.getText().toString());
        assertEquals(NEW_PHONE, UserSession.getLoginName(app));

        // A QQ sign-in that the client reports (its stand-in never does) logs the bound user in with a chat token.
        StubServer.find("users", "user_id", userId).put("qqopen_id", "qq51");
        // Logged out first, so the user id found below can only come from the QQ login.
        UserSession.clearUser(app);
        // The open id matches the qqopen_id just put on the user's row, and that is how the server
        // finds the user.
        OtherLoginModel qq = new OtherLoginModel();
        qq.setOpenId("qq51");
        // onLoginSuccess is called directly, since no client in this run reports a sign-in.
        login.onLoginSuccess(qq);
        TestSupport.settle();
        assertEquals(userId, UserSession.getUserId(app));
        // Besides the user id, the login must store a non-empty chat token under user_rong_token.
        assertFalse(UserSession.getValue(app, "user_rong_token").isEmpty());
    }

    @Test
    public void bindingRefusesAMissingCodeAndAWrongPassword() throws Exception {
        String userId = TestSupport.registerAndLogin(PHONE, "abc123");
        UserInfoActivity info = openProfile();
        // An empty code is refused before any request, with the input_code message.
        UserEditBundPhoneActivity page = openBindPage(info, "", "abc123");
        assertEquals(page.getString(R.string.input_code), ShadowToast.getTextOfLatestToast());
        // Reuses the same profile page, so its phone row opens a second bind page.
        page = openBindPage(info, null, "abc124");
        assertEquals("登录密码错误", ShadowToast.getTextOfLatestToast());
        // Neither refused bind may change the stored login name.
        assertEquals(PHONE, StubServer.find("users", "user_id", userId).optString("login_name"));
        assertFalse(page.isFinishing());
    }
}
