package com.zenvirix.yijianzhuang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.zenvirix.yijianzhuang.api.ApiRequest;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.model.LoginModel;
import com.zenvirix.yijianzhuang.stub.AccountActions;
import com.zenvirix.yijianzhuang.utils.UserSession;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * What the tests share: a user registered and logged in through the app's own calls, and running the main
 * looper while the screens' worker threads talk to the stand-in server.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Registers the phone with the SMS code the stand-in server issued, logs in and keeps the login the way
     * UserPwdLoginActivity does; returns the user id.
     */
    public static String registerAndLogin(String phone, String password) {
        // The code type "1" must match in getVerifyCode and smsCode.
        assertEquals(100, ResultCodeParser.getResponseCode(ApiRequest.getVerifyCode(phone, "1")));
        try {
            assertEquals(100, ResultCodeParser.getResponseCode(
                    ApiRequest.register(phone, AccountActions.smsCode(phone, "1"), password, "")));
        } catch (Exception e) {
            // Wrapped so that callers need no throws clause.
            throw new AssertionError(e);
        }
        String json = ApiRequest.login(phone, password, "");
        assertEquals(100, ResultCodeParser.getResponseCode(json));
        LoginModel login = JsonParseUtils.parseModel(LoginModel.class, json);
        login.setLogin_name(phone);
        UserSession.saveLoginModel(RuntimeEnvironment.getApplication(), login);
        return UserSession.getUserId(RuntimeEnvironment.getApplication());
    }

    /** Grants the permissions MainActivity asks for at its start (storage, location, phone state). */
    public static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /** Runs the main looper until the worker threads' replies make the condition true (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        // 400 rounds of 25 ms is 10 s at most. The assert below turns a timeout into a failure.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Runs the main looper until no other thread has run the app's code (its requests) for three looks in a row,
     * 25 ms apart (a thread just started shows none of its code yet), 10 s at most.
     */
    public static void settle() throws Exception {
        // Any app frame resets quiet to 0. Three quiet looks in a row mean at least 75 ms with no
        // app code running, so a thread that has just started and shows no app frames yet is not
        // taken for done.
        for (int i = 0, quiet = 0; i < 400 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = running("com.zenvirix.") || running("com.albetia.") ? 0 : quiet + 1;
            Thread.sleep(25);
        }
        // One more idle delivers what the last thread posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a thread other than this one runs code of a class whose name starts so. */
    public static boolean running(String classPrefix) {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // The test thread is skipped because its own stack always holds com.zenvirix. classes.
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                // Any class under the prefix counts, including the stub package's own classes.
                if (frame.getClassName().startsWith(classPrefix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
