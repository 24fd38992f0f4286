/*
 * Runs the turntable page against StubServer with native graphics, so the drawn wheel can be read
 * pixel by pixel. The test rigs the game options so that only one prize can be drawn and checks
 * that the wheel is centred. It then shows that a spin before signing in is refused without any
 * draw. After signing in and spinning, it lets ten seconds of main-looper time pass and checks the
 * prize dialog, the colour under the pointer, the points stored and the winner list.
 */
package com.zenvirix.yijianzhuang.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The lucky turntable asks for today's sign-in, then spins to the prize the server drew; the win is listed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LuckTurnTableActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The colour of the pan halfway between its centre and the pointer at the top, as the screen draws it. */
    private static int colorUnderPointer(View pan) {
        // An ARGB_8888 bitmap the size of the view; drawing the view into it gives real pixels
        // because GraphicsMode NATIVE is set on the class.
        Bitmap bitmap = Bitmap.createBitmap(pan.getWidth(), pan.getHeight(), Bitmap.Config.ARGB_8888);
        pan.draw(new Canvas(bitmap));
        // For a 400 by 400 pan the point read is (200, 100), on the vertical axis halfway from the
        // top edge to the centre.
        return bitmap.getPixel(pan.getWidth() / 2, pan.getHeight() / 4);
    }

    @Test
    public void signInThenSpinToTheDrawnPrizeAndListTheWin() throws Exception {
        String userId = TestSupport.registerAndLogin("13900000030", "abc123");
        // only the sixth option, 5积分 (a white sector), can be drawn
        JSONArray options = StubServer.object("games").getJSONArray("options");
        for (int i = 0; i < options.length(); i++) {
            // The rates are strings; every option gets "0" except index 5, so the server's draw
            // can only land there.
            options.getJSONObject(i).put("rate", i == 5 ? "1" : "0");
        }
        LuckTurnTableActivity page = Robolectric.buildActivity(LuckTurnTableActivity.class).setup().get();
        TestSupport.settle();
        View pan = page.findViewById(R.id.rp_luck_turntable);
        // the wheel is drawn whole, centred in its ring of lights
        View ring = (View) pan.getParent();
        // The pan's centre, left plus half its width, must equal half the ring's width; the same
        // holds for the heights.
        assertEquals(ring.getWidth() / 2, pan.getLeft() + pan.getWidth() / 2);
        assertEquals(ring.getHeight() / 2, pan.getTop() + pan.getHeight() / 2);
        colorUnderPointer(pan);
        page.findViewById(R.id.img_luck_turntable_button).performClick();
        // Without today's sign-in the button only shows a toast, and no draw row reaches the
        // server.
        assertEquals(page.getString(R.string.every_day_sign), ShadowToast.getTextOfLatestToast());
        assertEquals(0, StubServer.table("game_draws").length());

        page.findViewById(R.id.tv_turntable_sign).performClick();
        TestSupport.settle();
        page.findViewById(R.id.img_luck_turntable_button).performClick();
        TestSupport.settle();
        // idleFor advances the main looper's clock by ten seconds, so the delayed steps of the
        // spin run and the result dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("恭喜您抽中5积分", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A blue channel above 200 under the pointer matches the white sector of the drawn prize.
        assertTrue(Color.blue(colorUnderPointer(pan)) > 200);
        assertEquals("10", StubServer.find("users", "user_id", userId).getString("user_points"));

        page.findViewById(R.id.tv_turntable_win_record).performClick();
        LuckWinnerListActivity winners = Robolectric.buildActivity(LuckWinnerListActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        TestSupport.settle();
        ListView list = winners.findViewById(R.id.hh_lv_base);
        // The position after the header views is the first data row, the newest win listed.
        TextView title = list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.tv_item_game_answer_title);
        assertEquals("恭喜您获得  5积分", title.getText().toString());
    }
}
