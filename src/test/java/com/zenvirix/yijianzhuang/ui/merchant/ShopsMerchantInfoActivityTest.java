/*
 * Robolectric tests of the shop lists and a shop's home page against StubServer, with a location
 * set as a system property and start permissions granted before each test. The first test goes
 * from the main page's good-shops button and shops tab to a shop, collects and un-collects it, and
 * opens navigation, checking the route handed to AmapNaviPage and when the voice is shut; the
 * second checks that collecting without a login opens the login page for result and writes
 * nothing. rows counts data rows only, leaving out header and footer views.
 */
package com.zenvirix.yijianzhuang.ui.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.MainActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.fragment.shops.ShopsMerchantListFragment;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.ui.user.login.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The home page's good shops and the shops tab list the shops of the located district; a shop's home shows it with its goods, collects and
 * un-collects it, and hands its place to the navigation page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsMerchantInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Set before any activity is built and cleared in tearDown so the value does not outlive
        // the test.
        System.setProperty("amap.location", "39.9087,116.3975");
        TestSupport.grantStartPermissions();
    }

    @After
    public void tearDown() {
        StubServer.stop();
        System.clearProperty("amap.location");
    }

    private static ShopsMerchantInfoActivity openShop(Intent intent) throws Exception {
        ShopsMerchantInfoActivity shop = Robolectric.buildActivity(ShopsMerchantInfoActivity.class, intent).setup().get();
        TestSupport.settle();
        return shop;
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void shopsTabOpensShopThatIsCollectedAndNavigatedTo() throws Exception {
        String userId = TestSupport.registerAndLogin("13900001701", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        // the home page's button of the good shops lists the recommended one
        ((GridView) main.findViewById(R.id.gv_main_module)).performItemClick(null, 5, 0);
        ShopsMerchantListActivity good = Robolectric.buildActivity(ShopsMerchantListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.settle();
        // The good-shops list shows one shop, while the shops tab below shows two.
        assertEquals(1, rows(good.findViewById(R.id.hh_lv_base)));

        ((RadioGroup) main.findViewById(R.id.hh_rg_main_tab)).getChildAt(1).performClick();
        TestSupport.settle();
        Fragment tab = null;
        // Keeps the last ShopsMerchantListFragment found; if there is none, tab stays null and the
        // next line fails the test.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            tab = fragment instanceof ShopsMerchantListFragment ? fragment : tab;
        }
        ListView list = tab.getView().findViewById(R.id.hh_lv_base);
        assertEquals(2, rows(list));
        // The first data row opens the shop with merchant_id "1".
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("merchant_id"));

        ShopsMerchantInfoActivity shop = openShop(intent);
        assertEquals("一建装旗舰店", ((TextView) shop.findViewById(R.id.tv_merchant_info_name)).getText().toString());
        assertEquals("销量：165", ((TextView) shop.findViewById(R.id.tv_merchant_info_sale_num)).getText().toString());
        ListView goods = shop.findViewById(R.id.lv_merchant_info_goods_list);
        assertEquals(1, rows(goods));

        shop.findViewById(R.id.tv_merchant_info_collect).performClick();
        TestSupport.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(userId, StubServer.table("merchant_collections").getJSONObject(0).getString("user_id"));
        // The same button clicked a second time un-collects, removing the row that was just added.
        shop.findViewById(R.id.tv_merchant_info_collect).performClick();
        TestSupport.settle();
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StubServer.table("merchant_collections").length());

        shop.findViewById(R.id.tv_merchant_info_navigation).performClick();
        Intent navigation = shadowOf(shop).getNextStartedActivity();
        ActivityController<BaseNavigationActivity> navigator = Robolectric.buildActivity(BaseNavigationActivity.class, navigation).setup();
        // The navigation page finishes itself during setup, once it has handed the route on.
        assertTrue(navigator.get().isFinishing());
        // the finished screen is destroyed, its voice speaks on until the route page is left
        navigator.destroy();
        assertFalse(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        // Destroying the activity alone leaves the speech running; calling onExitPage is what
        // shuts it.
        navigator.get().onExitPage(0);
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        List<AmapNaviParams> routes = AmapNaviPage.getInstance().getShownRoutes();
        // The last shown route is the one this navigation just started, whose end must carry the
        // shop's name and coordinates.
        AmapNaviParams route = routes.get(routes.size() - 1);
        assertEquals("一建装旗舰店", route.getEnd().getName());
        assertEquals(39.9087, route.getEnd().getCoordinate().latitude, 1e-6);
        assertEquals(116.3975, route.getEnd().getCoordinate().longitude, 1e-6);
    }

    @Test
    public void collectWithoutLoginOpensLogin() throws Exception {
        // No user is logged in here, and the shop is opened straight from an intent with
        // merchant_id "2".
        ShopsMerchantInfoActivity shop = openShop(new Intent().putExtra("merchant_id", "2").putExtra("type", "2"));
        assertEquals("好家居", ((TextView) shop.findViewById(R.id.tv_merchant_info_name)).getText().toString());
        shop.findViewById(R.id.tv_merchant_info_collect).performClick();
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(shop).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(0, StubServer.table("merchant_collections").length());
    }
}
