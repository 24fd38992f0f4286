/*
 * Opens the rush-buy page against StubServer and waits until each of the two time-slot pages lists
 * its one goods item. It checks that the pager starts on the slot matching the current clock and
 * that tapping the other slot in the time strip switches pages. Tapping the running slot's goods
 * starts the detail, which the test builds from that intent to check the rush price and countdown.
 * The helpers reach each slot's ListView through the fragment the FragmentPagerAdapter returns for
 * that position.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalTime;

/**
 * The rush-buy page opened from the home page: today's time slots, the running one chosen, each with its goods;
 * a goods of the running slot opens as a rush buy.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsRushBuyActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void timeSlotsShowTheirGoods() throws Exception {
        ShopsRushBuyActivity page = Robolectric.buildActivity(ShopsRushBuyActivity.class).setup().get();
        // goodsName is null until a slot's fragment has a view and exactly one goods row, so this
        // waits for both slots to finish loading.
        TestSupport.waitFor(() -> page.findViewById(R.id.vp_rush_buy) != null && goodsName(page, 0) != null
                && goodsName(page, 1) != null);
        RecyclerView times = page.findViewById(R.id.hv_rush_buy);
        ViewPager pager = page.findViewById(R.id.vp_rush_buy);
        assertEquals(2, times.getAdapter().getItemCount());
        // The expected slot comes from the local clock, split at noon. At 09:30 running is 0; at
        // 15:00 it is 1.
        int running = LocalTime.now().getHour() < 12 ? 0 : 1;
        assertEquals(running, pager.getCurrentItem());
        assertEquals("抛光地砖 800x800", goodsName(page, 0));
        assertEquals("三人布艺沙发", goodsName(page, 1));
        // The time-strip items are tagged with their index, so the other slot's tag finds the view
        // whose click moves the pager.
        times.findViewWithTag(1 - running).performClick();
        assertEquals(1 - running, pager.getCurrentItem());

        // the running slot's goods opens as a rush buy: its rush price, counting down to the slot's end
        ListView goods = list(page, running);
        // The position skips the list's header views to hit its first goods row.
        goods.performItemClick(null, goods.getHeaderViewsCount(), 0);
        Intent intent = shadowOf(page).getNextStartedActivity();
        // order_source "4" is the value the rush-buy tap puts on the detail intent.
        assertEquals("4", intent.getStringExtra("order_source"));
        ShopsGoodsInfoActivity detail = Robolectric.buildActivity(ShopsGoodsInfoActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> detail.findViewById(R.id.fl_goods_info_goods_rush).isShown());
        // The price expected depends on which slot is running, since each slot lists a different
        // goods item.
        assertEquals(running == 0 ? "￥49.00" : "￥1999.00", text(detail, R.id.tv_goods_info_goods_price));
        // Advancing the main looper by one second lets the countdown update its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(detail, R.id.tv_goods_info_goods_rush_time).startsWith("距离结束还剩"));
    }

    private static ListView list(ShopsRushBuyActivity page, int slot) {
        Fragment fragment = ((FragmentPagerAdapter) ((ViewPager) page.findViewById(R.id.vp_rush_buy)).getAdapter()).getItem(slot);
        // Returns null while the fragment's view has not been created, which goodsName treats as
        // "not loaded yet".
        return fragment.getView() == null ? null : fragment.getView().findViewById(R.id.hh_lv_base);
    }

    private static String text(ShopsGoodsInfoActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The name of the only goods the slot's page lists, null before it shows one. */
    private static String goodsName(ShopsRushBuyActivity page, int slot) {
        ListView list = list(page, slot);
        // Returns null unless exactly one data row exists, excluding headers and footers, so
        // callers can poll on it.
        if (list == null || list.getAdapter() == null || list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() != 1) {
            return null;
        }
        TextView name = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_rush_buy_goods_name);
        return name.getText().toString();
    }
}
