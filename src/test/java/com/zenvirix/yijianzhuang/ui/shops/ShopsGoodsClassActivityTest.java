/*
 * Drives the category page in Robolectric against StubServer. It opens the page with the extras it
 * needs and waits for the asynchronous load to fill both lists. It then checks the first level's
 * rows and the grid of sub-categories shown for the first of them. Finally it switches to the
 * second first-level row and taps its only sub-category, checking the intent that opens that
 * sub-category's goods list.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsClassListModel;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * All categories, as the home page's last module opens them; a second-level tap opens that category's goods.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsGoodsClassActivityTest {

    /**
     * StubServer is started before each test and stopped after it, so a test never runs against a
     * server left over from another.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void firstLevelChoosesTheSecondLevelWhoseTapOpensItsGoods() throws Exception {
        // The extras go on the intent handed to buildActivity, which is the one the activity reads
        // through getIntent() while setup() creates it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopsGoodsClassActivity.class)
                .putExtra("merchant_id", "0").putExtra("from", "2");
        ShopsGoodsClassActivity page = Robolectric.buildActivity(ShopsGoodsClassActivity.class, intent).setup().get();
        // The categories arrive asynchronously, so the test polls until the grid exists and has an
        // adapter; asserting straight after setup() could meet an empty grid.
        TestSupport.waitFor(() -> page.findViewById(R.id.gv_goods_second_class) != null
                && ((GridView) page.findViewById(R.id.gv_goods_second_class)).getAdapter() != null);
        ListView first = page.findViewById(R.id.lv_goods_class);
        GridView second = page.findViewById(R.id.gv_goods_second_class);
        // Before any tap the grid holds the sub-categories of first-level row 0, here "瓷砖" and
        // "涂料".
        assertEquals(2, first.getAdapter().getCount());
        assertEquals("瓷砖", name(second, 0));
        assertEquals("涂料", name(second, 1));

        // performItemClick takes a view, a position and an id; with a null view, position 1
        // selects the second first-level row.
        first.performItemClick(null, 1, 1);
        // The grid object stays the same while its content reloads, so the test waits on its count
        // dropping to the single child of the new row.
        TestSupport.waitFor(() -> second.getAdapter().getCount() == 1);
        assertEquals("沙发", name(second, 0));
        second.performItemClick(null, 0, 0);
        // getNextStartedActivity returns the intent the sub-category tap started, or null if the
        // tap started nothing.
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(ShopsGoodsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("5", list.getStringExtra("class_id"));
        assertEquals("沙发", list.getStringExtra("class_name"));
        assertEquals("0", list.getStringExtra("type"));
    }

    /**
     * The cast assumes the grid's adapter yields ShopsGoodsClassListModel items; any other item
     * type throws ClassCastException here.
     */
    private static String name(GridView grid, int position) {
        return ((ShopsGoodsClassListModel) grid.getAdapter().getItem(position)).getClass_name();
    }
}
