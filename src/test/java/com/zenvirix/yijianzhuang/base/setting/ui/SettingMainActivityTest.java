/*
 * Exercises the settings screens for a user registered and logged in on a fresh StubServer before
 * each test. The first test walks the rows of SettingMainActivity: the cache size is shown and
 * later cleared, and the pay password is set with the SMS code. The login password is changed and
 * then used to log in, feedback is stored, and the about page shows the version. The second test
 * seeds a newer version row, waits for MainActivity's update dialog and checks the downloaded file
 * and the finish notification. The third enters a wrong code, wrong repeat lengths or values and a
 * wrong login password, and expects each to be refused with its toast.
 */
package com.zenvirix.yijianzhuang.base.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.EncodeUtils;
import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.MainActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ApiClient;
import com.zenvirix.yijianzhuang.config.StoragePaths;
import com.zenvirix.yijianzhuang.stub.AccountActions;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.ui.user.login.UserPwdLoginActivity;
import com.zenvirix.yijianzhuang.utils.UserSession;
import com.zenvirix.yijianzhuang.utils.version.VersionChecker;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The settings page opens the pay password, login password, feedback and about pages, and clears the cache;
 * the start's version check offers the server's newer version and downloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingMainActivityTest {
    private static final String PHONE = "13900000091";
    private String userId;
    private SettingMainActivity settings;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        userId = TestSupport.registerAndLogin(PHONE, "123456");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Clicks the settings row and opens the page it started. */
    private <T extends Activity> T open(int rowId, Class<T> page) {
        settings.findViewById(rowId).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The started intent must name the expected page, so a row that opens a different page
        // fails here.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** Asks for the SMS code on the pay password page and submits it (or another one) with the passwords. */
    private PwdPaySetActivity setPayPassword(boolean wrongCode) throws Exception {
        PwdPaySetActivity pay = open(R.id.tv_setting_pay_pwd, PwdPaySetActivity.class);
        // The code request goes through the page; settle waits for it, so smsCode can then read
        // the code issued for type "22".
        pay.findViewById(R.id.tv_set_pay_pwd_get_code).performClick();
        TestSupport.settle();
        String code = AccountActions.smsCode(PHONE, "22");
        // A wrong code is any other six digits: "111111" if the real code is "000000", otherwise
        // "000000", so it never matches.
        type(pay, R.id.et_set_pay_pwd_code, !wrongCode ? code : code.equals("000000") ? "111111" : "000000");
        type(pay, R.id.et_set_login_pwd, "123456");
        type(pay, R.id.et_set_pay_pwd_pay_pwd, "654321");
        type(pay, R.id.et_set_pay_pwd_pay_pwd_again, "654321");
        pay.findViewById(R.id.tv_set_pay_pwd_submit).performClick();
        return pay;
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static String user(String key) throws Exception {
        // optString yields "" when the key is absent, so an empty result means the field is unset
        // or empty.
        return StubServer.find("users", "login_name", PHONE).optString(key);
    }

    @Test
    public void settingsPagesDoTheirWork() throws Exception {
        // A 3 KB file under rootPath gives the cache a nonzero size; on its own, 3072 bytes would
        // read "3.00K", and the pattern accepts any whole number of K.
        File cache = new File(StoragePaths.rootPath, "cache.tmp");
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[3 * 1024]);
        }
        settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        // Lets any work the page started finish before the size text is read.
        TestSupport.settle();
        TextView cacheSize = settings.findViewById(R.id.tv_setting_clear);
        assertTrue(cacheSize.getText().toString().matches("[1-9][0-9]*\\.00K"));

        PwdPaySetActivity pay = setPayPassword(false);
        TestSupport.waitFor(pay::isFinishing);
        // The stored pay password is the new one, 654321, passed through EncodeUtils.encode twice.
        assertEquals(EncodeUtils.encode(EncodeUtils.encode("654321")), user("pay_pwd"));

        // Puts the current password, 123456, into the session before the password edit page opens.
        UserSession.putValue(settings, "password", "123456");
        PwdLoginEditActivity login = open(R.id.tv_setting_pwd, PwdLoginEditActivity.class);
        type(login, R.id.et_edit_login_pwd_old, "123456");
        type(login, R.id.et_edit_login_pwd_new, "abcdef");
        type(login, R.id.et_edit_login_pwd_again, "abcdef");
        login.findViewById(R.id.tv_edit_login_pwd_submit).performClick();
        TestSupport.waitFor(login::isFinishing);
        // Login is clicked with nothing typed, so whatever the page fills in by itself must still
        // log in after the change.
        UserPwdLoginActivity again = Robolectric.buildActivity(UserPwdLoginActivity.class).setup().get();
        again.findViewById(R.id.tv_login_login).performClick();
        TestSupport.settle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        FeedbackActivity feedback = open(R.id.tv_feedback, FeedbackActivity.class);
        type(feedback, R.id.et_feedback_content, "希望多些瓷砖品牌");
        feedback.findViewById(R.id.tv_feedback_submit).performClick();
        TestSupport.waitFor(feedback::isFinishing);
        // The first feedbacks row must hold this user's id and the text typed in.
        assertEquals(userId, StubServer.table("feedbacks").optJSONObject(0).optString("user_id"));
        assertEquals("希望多些瓷砖品牌", StubServer.table("feedbacks").optJSONObject(0).optString("content"));

        AboutUsActivity about = open(R.id.tv_setting_about_we, AboutUsActivity.class);
        assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.tv_about_us_version)).getText().toString());

        // Clearing the cache turns the size text into size_zero and removes the file.
        settings.findViewById(R.id.ll_user_setting_clear).performClick();
        TestSupport.settle();
        assertEquals(settings.getString(R.string.size_zero), cacheSize.getText().toString());
        assertFalse(cache.exists());
    }

    /** MainActivity's version check: the server offers version 2, the update downloads it from the server. */
    @Test
    public void newerVersionIsDownloadedFromTheServer() throws Exception {
        // Seeds a category "1" version with version_num "2" and is_must_update "0". Its download
        // URL is the server's downloadsoft address, built from ApiClient.SERVER_URL_PROPERTY, so
        // the downloaded file is a JSON reply.
        StubServer.table("versions").put(new JSONObject().put("category", "1").put("version_num", "2")
                .put("version_name", "1.1").put("update_content", "修复已知问题").put("is_must_update", "0")
                .put("itunes_url", System.getProperty(ApiClient.SERVER_URL_PROPERTY) + "app.system/downloadsoft"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update dialog is searched for among the views held by the activity's window manager.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
        TestSupport.waitFor(() -> updateDialog(windows) != null);
        View dialog = updateDialog(windows);
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
        dialog.findViewById(R.id.tv_update_sure).performClick();
        // isUpdating is true as soon as the click starts the download, and false once it ends.
        assertTrue(VersionChecker.getInstance().isUpdating());
        TestSupport.waitFor(() -> !VersionChecker.getInstance().isUpdating());
        // The file at apkPath is the server's JSON reply; its version_num shows which version was
        // fetched.
        String apk = new String(Files.readAllBytes(new File(StoragePaths.apkPath).toPath()), StandardCharsets.UTF_8);
        assertEquals("2", new JSONObject(apk).getJSONObject("result").getString("version_num"));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The finish title must be on the notification with id 10000.
        assertEquals(main.getString(R.string.down_finish),
                shadowOf(notifications).getNotification(10000).extras.getString(Notification.EXTRA_TITLE));
    }

    /**
     * Returns the first window root that holds the update button, or null if none does yet.
     */
    private static View updateDialog(ShadowWindowManagerImpl windows) {
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.tv_update_sure) != null) {
                return view;
            }
        }
        return null;
    }

    /** Wrong entries are refused with their own message; a wrong login password leaves the SMS code usable. */
    @Test
    public void wrongEntriesAreRefused() throws Exception {
        settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        // Submits a code that cannot match the one issued for this phone.
        PwdPaySetActivity pay = setPayPassword(true);
        TestSupport.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        // The refused code leaves pay_pwd empty on the user's row.
        assertEquals("", user("pay_pwd"));
        // Each entry changes only the repeat field: "65432" has five digits, and "654320" differs
        // from "654321". Each toast is read at once, without settling.
        String[][] entries = {{"65432", "再次输入的支付密码须为6位数字"}, {"654320", "两次输入的支付密码不一致"}};
        for (String[] entry : entries) {
            type(pay, R.id.et_set_pay_pwd_pay_pwd_again, entry[0]);
            pay.findViewById(R.id.tv_set_pay_pwd_submit).performClick();
            assertEquals(entry[1], ShadowToast.getTextOfLatestToast());
        }
        type(pay, R.id.et_set_pay_pwd_pay_pwd_again, "654321");
        type(pay, R.id.et_set_pay_pwd_code, AccountActions.smsCode(PHONE, "22"));
        // The right code goes in, but with login password 123457 instead of 123456.
        type(pay, R.id.et_set_login_pwd, "123457");
        pay.findViewById(R.id.tv_set_pay_pwd_submit).performClick();
        TestSupport.settle();
        assertEquals("登录密码错误", ShadowToast.getTextOfLatestToast());
        // With the right login password the same code is accepted, so the earlier refusal did not
        // use it up.
        type(pay, R.id.et_set_login_pwd, "123456");
        pay.findViewById(R.id.tv_set_pay_pwd_submit).performClick();
        TestSupport.waitFor(pay::isFinishing);
    }
}
