/*
 * End-to-end Robolectric test of app start-up with native graphics on a 360x640 dp screen. Each
 * test starts the local StubServer and sets a location system property that falls in a district of
 * the seed data; both are undone afterwards. The test checks the crash handler, launches whatever
 * activity the manifest marks as launcher, and advances the main looper past the splash delay. It
 * then checks MainActivity's tabs and home page data, that tapping the fourth tab opens the login
 * screen, and that back must be pressed twice to exit.
 */
package com.zenvirix.yijianzhuang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.fragment.MainFragment;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.ui.user.login.UserLoginActivity;
import com.zenvirix.yijianzhuang.utils.CrashHandler;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: the launcher activity of the manifest, the splash, then MainActivity's five tabs
 * with the home tab filled from the stand-in server for the located district; a screenshot of it goes to
 * target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, since the home tab's data comes from it.
        StubServer.start();
        // 天安门: the AMap stand-in locates 北京市东城区, a district of the seed data
        System.setProperty("amap.location", "39.9087,116.3975");
    }

    @After
    public void tearDown() {
        StubServer.stop();
        // Clearing the property keeps this location from leaking into other tests in the same JVM.
        System.clearProperty("amap.location");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void splashLeadsToFiveTabsAndCartAsksForLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application must already have installed CrashHandler as the default handler by the
        // time the test runs.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        TestSupport.grantStartPermissions();

        // The manifest's launch intent checks the real launcher entry instead of naming a splash
        // class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        // These two steps bracket the splash delay: nothing has started by 2900 ms, and
        // MainActivity has started by 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RadioGroup tabs = main.findViewById(R.id.hh_rg_main_tab);
        String[] titles = new String[tabs.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((RadioButton) tabs.getChildAt(i)).getText().toString();
        }
        // Tab labels must equal the main_array resource in order, and there must be five of them.
        assertArrayEquals(main.getResources().getStringArray(R.array.main_array), titles);
        assertEquals(5, titles.length);

        // the home tab: located district, then its page from the stand-in server
        TestSupport.waitFor(() -> "110101".equals(UserSession.getDistrictId(main)) && !TestSupport.running(MainFragment.class.getName()));
        // The wait above ends once the saved district id is 110101 and TestSupport no longer
        // reports a MainFragment task running; this idle then delivers the results posted by that
        // point.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("东城区", ((TextView) main.findViewById(R.id.tv_main_choose_city)).getText().toString());
        // The module grid must hold ten entries, and the goods list more than one row.
        assertEquals(10, ((GridView) main.findViewById(R.id.gv_main_module)).getAdapter().getCount());
        ListView goods = main.findViewById(R.id.lv_main_goods_list);
        assertTrue(goods.getAdapter().getCount() > 1);
        // screenshot measures and lays out the whole window, so the height check that follows sees
        // a laid-out list.
        screenshot(main, new File("target/app-start.png"));
        assertTrue(goods.isShown() && goods.getHeight() > 0);

        // Starts UserLoginActivity, and the radio group stays on the first tab instead of checking
        // the fourth.
        tabs.getChildAt(3).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
        assertFalse(((RadioButton) tabs.getChildAt(3)).isChecked());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit hint toast; the second, right after it,
        // finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.exit_soft), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    private static void screenshot(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Measures at exactly the current window size and lays out again so every view has bounds
        // before drawing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        // With native graphics mode, drawing into an ARGB_8888 bitmap produces real pixels. PNG is
        // lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates target/ if needed; the relative path resolves against the working directory.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Start screenshot: " + png.getAbsolutePath());
    }
}
