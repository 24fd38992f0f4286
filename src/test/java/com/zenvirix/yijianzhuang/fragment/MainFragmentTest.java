/*
 * Before each test, a latitude and longitude pair is put in a system property and start
 * permissions are granted; tearDown clears the property. The first test waits until the session's
 * district id and the goods list match the located district, then checks the home sections and
 * follows each module cell to its screen. It then returns a picked district through the map search
 * page and checks the reload, and finally returns a district the server does not serve. The second
 * test recreates MainActivity and counts the visible home fragments.
 */
package com.zenvirix.yijianzhuang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.MainActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.ui.construction.UserFindWorkerListActivity;
import com.zenvirix.yijianzhuang.ui.main.LuckTurnTableActivity;
import com.zenvirix.yijianzhuang.ui.main.MainMapSearchResultActivity;
import com.zenvirix.yijianzhuang.ui.merchant.ShopsMerchantListActivity;
import com.zenvirix.yijianzhuang.ui.merchant.ShopsNearByListActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopsGoodsClassActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopsGoodsListActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopsRushBuyActivity;
import com.zenvirix.yijianzhuang.ui.user.login.UserLoginActivity;
import com.zenvirix.yijianzhuang.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home tab of MainActivity for the located district, its module buttons, and another district chosen
 * through the map search page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // System properties outlive one test, which is why tearDown clears this one.
        System.setProperty("amap.location", "39.9087,116.3975");
        TestSupport.grantStartPermissions();
    }

    @After
    public void tearDown() {
        StubServer.stop();
        System.clearProperty("amap.location");
    }

    @Test
    public void homeShowsTheDistrictsPageModulesOpenTheirScreensAndAnotherDistrictReloads() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The page counts as ready only when three things hold: the district id is 110101, one
        // goods row is under the header, and TestSupport no longer reports work running under
        // MainFragment's name. Waiting on all three keeps the checks below from racing the loads.
        TestSupport.waitFor(() -> "110101".equals(UserSession.getDistrictId(main)) && goodsRows(main) == 1
                && !TestSupport.running(MainFragment.class.getName()));
        // The new-recommend row has three children; the name label of the second one is checked.
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.ll_main_new_recommend)).getChildCount());
        assertEquals("环保乳胶漆 5L", ((TextView) ((LinearLayout) main.findViewById(R.id.ll_main_new_recommend))
                .getChildAt(1).findViewById(R.id.tv_include_main_name)).getText().toString());
        // a rush-buy slot runs all day: its goods and the link to the rush-buy page
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.ll_main_spike)).getChildCount());
        // This district gives two banner pages, against a single placeholder page after the switch
        // below.
        assertEquals(2, bannerPages(main));
        main.findViewById(R.id.tv_main_spike_more).performClick();
        assertEquals(ShopsRushBuyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // screens[i] is the activity expected from module cell i, ten cells in order. Cell 3 must
        // also pass type "3" and module_id "1".
        GridView modules = main.findViewById(R.id.gv_main_module);
        Class<?>[] screens = {UserLoginActivity.class, UserFindWorkerListActivity.class, ShopsGoodsListActivity.class,
                ShopsGoodsListActivity.class, ShopsNearByListActivity.class, ShopsMerchantListActivity.class,
                ShopsGoodsListActivity.class, ShopsGoodsListActivity.class, LuckTurnTableActivity.class,
                ShopsGoodsClassActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Position and id are both i. Each started intent is consumed at once, so the next one
            // read belongs to the next cell.
            modules.performItemClick(null, i, i);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i == 3) {
                assertEquals("3", next.getStringExtra("type"));
                assertEquals("1", next.getStringExtra("module_id"));
            }
        }

        main.findViewById(R.id.tv_main_choose_city).performClick();
        // The picker is started for a result. receiveResult then hands back a latitude, longitude
        // and district name to MainActivity without running the picker.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MainMapSearchResultActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("lat", 39.9123)
                .putExtra("lon", 116.3660).putExtra("district_name", "西城区"));
        // The name label changes at once, while the district id and goods load later, so the test
        // waits for 110102 and zero goods rows.
        assertEquals("西城区", ((TextView) main.findViewById(R.id.tv_main_choose_city)).getText().toString());
        TestSupport.waitFor(() -> "110102".equals(UserSession.getDistrictId(main)) && goodsRows(main) == 0);
        // With zero goods rows, the new-recommend row is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.ll_main_new_recommend).getVisibility());
        // the district's shops have no rush goods or banners: none of 东城区's, one placeholder page
        assertEquals(View.GONE, main.findViewById(R.id.ll_main_spike).getVisibility());
        assertEquals(1, bannerPages(main));
        assertTrue(main.findViewById(R.id.gv_main_module).isShown());

        // a district the server does not serve: the lookup fails and the waiting dialog goes away
        main.findViewById(R.id.tv_main_choose_city).performClick();
        // The unserved district is returned on the intent read straight from the next
        // started-for-result activity.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("lat", 39.9590).putExtra("lon", 116.2983).putExtra("district_name", "海淀区"));
        TestSupport.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The session keeps 110102, so a failed lookup leaves the previous district in place.
        assertEquals("110102", UserSession.getDistrictId(main));
    }

    @Test
    public void recreatedMainShowsOneHomeTab() throws Exception {
        // recreate destroys and rebuilds the activity. Exactly one MainActivity fragment that is
        // not hidden must remain, so a restored home fragment and a newly added one are never both
        // shown.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> goodsRows(controller.get()) == 1 && !TestSupport.running(MainFragment.class.getName()));
        controller.recreate();
        TestSupport.settle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MainFragment && !fragment.isHidden()).count());
    }

    /**
     * Returns the page count of the ViewPager that is the banner view's first child.
     */
    private static int bannerPages(MainActivity main) {
        return ((ViewPager) ((ViewGroup) main.findViewById(R.id.bv_main_advert)).getChildAt(0)).getAdapter().getCount();
    }

    /** The rows of goods under the home page's header, -1 before the page shows. */
    private static int goodsRows(MainActivity main) {
        // A missing list or adapter gives -1, so waits for 0 or 1 cannot pass early. Only header
        // rows are subtracted, not footers.
        ListView goods = main.findViewById(R.id.lv_main_goods_list);
        return goods == null || goods.getAdapter() == null ? -1 : goods.getAdapter().getCount() - goods.getHeaderViewsCount();
    }
}
