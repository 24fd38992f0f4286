/*
 * Writes a nick name and points straight into the stub server's users row, opens the fifth tab and
 * checks both. It then signs in twice on one day and checks the contact entry's dial intent.
 * Finally it backdates the single sign record and builds a fresh MainActivity to sign in again.
 * The score label is the score string resource followed by the points number.
 */
package com.zenvirix.yijianzhuang.fragment.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * The "me" tab shows the logged-in user from the server; the daily sign-in adds its points once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
    private static final String PHONE = "13800000071";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void showsTheUserAndSignsInOnceADay() throws Exception {
        String userId = TestSupport.registerAndLogin(PHONE, "abc123");
        // The row is edited before the activity is built, so the first load already sees these
        // values.
        StubServer.find("users", "user_id", userId).put("nick_name", "小王").put("user_points", "10");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.hh_rg_main_tab)).getChildAt(4).performClick();
        TestSupport.settle();
        TextView scoreText = main.findViewById(R.id.tv_user_center_score);
        assertEquals("小王", ((TextView) main.findViewById(R.id.tv_user_center_nick)).getText().toString());
        assertEquals(main.getString(R.string.score) + "10", scoreText.getText().toString());

        // Points go from 10 to 15, so one sign-in adds 5, and exactly one sign record is stored.
        main.findViewById(R.id.tv_user_center_sign).performClick();
        TestSupport.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("签到成功"));
        assertEquals(main.getString(R.string.score) + "15", scoreText.getText().toString());
        assertEquals(1, StubServer.table("sign_records").length());

        // A second tap on the same day shows the signed-in-today message and stores no new record.
        main.findViewById(R.id.tv_user_center_sign).performClick();
        TestSupport.settle();
        assertEquals(main.getString(R.string.signed_in_today), ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubServer.table("sign_records").length());
        main.findViewById(R.id.tv_user_center_contact_us).performClick();
        // The contact entry starts an intent whose data is a tel: URI made only of digits and
        // dashes.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().matches("tel:[0-9-]+"));

        // A day later the centre lets the user sign in again.
        StubServer.table("sign_records").getJSONObject(0).put("sign_date", LocalDate.now().minusDays(1).toString());
        // Moving the stored sign_date to yesterday in ISO date form is what frees today. A new
        // MainActivity reloads the centre, and the third tap must store a second record.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.hh_rg_main_tab)).getChildAt(4).performClick();
        TestSupport.settle();
        main.findViewById(R.id.tv_user_center_sign).performClick();
        TestSupport.settle();
        assertEquals(2, StubServer.table("sign_records").length());
    }
}
