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
        JobSupport.settle();
        RecyclerView times = page.findViewById(R.id.hv_rush_buy);
        ViewPager pager = page.findViewById(R.id.vp_rush_buy);
        assertEquals(2, times.getAdapter().getItemCount());
        int running = LocalTime.now().getHour() < 12 ? 0 : 1;
        assertEquals(running, pager.getCurrentItem());

        String[] goods = {"抛光地砖 800x800", "三人布艺沙发"};
        for (int i = 0; i < goods.length; i++) {
            Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            ListView list = fragment.getView().findViewById(R.id.hh_lv_base);
            assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
            TextView name = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_rush_buy_goods_name);
            assertEquals(goods[i], name.getText().toString());
        }
        times.findViewWithTag(1 - running).performClick();
        assertEquals(1 - running, pager.getCurrentItem());
    }
}
