/*
 * Robolectric tests that drive the goods detail page against StubServer, which each test starts
 * and stops for itself. The main test opens goods 1 as a logged-in user. It then walks through the
 * gallery, the parameter popup, the coupon popup, the collect toggle, the buy popup into the cart
 * and buy-now into the confirm page, and ends on the all-comments list. Each step is checked both
 * on screen and in the stub's tables. inPopup reads views from the latest popup window, and row
 * finds a user's row in a stub table.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * A goods detail as the home page opens it, for a logged-in user: gallery, parameters, receiving a coupon,
 * collecting, a specification added to the cart and bought at once, all comments.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsGoodsInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        // Tests remove rows from the stub's tables, so each one starts the server fresh and
        // tearDown stops it.
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void detailReceivesCouponCollectsAddsToCartAndBuys() throws Exception {
        // The returned id is what row() compares with user_id in the stub tables.
        String userId = TestSupport.registerAndLogin("13900000014", "abc12345");
        StubServer.table("rush_buy_goods").remove(0); // goods 1 out of the morning's rush buy, at its own prices
        // order_source "1" must come back unchanged on the confirm page's intent further down.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopsGoodsInfoActivity.class)
                .putExtra("goods_id", "1").putExtra("order_source", "1");
        // setup() runs the whole create/start/resume cycle, but the goods data arrives later, so
        // nothing is asserted before the name shows.
        ShopsGoodsInfoActivity page = Robolectric.buildActivity(ShopsGoodsInfoActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        // text() gives "" while the view is missing, so this condition stays false until the data
        // has loaded.
        TestSupport.waitFor(() -> "抛光地砖 800x800".equals(text(root, R.id.tv_goods_info_goods_name)));
        assertEquals("一建装旗舰店", text(root, R.id.tv_goods_info_merchant_name));
        // The detail page lists two comments, while the all-comments page at the end shows three.
        assertEquals(2, ((ListView) page.findViewById(R.id.lv_goods_info_comment_list)).getAdapter().getCount());
        // Opening the detail leaves a tracks row for this user and goods 1.
        assertNotNull(row("tracks", userId, "1"));
        // The position reads current/total over the two gallery images; moving the banner's inner
        // ViewPager (its first child) to item 1 gives 2/2.
        assertEquals("1/2", text(root, R.id.tv_goods_info_goods_gallery_position));
        ((ViewPager) ((ViewGroup) page.findViewById(R.id.banner_goods_info_gallery)).getChildAt(0)).setCurrentItem(1);
        assertEquals("2/2", text(root, R.id.tv_goods_info_goods_gallery_position));

        // inPopup is null until a popup shows, so the wait polls for the parameter list.
        page.findViewById(R.id.tv_goods_info_goods_parameter).performClick();
        TestSupport.waitFor(() -> inPopup(R.id.lv_goods_para_w) != null);
        assertEquals(2, ((ListView) inPopup(R.id.lv_goods_para_w)).getAdapter().getCount());

        assertEquals("满100减10", text(root, R.id.tv_goods_info_goods_coupon_name));
        page.findViewById(R.id.ll_goods_info_goods_coupon).performClick();
        TestSupport.waitFor(() -> inPopup(R.id.lv_goods_coupon_w) != null);
        ((ListView) inPopup(R.id.lv_goods_coupon_w)).performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", row("user_coupons", userId, null).optString("coupon_id"));

        // The collect icon toggles: the first tap adds a goods_collections row and the second
        // removes it, and each change is awaited because it goes through the server.
        page.findViewById(R.id.iv_goods_info_collect).performClick();
        TestSupport.waitFor(() -> row("goods_collections", userId, "1") != null);
        page.findViewById(R.id.iv_goods_info_collect).performClick();
        TestSupport.waitFor(() -> row("goods_collections", userId, "1") == null);

        // choose 米白 and 整箱; the count starts at 0, which the popup refuses
        page.findViewById(R.id.tv_goods_info_add_shopping_cart).performClick();
        // The buy popup's content is kept in a variable because the buy-now step below clicks its
        // sure button in this same view.
        View buy = inPopup(R.id.ll_goods_windows_bg);
        ViewGroup specs = buy.findViewById(R.id.ll_goods_detail_w_spec);
        ((ViewGroup) specs.getChildAt(0).findViewById(R.id.flex_goods_w)).getChildAt(0).performClick();
        ((ViewGroup) specs.getChildAt(1).findViewById(R.id.flex_goods_w)).getChildAt(1).performClick();
        // The popup prices the chosen combination through the sc_format_price string.
        assertEquals(page.getString(R.string.sc_format_price, "249.00"), text(buy, R.id.tv_shop_detail_w_price));
        buy.findViewById(R.id.tv_shop_detail_w_car).performClick();
        // With the count at 0 the cart button only toasts; one tap on add makes the count 1, and
        // the second cart tap then saves the row.
        assertEquals(page.getString(R.string.please_input_buy_count), ShadowToast.getTextOfLatestToast());
        buy.findViewById(R.id.tv_goods_detail_w_add).performClick();
        buy.findViewById(R.id.tv_shop_detail_w_car).performClick();
        TestSupport.waitFor(() -> row("carts", userId, "1") != null);
        JSONObject cart = row("carts", userId, "1");
        assertEquals("1", cart.optString("first_specification_value_id"));
        assertEquals("4", cart.optString("second_specification_value_id"));
        assertEquals("1", cart.optString("buy_num"));

        // Buy-now reuses the chosen specs and count, and its sure button starts the confirm page
        // for a result.
        page.findViewById(R.id.tv_goods_info_buy).performClick();
        buy.findViewById(R.id.tv_shop_detail_w_sure_huy).performClick();
        Intent confirm = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ShopsShopCartOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // This path sends from "1"; the cart path in ShopsShopCartOrderConfirmActivityTest opens
        // the same page with "2".
        assertEquals("1", confirm.getStringExtra("from"));
        assertEquals("1", confirm.getStringExtra("order_source"));
        // The goods, the second spec value and the count travel in one serializable map extra.
        Map<?, ?> map = (Map<?, ?>) confirm.getSerializableExtra("map");
        assertEquals("1", map.get("goods_id"));
        assertEquals("4", map.get("second_specification_value_id"));
        assertEquals("1", map.get("buy_num"));

        // Robolectric only records started activities, so the comment list is built here from the
        // recorded intent.
        page.findViewById(R.id.tv_goods_info_all_comment).performClick();
        Intent all = shadowOf(page).getNextStartedActivity();
        ShopsCommentListActivity comments = Robolectric.buildActivity(ShopsCommentListActivity.class, all).setup().get();
        TestSupport.waitFor(() -> comments.findViewById(R.id.hh_lv_base) != null
                && ((ListView) comments.findViewById(R.id.hh_lv_base)).getAdapter() != null);
        ListView list = comments.findViewById(R.id.hh_lv_base);
        // The list's count includes its header and footer views, hence the subtraction.
        assertEquals(3, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** The view of the latest popup window, null before it shows. */
    private static <T extends View> T inPopup(int id) {
        // This is the most recent popup shown anywhere in the application, so each lookup uses an
        // id that belongs to one popup only.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? null : popup.getContentView().findViewById(id);
    }

    @Test
    public void wholeNumberPriceIsShown() throws Exception {
        // A price with no decimals must be shown exactly as stored, after the rmb sign.
        StubServer.find("goods", "goods_id", "2").put("member_price", "99");
        ShopsGoodsInfoActivity page = Robolectric.buildActivity(ShopsGoodsInfoActivity.class,
                new Intent().putExtra("goods_id", "2")).setup().get();
        View root = page.getWindow().getDecorView();
        TestSupport.waitFor(() -> "环保乳胶漆 5L".equals(text(root, R.id.tv_goods_info_goods_name)));
        assertEquals(page.getString(R.string.rmb) + "99", text(root, R.id.tv_goods_info_goods_price));
    }

    @Test
    public void goodsWithSpecificationsAndNoGalleryOpensTheBuyPopup() throws Exception {
        // The gallery rows are removed at index 1 and then index 0, so the first removal does not
        // shift the row removed second.
        TestSupport.registerAndLogin("13900000015", "abc12345");
        StubServer.table("rush_buy_goods").remove(0);
        StubServer.table("goods_gallery").remove(1);
        StubServer.table("goods_gallery").remove(0);
        ShopsGoodsInfoActivity page = Robolectric.buildActivity(ShopsGoodsInfoActivity.class,
                new Intent().putExtra("goods_id", "1")).setup().get();
        TestSupport.waitFor(() -> "抛光地砖 800x800".equals(text(page.getWindow().getDecorView(), R.id.tv_goods_info_goods_name)));
        page.findViewById(R.id.tv_goods_info_add_shopping_cart).performClick();
        // Even with no gallery, the buy popup builds both spec groups.
        assertEquals(2, ((ViewGroup) inPopup(R.id.ll_goods_detail_w_spec)).getChildCount());
    }

    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // Returning "" for a missing view lets wait conditions compare text without a null check.
        return view == null ? "" : view.getText().toString();
    }

    /** The user's first row of the table (for the goods, when given). */
    private static JSONObject row(String table, String userId, String goodsId) {
        // StubServer.table throws a checked exception; turning it into an AssertionError lets the
        // waitFor lambdas call row without declaring it.
        JSONArray rows;
        try {
            rows = StubServer.table(table);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // A null goodsId matches any goods, and the first match wins.
            if (userId.equals(row.optString("user_id")) && (goodsId == null || goodsId.equals(row.optString("goods_id")))) {
                return row;
            }
        }
        // Null means no such row, which is what the wait for an uncollected goods checks.
        return null;
    }
}
