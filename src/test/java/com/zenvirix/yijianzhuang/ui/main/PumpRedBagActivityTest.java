/*
 * Runs the red-bag draw page against StubServer. It checks that three goods load, draws once and
 * lets twenty seconds of main-looper time pass so the panel can stop. It then reads the drawn bag
 * through the red_id of the first red_records row and checks the dialog, the highlighted cell and
 * the user's red_amount. A second draw is refused with no new record, and a fresh page shows the
 * win in its marquee.
 */
package com.zenvirix.yijianzhuang.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.view.MarqueeView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The red-bag panel, recommended goods and winners from the server; a draw stops on the red bag the server
 * drew, and a second draw finds no chance left.
 */
@RunWith(RobolectricTestRunner.class)
public class PumpRedBagActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The name shown in the panel's highlighted cell. */
    private static String highlighted(ViewGroup panel) {
        // Walks every row of the panel and three cells per row; a cell whose background is a
        // ColorDrawable of 0xFF9800 counts as highlighted, and its second child holds the name.
        // The method returns null when no cell matches.
        for (int row = 0; row < panel.getChildCount(); row++) {
            for (int column = 0; column < 3; column++) {
                ViewGroup cell = (ViewGroup) ((ViewGroup) panel.getChildAt(row)).getChildAt(column);
                if (cell.getBackground() instanceof ColorDrawable
                        && ((ColorDrawable) cell.getBackground()).getColor() == Color.rgb(0xFF, 0x98, 0x00)) {
                    return ((TextView) cell.getChildAt(1)).getText().toString();
                }
            }
        }
        return null;
    }

    @Test
    public void drawStopsOnTheServersRedBagOncePerUser() throws Exception {
        String userId = TestSupport.registerAndLogin("13900000031", "abc123");
        PumpRedBagActivity page = Robolectric.buildActivity(PumpRedBagActivity.class).setup().get();
        TestSupport.settle();
        ListView goods = page.findViewById(R.id.lv_pump_goods_list);
        // The server's recommended goods fill three rows.
        assertEquals(3, goods.getAdapter().getCount());
        page.findViewById(R.id.id_draw_btn).performClick();
        TestSupport.settle();
        // Twenty seconds of looper time let the delayed steps of the panel's run reach the drawn
        // cell.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // The drawn bag is found through the red_id of the first red record, so the test does not
        // assume which bag the server picked.
        JSONObject drawn = StubServer.find("red_bags", "red_id", StubServer.table("red_records").getJSONObject(0).getString("red_id"));
        assertEquals("恭喜您抽中" + drawn.getString("red_price") + "元红包",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(drawn.getString("red_name"), highlighted(page.findViewById(R.id.lucky_panel)));
        // The user's red_amount equals the drawn price after this single draw.
        assertEquals(drawn.getString("red_price"), StubServer.find("users", "user_id", userId).getString("red_amount"));

        page.findViewById(R.id.id_draw_btn).performClick();
        TestSupport.settle();
        assertEquals(page.getString(R.string.no_reward_hint), ShadowToast.getTextOfLatestToast());
        // The refused draw adds no record, so one remains.
        assertEquals(1, StubServer.table("red_records").length());

        PumpRedBagActivity again = Robolectric.buildActivity(PumpRedBagActivity.class).setup().get();
        TestSupport.settle();
        MarqueeView winners = again.findViewById(R.id.mv_pump_notice);
        // A new page loads the winners, and the marquee's first child names the user and the
        // price.
        assertEquals("恭喜13900000031抽中" + drawn.getString("red_price") + "元红包",
                ((TextView) winners.getChildAt(0)).getText().toString());
    }
}
