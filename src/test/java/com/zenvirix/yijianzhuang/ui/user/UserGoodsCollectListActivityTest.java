/*
 * Logs a user in against StubServer and collects goods 1 and 3 through OrderApi before each test.
 * The first test deletes a chosen collected goods item, deletes the footprint that viewing a goods
 * page leaves, and cancels a collected shop. Each deletion is checked in both the StubServer
 * tables and the list rows. The second test checks that deleting with nothing chosen only prompts
 * with a toast. The helpers count data rows without headers and footers, read a text of a data
 * row, and confirm the latest dialog, then settle.
 */
package com.zenvirix.yijianzhuang.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.ui.shops.ShopsGoodsInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The user centre's collected goods (chosen ones deleted), footprints of viewed goods (deleted) and collected
 * shops (one cancelled).
 */
@RunWith(RobolectricTestRunner.class)
public class UserGoodsCollectListActivityTest {
    /**
     * Set in setUp by logging in; later OrderApi calls use it to collect for the same user.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        userId = TestSupport.registerAndLogin("13900001702", "123456");
        // The two collections are made through the API before any page opens, so the list's first
        // load already holds both.
        OrderApi.collectGoods(userId, "1");
        OrderApi.collectGoods(userId, "3");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Type 1 lists collected goods and type 2 footprints. settle() lets the page's load finish
     * before the caller asserts.
     */
    private static UserGoodsCollectListActivity openGoods(int type) throws Exception {
        UserGoodsCollectListActivity page = Robolectric.buildActivity(UserGoodsCollectListActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        TestSupport.settle();
        return page;
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The row index counts from the first data row, so callers pass 0 for the first goods item
     * whatever the number of headers.
     */
    private static String rowText(ListView list, int row, int viewId) {
        return ((TextView) list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list)
                .findViewById(viewId)).getText().toString();
    }

    /**
     * Settling after the confirm lets the delete request and the list refresh finish before the
     * next assertion.
     */
    private static void confirm() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }

    @Test
    public void collectedGoodsAndShopsListedAndRemoved() throws Exception {
        UserGoodsCollectListActivity goods = openGoods(1);
        ListView list = goods.findViewById(R.id.hh_lv_base);
        assertEquals(2, rows(list));
        // Goods 3, the later collected, is listed first.
        assertEquals("三人布艺沙发", rowText(list, 0, R.id.tv_user_collect_name));
        // hh_ll_top_more switches the list into choosing mode. The item click then marks the first
        // row, and the delete asks for confirmation.
        goods.findViewById(R.id.hh_ll_top_more).performClick();
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        goods.findViewById(R.id.tv_user_collect_goods_delete).performClick();
        confirm();
        // Only goods 1's collection is left in the server table.
        assertEquals(1, StubServer.table("goods_collections").length());
        assertEquals("1", StubServer.table("goods_collections").getJSONObject(0).getString("goods_id"));
        assertEquals(1, rows(list));

        // viewing a goods page leaves a footprint, listed and deleted as collected goods are
        ShopsGoodsInfoActivity viewed = Robolectric.buildActivity(ShopsGoodsInfoActivity.class,
                new Intent().putExtra("goods_id", "3")).setup().get();
        // Waiting until the name is shown ensures the page has loaded goods 3, and with it written
        // the footprint that the next list reads.
        TestSupport.waitFor(() -> viewed.findViewById(R.id.tv_goods_info_goods_name) != null
                && "三人布艺沙发".equals(((TextView) viewed.findViewById(R.id.tv_goods_info_goods_name)).getText().toString()));
        UserGoodsCollectListActivity footprints = openGoods(2);
        ListView tracks = footprints.findViewById(R.id.hh_lv_base);
        assertEquals(1, rows(tracks));
        assertEquals("三人布艺沙发", rowText(tracks, 0, R.id.tv_user_collect_name));
        footprints.findViewById(R.id.hh_ll_top_more).performClick();
        tracks.performItemClick(null, tracks.getHeaderViewsCount(), 0);
        footprints.findViewById(R.id.tv_user_collect_goods_delete).performClick();
        confirm();
        assertEquals(0, StubServer.table("tracks").length());
        // With no footprints left, the load-state view is shown in place of rows.
        assertEquals(View.VISIBLE, footprints.findViewById(R.id.hh_tv_load_state).getVisibility());

        OrderApi.collectMerchant(userId, "2");
        UserMerchantCollectListActivity shops = Robolectric.buildActivity(UserMerchantCollectListActivity.class).setup().get();
        TestSupport.settle();
        ListView shopList = shops.findViewById(R.id.hh_lv_base);
        assertEquals("好家居", rowText(shopList, 0, R.id.tv_merchant_list_merchant_name));
        // The long-click listener is called directly with a null view on the first data row, which
        // asks to cancel that shop's collection.
        shopList.getOnItemLongClickListener().onItemLongClick(shopList, null, shopList.getHeaderViewsCount(), 0);
        confirm();
        assertEquals(0, StubServer.table("merchant_collections").length());
        assertEquals(0, rows(shopList));
    }

    @Test
    public void deleteWithNoGoodsChosenAsksToChoose() throws Exception {
        UserGoodsCollectListActivity goods = openGoods(1);
        goods.findViewById(R.id.hh_ll_top_more).performClick();
        goods.findViewById(R.id.tv_user_collect_goods_delete).performClick();
        assertEquals(goods.getString(R.string.user_collct_delete_hint),
                ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
        assertEquals(2, StubServer.table("goods_collections").length());
    }
}
