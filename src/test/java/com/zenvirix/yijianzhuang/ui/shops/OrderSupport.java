package com.zenvirix.yijianzhuang.ui.shops;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ui.HHSelectPhotoActivity;
import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ApiRequest;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.account.AccountApi;
import com.zenvirix.yijianzhuang.base.address.AddressRequestBuilder;
import com.zenvirix.yijianzhuang.base.setting.SettingRequest;
import com.zenvirix.yijianzhuang.model.LoginModel;
import com.zenvirix.yijianzhuang.stub.AccountActions;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.utils.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * What the order tests share: a buyer who orders and pays through the app's own calls (cart, order submit,
 * balance pay with the pay password), the seeded shop owner's login, and the views a screen shows.
 */
final class OrderSupport {
    private OrderSupport() {
    }

    /** Registers and logs in a buyer with a pay password, a default address and a balance; returns its id. */
    static String buyer(String phone) throws Exception {
        // Order matters: the verify code is requested, then read back from the server, then the
        // pay password is set with the login password.
        String userId = TestSupport.registerAndLogin(phone, "abc123");
        ApiRequest.getVerifyCode(phone, "22");
        SettingRequest.setPayPwd(userId, AccountActions.smsCode(phone, "22"), "246810", "abc123");
        // The balance comes from a recharge (the wallet's job, through billing): the store is given it here.
        StubServer.find("users", "user_id", userId).put("user_fees", "500.00");
        AddressRequestBuilder.buildSaveRequest(userId, "", "张三", phone, "110000", "110100", "110101", "东长安街1号", "1");
        return userId;
    }

    /** Orders one piece of each goods (1: 米白, 单片, the default; 2: 纯白) from the cart with express delivery; returns the order's row. */
    static JSONObject order(String userId, String... goodsIds) throws Exception {
        List<String> cartIds = new ArrayList<>();
        // With no ids given, goods 1 alone is ordered.
        for (String goodsId : goodsIds.length == 0 ? new String[]{"1"} : goodsIds) {
            OrderApi.addShopCart(userId, goodsId, "1".equals(goodsId) ? "1" : "5", "1".equals(goodsId) ? "3" : "0", "1");
            JSONArray carts = StubServer.table("carts");
            // The cart row just added is the table's last, so each id is read right after its add.
            cartIds.add(carts.getJSONObject(carts.length() - 1).getString("cart_id"));
        }
        String address = StubServer.find("addresses", "user_id", userId).getString("address_id");
        // 100 is the result code these helpers take as success; any other fails the test at once.
        assertEquals(100, ResultCodeParser.getResponseCode(OrderApi.addShopCartOrder(userId, address,
                String.join(",", cartIds) + "&0&1&", "0", "0")));
        JSONArray orders = StubServer.table("orders");
        // The new order is the orders table's last row; the tests read later state changes through
        // this same object.
        return orders.getJSONObject(orders.length() - 1);
    }

    /** Pays the order from the balance as the pay page does. */
    static void pay(JSONObject order) throws Exception {
        assertEquals(100, ResultCodeParser.getResponseCode(AccountApi.hybridPayCashier(order.getString("order_no"), "6", "1", "246810")));
    }

    /** The seeded shop owner (user 1, shop 1) logs in as the login page does. */
    static void loginShopOwner() {
        String json = ApiRequest.login("13800000001", "123456", "");
        assertEquals(100, ResultCodeParser.getResponseCode(json));
        LoginModel login = JsonParseUtils.parseModel(LoginModel.class, json);
        // The phone is set as login name before saving, as the login page does.
        login.setLogin_name("13800000001");
        UserSession.saveLoginModel(RuntimeEnvironment.getApplication(), login);
    }

    /** The shop owner sends the order with this logistic number, as its order list does. */
    static void send(JSONObject order, String number) throws Exception {
        assertEquals(100, ResultCodeParser.getResponseCode(OrderApi.sendGoods(number, order.getString("order_id"), "1")));
    }

    /** Builds the page that this page started last, with the intent it built; waits until it shows the view. */
    static <T extends Activity> T started(Activity from, Class<T> type, int shownId) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so each call builds the next page
        // started.
        T page = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> views(page, shownId).size() > 0);
        return page;
    }

    /** Opens the order's detail page (UserOrderInfoActivity or MerchantOrderInfoActivity) as its list does. */
    static <T extends Activity> T detail(Class<T> type, JSONObject order) throws Exception {
        // Built straight from order_id rather than through a list page.
        T page = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("order_id", order.getString("order_id"))).setup().get();
        TestSupport.waitFor(() -> views(page, R.id.tv_goods_order_info_order_state).size() > 0);
        return page;
    }

    /** Hands the finished page's result back to the page that started it. */
    static void handBack(Activity from, Activity finished) {
        // The finished page's own intent lets Robolectric match the result to the request that
        // started it.
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Answers the album picker that the page started with new image files. */
    static void pickImages(Activity page, File folder, String... names) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(folder, name);
            // Each file is written so its path exists when handed back.
            Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
            paths.add(file.getPath());
        }
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        // Checks the request is the album picker, so the paths never answer some other request.
        assertEquals(HHSelectPhotoActivity.class.getName(), picker.getComponent().getClassName());
        // The paths go back under "flag_result" with RESULT_OK.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("flag_result", paths));
    }

    /** Taps the positive button of the confirm dialog shown last. */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The view of the order list page's tab. */
    static View tab(Activity page, int tab) {
        // The tab's view is null until its fragment has made one; openFirst waits for that.
        return ((FragmentPagerAdapter) ((ViewPager) page.findViewById(R.id.vp_viewpager)).getAdapter()).getItem(tab).getView();
    }

    /** Taps the first order of the list page's tab, once it has loaded, and opens the detail page it starts. */
    static <T extends Activity> T openFirst(Activity page, int tab, Class<T> detail) throws Exception {
        TestSupport.waitFor(() -> tab(page, tab) != null && !views(tab(page, tab), R.id.hh_lv_base).isEmpty());
        ListView list = (ListView) views(tab(page, tab), R.id.hh_lv_base).get(0);
        // The first order row comes right after the list's header rows.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        return started(page, detail, R.id.tv_goods_order_info_order_state);
    }

    /** The texts of the shown views with this id under the root, laid out as the screen draws them. */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root, id)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    static List<String> texts(Activity page, int id) {
        return texts(page.getWindow().getDecorView(), id);
    }

    static List<View> views(Activity page, int id) {
        return views(page.getWindow().getDecorView(), id);
    }

    static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        // A null root, such as a tab not yet created, gives an empty list.
        if (root == null) {
            return found;
        }
        View decor = root.getRootView();
        // The whole window is measured and laid out at 720x1280 first; a ListView creates its rows
        // only in layout, and isShown needs the views attached.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        // Only shown views count, so buttons hidden in the order's current state are left out.
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        // Depth first in child order, so the texts come out in layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }
}
