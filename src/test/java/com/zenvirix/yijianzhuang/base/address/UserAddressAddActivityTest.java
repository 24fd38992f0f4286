/*
 * Saves three addresses through UserAddressAddActivity against StubServer for user id "1", then
 * reads the list back. Each save fills the form and answers the area chooser's started intent with
 * fixed province, city and district ids and names. It then clicks save and runs the main looper
 * until the page finishes with RESULT_OK. Two default addresses and one non-default address are
 * added. The list must hold all three, with the last default first and the only one marked "1".
 */
package com.zenvirix.yijianzhuang.base.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.address.model.UserAddressListModel;
import com.zenvirix.yijianzhuang.base.address.ui.UserAddressAddActivity;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Addresses saved through the add page: a user keeps one default address, listed first.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAddressAddActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // The add page takes the user id from the session; no login is made here, so the id is
        // written in directly.
        UserSession.putValue(RuntimeEnvironment.getApplication(), "user_id", "1");
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Fills the add page, takes Beijing's Dongcheng district as the area chooser returns it, and saves. */
    private static void addAddress(String consignee, boolean isDefault) throws Exception {
        UserAddressAddActivity page = Robolectric.buildActivity(UserAddressAddActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_ua_add_consignee)).setText(consignee);
        ((EditText) page.findViewById(R.id.et_ua_add_phone)).setText("13900000000");
        ((EditText) page.findViewById(R.id.et_ua_add_detail)).setText("东长安街1号");
        ((CheckBox) page.findViewById(R.id.cb_ua_add_default)).setChecked(isDefault);
        page.findViewById(R.id.tv_ua_add_area).performClick();
        // The area click starts the chooser for a result; answering that intent with receiveResult
        // fills in the area without building the chooser page.
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent()
                .putExtra("provinceId", "110000").putExtra("provinceName", "北京市")
                .putExtra("cityId", "110100").putExtra("cityName", "北京市")
                .putExtra("districtId", "110101").putExtra("districtName", "东城区"));
        page.findViewById(R.id.tv_ua_add_save).performClick();
        // Polls up to 300 times, 10 ms apart (about 3 s), while the save reply reaches the main
        // looper; the assert after the loop fails if the page never finished.
        for (int i = 0; i < 300 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void newDefaultAddressTakesOverTheDefault() throws Exception {
        addAddress("张三", true);
        addAddress("李四", true);
        addAddress("王五", false);
        // The list comes back from StubServer as JSON, which is parsed into models in the server's
        // order.
        List<UserAddressListModel> list = JsonParseUtils.parseList(UserAddressListModel.class,
                AddressRequestBuilder.buildListRequest("1"));
        assertEquals(3, list.size());
        // 李四 was saved as default after 张三, so it holds the default and is listed first; 张三 loses
        // its flag, and 王五 never had one.
        assertEquals("李四", list.get(0).getConsignee());
        assertEquals("1", list.get(0).getIs_default());
        assertEquals("东城区", list.get(0).getDistrict_name());
        assertEquals("0", list.get(1).getIs_default());
        assertEquals("0", list.get(2).getIs_default());
    }
}
