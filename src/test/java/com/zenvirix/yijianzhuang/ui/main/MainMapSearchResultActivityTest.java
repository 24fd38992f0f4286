/*
 * Follows the home page's district label into the map search, region picker and map, and back
 * again, against StubServer with a fixed location given through a system property. The first test
 * picks three levels of the region popup, takes the single place found, taps the map beside it,
 * and forwards each page's result by hand. At each step it checks the district name and
 * coordinates and the district id saved in UserSession. The second test types a keyword with no
 * match and expects the empty-result toast.
 */
package com.zenvirix.yijianzhuang.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.MainActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * From the home page's district, a region picked and its place found, a point picked on the map near it,
 * and that district handed back to the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMapSearchResultActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // 中关村: the home page locates 海淀区
        System.setProperty("amap.location", "39.9834,116.3162");
        // Grants whatever the home page needs at start, so setup() does not stop at a permission
        // request.
        TestSupport.grantStartPermissions();
    }

    @After
    public void tearDown() {
        StubServer.stop();
        // Clearing the property keeps the fixed location out of any later test run in the same
        // JVM.
        System.clearProperty("amap.location");
    }

    /** Picks the row of the region picker's current level. */
    private static void pickRegion(int row) throws Exception {
        // The picker is a popup window; the latest one holds the list for the current level, and
        // settle lets the next level load after a click.
        ListView regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_popup_address);
        regions.performItemClick(null, row, 0);
        TestSupport.settle();
    }

    @Test
    public void pickedPlaceGoesBackToHomePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        TextView district = main.findViewById(R.id.tv_main_choose_city);
        assertEquals("海淀区", district.getText().toString());
        district.performClick();
        // Kept so that the search page's result can be delivered back to the home page against
        // this request.
        ShadowActivity.IntentForResult toSearch = shadowOf(main).getNextStartedActivityForResult();
        MainMapSearchResultActivity search = Robolectric.buildActivity(MainMapSearchResultActivity.class,
                toSearch.intent).setup().get();
        TestSupport.settle();
        pickRegion(0); // 北京市
        pickRegion(0); // 北京市
        pickRegion(0); // 东城区
        // The keyword field joins the three picked names: province, city and district.
        assertEquals("北京市北京市东城区", ((EditText) search.findViewById(R.id.et_key_word)).getText().toString());
        ListView places = search.findViewById(R.id.lv_main_map_search);
        // Exactly one place must match, and it is clicked to open the map.
        assertEquals(1, places.getAdapter().getCount());
        places.performItemClick(null, 0, 0);

        ShadowActivity.IntentForResult toMap = shadowOf(search).getNextStartedActivityForResult();
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class, toMap.intent).setup().get();
        View mapView = map.findViewById(R.id.mv_main_map);
        // Down time and event time are both now, and only ACTION_UP is sent; x is the view's
        // centre plus 100 px, and y is the centre.
        long now = SystemClock.uptimeMillis();
        // a tap 100 px east of the place
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                mapView.getWidth() / 2f + 100, mapView.getHeight() / 2f, 0));
        TestSupport.settle();
        assertTrue(((TextView) map.findViewById(R.id.tv_main_map_address)).getText().toString().contains("东城区"));
        map.findViewById(R.id.tv_search_cancel).performClick();
        assertTrue(map.isFinishing());
        // The map's result is forwarded to the search page by hand, and the search page must
        // finish with it.
        shadowOf(search).receiveResult(toMap.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertTrue(search.isFinishing());
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals("东城区", picked.getStringExtra("district_name"));
        // The tap was purely horizontal, so the latitude must stay at 39.9087 within 1e-6 while
        // the longitude ends east of 116.3975.
        assertEquals(39.9087, picked.getDoubleExtra("lat", 0), 1e-6);
        assertTrue(picked.getDoubleExtra("lon", 0) > 116.3975);

        shadowOf(main).receiveResult(toSearch.intent, Activity.RESULT_OK, picked);
        // The district id reaches UserSession on a later step, so the test waits for it instead of
        // asserting at once.
        TestSupport.waitFor(() -> "110101".equals(UserSession.getDistrictId(main)));
        // the home page of the district loads before the server stops
        TestSupport.settle();
        assertEquals("东城区", district.getText().toString());
    }

    @Test
    public void placeNotFoundIsTold() throws Exception {
        // Built with no intent, as the search page opened on its own.
        MainMapSearchResultActivity search = Robolectric.buildActivity(MainMapSearchResultActivity.class).setup().get();
        TestSupport.settle();
        ((EditText) search.findViewById(R.id.et_key_word)).setText("火星基地");
        TestSupport.settle();
        assertEquals(search.getString(R.string.no_data_map_search), ShadowToast.getTextOfLatestToast());
    }
}
