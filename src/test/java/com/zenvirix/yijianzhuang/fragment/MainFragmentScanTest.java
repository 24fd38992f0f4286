/*
 * Checks the home scan button in two taps. Without camera permission the tap records a permission
 * request. Once the application holds the permission, the tap starts CaptureActivity. That screen
 * is then built from the recorded intent; with no camera it shows a message and finishes only
 * after the main looper has run for 1.5 seconds.
 */
package com.zenvirix.yijianzhuang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.utils.qrcode.CaptureActivity;
import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.MainActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The home page's scan button asks for the camera first, then opens the capture screen (stand-in: no camera).
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentScanTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void scanAsksForTheCameraThenOpensCapture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Start permissions are granted so that launching MainActivity does not itself stop at a
        // request; the camera is still not held at the first tap, as the request it records shows.
        TestSupport.grantStartPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        // drop what the start opened before the tap
        while (shadowOf(main).getNextStartedActivity() != null) {
        }

        main.findViewById(R.id.tv_main_scan).performClick();
        // Robolectric records the request as a started activity with the request-permissions
        // action. It is consumed here so that the next started activity read is the capture
        // screen.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());

        // The permission is granted on the application shadow, so the second tap finds it held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.tv_main_scan).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        ViewGroup content = capture.findViewById(android.R.id.content);
        assertEquals("此设备没有摄像头，无法扫码", ((TextView) content.getChildAt(0)).getText().toString());
        // The close is delayed, so the screen is not finishing until the main looper is idled 1500
        // ms forward.
        assertFalse(capture.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(capture.isFinishing());
    }
}
