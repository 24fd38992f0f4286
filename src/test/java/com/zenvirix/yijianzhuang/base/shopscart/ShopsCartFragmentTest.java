/*
 * Drives the cart tab against the stub server. setUp registers a user, adds two cart rows, opens
 * MainActivity on the fourth tab and waits until two item check boxes are visible. The first test
 * chooses goods, raises a count, deletes and settles. The second checks that settle and delete
 * with nothing chosen only toast and leave both server rows in place. Each lookup goes through
 * views, which forces a layout first so that the rows loaded since the last lookup are found.
 */
package com.zenvirix.yijianzhuang.base.shopscart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.MainActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.ui.shops.ShopsShopCartOrderConfirmActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart tab of MainActivity shows the user's cart by shop; choosing goods sums them, a count changes on the
 * server, chosen goods are deleted, and settling opens the order confirm page with the chosen cart rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsCartFragmentTest {
    /**
     * Built in setUp; views and total both read from this activity's window.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        String userId = TestSupport.registerAndLogin("13900000015", "abc123");
        // The two rows are the ones the tests later find as cart_id 1, whose count is raised and
        // then settled, and cart_id 2, which is deleted.
        OrderApi.addShopCart(userId, "1", "1", "3", "2");
        OrderApi.addShopCart(userId, "3", "0", "0", "1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.hh_rg_main_tab)).getChildAt(3).performClick();
        // Two visible check boxes means both rows have loaded and been laid out.
        TestSupport.waitFor(() -> views(R.id.img_isc_check_state).size() == 2);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void chooseChangeDeleteAndSettle() throws Exception {
        assertEquals("一建装旗舰店", ((TextView) views(R.id.tv_shop_cart_merchant).get(0)).getText().toString());
        // Choosing the first item alone gives 138.00. One more unit gives 207.00, which is 138 +
        // 69: the unit price is 69.00 and the count goes from 2 to 3, as the server's buy_num for
        // cart_id 1 confirms.
        views(R.id.img_isc_check_state).get(0).performClick();
        assertEquals("合计：￥138.00", total());
        views(R.id.img_isc_num_add).get(0).performClick();
        TestSupport.waitFor(() -> "合计：￥207.00".equals(total()));
        assertEquals("3", StubServer.find("carts", "cart_id", "1").optString("buy_num"));

        // Checking the second shop and unchecking the first item leaves only cart_id 2 chosen. The
        // title-bar action is pressed before the delete button, and confirming the dialog removes
        // that row from the screen and the server.
        views(R.id.iv_shop_cart_merchant_check).get(1).performClick();
        views(R.id.img_isc_check_state).get(0).performClick();
        main.findViewById(R.id.hh_ll_top_more).performClick();
        main.findViewById(R.id.tv_sc_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> views(R.id.img_isc_check_state).size() == 1);
        assertNull(StubServer.find("carts", "cart_id", "2"));

        // The title-bar action is pressed again before settling, and the remaining item is chosen.
        // The settle intent carries from "2" and only cart id 1 in shop_cart_id_str.
        main.findViewById(R.id.hh_ll_top_more).performClick();
        views(R.id.img_isc_check_state).get(0).performClick();
        main.findViewById(R.id.tv_sc_go_settle).performClick();
        Intent settle = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopsShopCartOrderConfirmActivity.class.getName(), settle.getComponent().getClassName());
        assertEquals("2", settle.getStringExtra("from"));
        assertEquals("1", settle.getStringExtra("shop_cart_id_str"));
    }

    @Test
    public void settleOrDeleteWithNothingChosenIsRefused() throws Exception {
        // With nothing chosen, settle only toasts. Delete toasts too, even after its dialog is
        // confirmed, and both server rows remain.
        main.findViewById(R.id.tv_sc_go_settle).performClick();
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.hh_ll_top_more).performClick();
        main.findViewById(R.id.tv_sc_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        assertEquals(2, StubServer.table("carts").length());
    }

    /**
     * Returns the whole text of the sum label, label and currency sign included, so tests compare
     * complete strings.
     */
    private String total() {
        return ((TextView) main.findViewById(R.id.tv_sc_num_and_money)).getText().toString();
    }

    /** The shown views with this id, laid out as the screen draws them. */
    private List<View> views(int id) {
        // A ListView creates its row views only during layout, so the decor is measured and laid
        // out at a fixed 720×1280 before every walk. Without this, rows loaded since the last
        // layout would be missed.
        View decor = main.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        List<View> found = new ArrayList<>();
        collect(decor, id, found);
        return found;
    }

    /**
     * Depth-first walk in child order that adds each view whose id matches and which isShown
     * reports as shown, so index 0 is the first match drawn. For a plain View the loop condition
     * is false at once.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }
}
