/*
 * Exercises the goods list of one module against StubServer: sorting, category filtering and
 * paging. After each tap it polls names(), which reads the rows the adapter draws, until their
 * order matches. The sort and filter steps use the two seeded goods. It then adds 31 goods to the
 * server table and checks that a reload shows one full page and that scrolling to the end fetches
 * the rest.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The goods of the home page's 建材 module, sorted by sales and by price, filtered by a sub-category, paged.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsGoodsListActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void sortAndFilterChangeTheGoodsAndTheListPages() throws Exception {
        // Type "3" and module_id "1" select the module whose goods are listed; the extras must be
        // on the intent before setup() creates the page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopsGoodsListActivity.class)
                .putExtra("type", "3").putExtra("merchant_id", "0").putExtra("module_id", "1");
        ShopsGoodsListActivity page = Robolectric.buildActivity(ShopsGoodsListActivity.class, intent).setup().get();
        // The first load returns the two seeded goods with the floor tile first.
        TestSupport.waitFor(() -> names(page).equals(Arrays.asList("抛光地砖 800x800", "环保乳胶漆 5L")));
        // The sales tab reverses the order. The price tab, clicked twice, restores it and then
        // reverses it again, so each price click flips the direction.
        page.findViewById(R.id.tv_goods_list_complex).performClick();
        TestSupport.waitFor(() -> names(page).equals(Arrays.asList("环保乳胶漆 5L", "抛光地砖 800x800")));
        page.findViewById(R.id.ll_goods_list_price).performClick();
        TestSupport.waitFor(() -> names(page).equals(Arrays.asList("抛光地砖 800x800", "环保乳胶漆 5L")));
        page.findViewById(R.id.ll_goods_list_price).performClick();
        TestSupport.waitFor(() -> names(page).equals(Arrays.asList("环保乳胶漆 5L", "抛光地砖 800x800")));

        // the category tab's popup: 全部, then the module's sub-categories
        page.findViewById(R.id.tv_goods_list_score).performClick();
        // The category popup is not in the activity's view tree, so its list is reached through
        // the application shadow's latest popup window.
        ListView classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_worker_type_class);
        assertEquals(3, classes.getAdapter().getCount());
        // Position 1 is the first sub-category after 全部, and only the floor tile belongs to it.
        classes.performItemClick(null, 1, 1);
        TestSupport.waitFor(() -> names(page).equals(Arrays.asList("抛光地砖 800x800")));
        ListView list = page.findViewById(R.id.lv_goods_list);
        // Each adapter row is a ViewGroup of tiles. The first data row sits after the header
        // views, and child 0 is its first tile.
        View tile = ((ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).getChildAt(0);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.iv_shops_goods_list_recommend).getVisibility());
        // The tap goes to the tile rather than the list row, and it opens that tile's goods
        // detail.
        tile.performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ShopsGoodsInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("goods_id"));

        // 31 more tiles: a full first page of 30, the rest when the list is scrolled to its end
        for (int i = 0; i < 31; i++) {
            // The rows go into the table StubServer serves from, all with class_id "3", so the
            // filter kept from the step above now matches 32 goods.
            StubServer.table("goods").put(new JSONObject().put("goods_id", String.valueOf(100 + i)).put("merchant_id", "1")
                    .put("class_id", "3").put("goods_name", "仿古砖 " + i).put("market_price", "50.00").put("sale_num", "1"));
        }
        // Tapping the sales tab again reloads from the first page with the filter kept, so only 30
        // of the 32 goods come back.
        page.findViewById(R.id.tv_goods_list_complex).performClick();
        TestSupport.waitFor(() -> names(page).size() == 30);
        // The last row is selected and the main looper idled so the layout settles. The scroll
        // listener is then called directly with SCROLL_STATE_IDLE to ask for the next page, which
        // brings the remaining 2.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitFor(() -> names(page).size() == 32);
    }

    /** The goods names the page's list shows, row by row (none before it is shown). */
    private static List<String> names(ShopsGoodsListActivity page) {
        // With no list or no adapter yet, the loop never runs and the result is empty.
        List<String> names = new ArrayList<>();
        ListView list = page.findViewById(R.id.lv_goods_list);
        for (int i = list == null ? 0 : list.getHeaderViewsCount(); list != null && list.getAdapter() != null
                && i < list.getCount() - list.getFooterViewsCount(); i++) {
            // getView with a null convertView builds a fresh row, so the names do not depend on
            // which rows the ListView has laid out.
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            for (int j = 0; j < row.getChildCount(); j++) {
                TextView name = row.getChildAt(j).findViewById(R.id.tv_shops_goods_list_goods_name);
                // Hidden tile slots are skipped, so a row shown with fewer goods than slots adds
                // only the names it shows.
                if (row.getChildAt(j).getVisibility() == View.VISIBLE && name != null) {
                    names.add(name.getText().toString());
                }
            }
        }
        return names;
    }
}
