package com.zenvirix.yijianzhuang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.zenvirix.yijianzhuang.api.ApiRequest;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.setting.SettingRequest;
import com.zenvirix.yijianzhuang.model.LoginModel;
import com.zenvirix.yijianzhuang.stub.AccountActions;
import com.zenvirix.yijianzhuang.ui.PayActivity;
import com.zenvirix.yijianzhuang.utils.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * What the worker and entering tests share: the seeded user (balance 500.00) logged in with a pay password,
 * paying on the pay page a screen opens, and picking a picture in the photo selector a screen opens.
 */
public final class PayAndPhotoSupport {
    public static final String PAY_PASSWORD = "123456";
    /**
     * Tapped in this order inside the pay popup. The payment succeeds only if they enter
     * PAY_PASSWORD.
     */
    private static final int[] DIGITS = {R.id.tv_psw_1, R.id.tv_psw_2, R.id.tv_psw_3, R.id.tv_psw_4, R.id.tv_psw_5, R.id.tv_psw_6};

    private PayAndPhotoSupport() {
    }

    /** Logs the seeded user 13800000001 in as the login page does and sets pay password 123456; returns the id. */
    public static String loginSeededUser() throws Exception {
        // The login name is set by hand, as the login page does, before the session is saved.
        LoginModel login = JsonParseUtils.parseModel(LoginModel.class, ApiRequest.login("13800000001", "123456", ""));
        login.setLogin_name("13800000001");
        UserSession.saveLoginModel(RuntimeEnvironment.getApplication(), login);
        String userId = UserSession.getUserId(RuntimeEnvironment.getApplication());
        // The code type "22" must be the same for the request and for reading the issued code
        // back.
        assertEquals(100, ResultCodeParser.getResponseCode(ApiRequest.getVerifyCode("13800000001", "22")));
        assertEquals(100, ResultCodeParser.getResponseCode(SettingRequest.setPayPwd(userId,
                AccountActions.smsCode("13800000001", "22"), PAY_PASSWORD, "123456")));
        return userId;
    }

    /** Pays on the pay page the screen started, with the balance and pay password, and hands its result back. */
    public static void payFromBalance(Activity screen) throws Exception {
        // The pay page is started for a result from a worker thread's reply, so the test waits for
        // it.
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent payIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        // The sure button exists only once the page has loaded.
        TestSupport.waitFor(() -> pay.findViewById(R.id.tv_pay_sure) != null);
        pay.findViewById(R.id.tv_pay_sure).performClick();
        // The digits live in the popup that the sure tap opened.
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int digit : DIGITS) {
            keys.findViewById(digit).performClick();
        }
        TestSupport.waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // Robolectric does not pass results between activities on its own, so the pay result is
        // handed to the screen here.
        shadowOf(screen).receiveResult(payIntent, Activity.RESULT_OK, null);
    }

    /** Taps, then picks a new picture file in the photo selector the tap started. */
    public static void pick(Activity screen, Runnable tap) throws Exception {
        tap.run();
        // nanoTime makes every pick a new path. The content is just the file's name, not a real
        // picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(file.getName().getBytes("UTF-8"));
        }
        // Shaped like the selector's reply: a list of paths under "flag_result".
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("flag_result", new ArrayList<>(Collections.singletonList(file.getPath()))));
    }
}
