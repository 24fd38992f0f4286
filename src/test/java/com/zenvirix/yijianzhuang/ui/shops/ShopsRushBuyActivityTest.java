package com.zenvirix.yijianzhuang.ui.shops;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.JobSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalTime;

/**
 * J22: the rush-buy page opened from the home page: today's time slots, the running one chosen, each with its goods.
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
        JobSupport.waitFor(() -> page.findViewById(R.id.vp_rush_buy) != null && goodsName(page, 0) != null
                && goodsName(page, 1) != null);
        RecyclerView times = page.findViewById(R.id.hv_rush_buy);
        ViewPager pager = page.findViewById(R.id.vp_rush_buy);
        assertEquals(2, times.getAdapter().getItemCount());
        int running = LocalTime.now().getHour() < 12 ? 0 : 1;
        assertEquals(running, pager.getCurrentItem());
        assertEquals("抛光地砖 800x800", goodsName(page, 0));
        assertEquals("三人布艺沙发", goodsName(page, 1));
        times.findViewWithTag(1 - running).performClick();
        assertEquals(1 - running, pager.getCurrentItem());
    }

    /** The name of the only goods the slot's page lists, null before it shows one. */
    private static String goodsName(ShopsRushBuyActivity page, int slot) {
        Fragment fragment = ((FragmentPagerAdapter) ((ViewPager) page.findViewById(R.id.vp_rush_buy)).getAdapter()).getItem(slot);
        ListView list = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.hh_lv_base);
        if (list == null || list.getAdapter() == null || list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() != 1) {
            return null;
        }
        TextView name = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_rush_buy_goods_name);
        return name.getText().toString();
    }
}
