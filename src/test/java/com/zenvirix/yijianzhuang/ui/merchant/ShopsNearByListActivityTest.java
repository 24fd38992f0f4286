/*
 * Drives the nearby page from the home page under Robolectric against StubServer, with a fixed
 * device position held in the amap.location system property. setUp sets that position before any
 * activity is built, and tearDown clears it with the server. The one test reaches the page through
 * the intent the home page started. It reads each tab's rows through the fragment's list adapter
 * using list and rowText, then narrows the builders tab by a job type picked from a popup.
 */
package com.zenvirix.yijianzhuang.ui.merchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.MainActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.fragment.shops.ShopsNearByConstructionFragment;
import com.zenvirix.yijianzhuang.fragment.shops.ShopsNearByMerchantFragment;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home page's nearby button lists the shops, then on the builders tab the workers (all, then of a job
 * type), nearest to the place the location stand-in reports first.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsNearByListActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // where 李师傅 works, nearer to the first shop than to the second
        System.setProperty("amap.location", "39.9120,116.3990");
        // Grants the permissions the app asks for at start before MainActivity is built, so the
        // home page is not held up by a permission request.
        TestSupport.grantStartPermissions();
    }

    @After
    public void tearDown() {
        StubServer.stop();
        // Clearing the property keeps the fixed position from reaching later tests in the same
        // JVM.
        System.clearProperty("amap.location");
    }

    /** The list of the page's fragment of this class. */
    private static ListView list(ShopsNearByListActivity page, Class<?> fragmentClass) {
        // Takes the first attached fragment that is an instance of the class, so a subclass also
        // matches; its list is the hh_lv_base view inside that fragment's view.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.hh_lv_base);
            }
        }
        // Reached only when no attached fragment has that class; the message names the class.
        throw new AssertionError(fragmentClass.getName());
    }

    private static String rowText(ListView list, int row, int viewId) {
        // The adapter's positions count header views, so with one header, row 0 is adapter
        // position 1. getView gets no view to reuse and builds the row fresh from the adapter's
        // data.
        return ((TextView) list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list)
                .findViewById(viewId)).getText().toString();
    }

    @Test
    public void nearbyShopsAndBuildersNearestFirst() throws Exception {
        // setup runs the activity through create, start, resume and visible; settle then lets the
        // home page's pending work finish before the grid is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        GridView modules = main.findViewById(R.id.gv_main_module);
        // Position 4 of the module grid starts the nearby page. Robolectric only records the
        // start, and the shadow hands the intent back next.
        modules.performItemClick(null, 4, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The page is built from the recorded intent, so it gets the extras the home page put in.
        ShopsNearByListActivity page = Robolectric.buildActivity(ShopsNearByListActivity.class, intent).setup().get();
        TestSupport.settle();

        ListView shops = list(page, ShopsNearByMerchantFragment.class);
        // Counts data rows only, the adapter count less header and footer views: two shops.
        assertEquals(2, shops.getAdapter().getCount() - shops.getHeaderViewsCount() - shops.getFooterViewsCount());
        assertEquals("一建装旗舰店", rowText(shops, 0, R.id.tv_merchant_list_merchant_name));
        // The distance is measured from the position set in setUp, and the nearer shop comes
        // first.
        assertEquals("0.39km", rowText(shops, 0, R.id.tv_merchant_list_merchant_distance));
        assertEquals("好家居", rowText(shops, 1, R.id.tv_merchant_list_merchant_name));

        ((TabLayout) page.findViewById(R.id.tl_near_by_list)).getTabAt(1).getCustomView().performClick();
        // Checks that clicking the tab's custom view moved the pager to page 1 before the
        // builders' list is read.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.vp_near_by_list)).getCurrentItem());
        ListView builders = list(page, ShopsNearByConstructionFragment.class);
        assertEquals(2, builders.getAdapter().getCount() - builders.getHeaderViewsCount() - builders.getFooterViewsCount());
        // 李师傅 is nearer the set position than 张师傅, so he is listed first.
        assertEquals("李师傅", rowText(builders, 0, R.id.tv_construction_collect_name));
        assertEquals("张师傅", rowText(builders, 1, R.id.tv_construction_collect_name));

        // the tab's job type part opens the server's job types ("all" first); 瓦工 keeps its builders only
        TextView tab = (TextView) ((TabLayout) page.findViewById(R.id.tl_near_by_list)).getTabAt(1).getCustomView();
        ((Spanned) tab.getText()).getSpans(0, tab.length(), ClickableSpan.class)[0].onClick(tab);
        // The popup opens only once the job types arrive, so the test polls for it instead of
        // reading it at once.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_worker_type_class);
        // With "all" at position 0, position 2 is the second job type the server sends.
        types.performItemClick(null, 2, 0);
        // Picking a type reloads the builders, so the test waits until exactly one data row is
        // left.
        TestSupport.waitFor(() -> builders.getAdapter().getCount() - builders.getHeaderViewsCount()
                - builders.getFooterViewsCount() == 1);
        assertEquals("李师傅", rowText(builders, 0, R.id.tv_construction_collect_name));
    }
}
