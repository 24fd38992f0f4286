/*
 * Takes UserAddressListActivity through a full address cycle for a freshly registered user. One
 * address is saved directly, and one is added through the add page with its area chosen in three
 * list taps. That second address is then edited and made the default, and the first is deleted
 * through a confirm dialog. Pages started for a result are built by hand from the started intent,
 * and their result is handed back with receiveResult, after which the list loads again. Rows are
 * found by laying the window out at 720x1280 and collecting shown views by id, so indexes follow
 * screen order.
 */
package com.zenvirix.yijianzhuang.base.address.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.address.AddressRequestBuilder;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The user centre's address list: add one with its area picked level by level, edit it, make it the default,
 * delete another.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAddressListActivityTest {
    private String userId;
    private UserAddressListActivity list;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Each test registers a new user on a freshly started server, so the addresses table
        // starts empty.
        userId = TestSupport.registerAndLogin("13900000026", "abc123");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void addWithAreaEditSetDefaultAndDelete() throws Exception {
        // Saved before the list opens, so the list's first load shows exactly one row; is_default
        // "1" makes this address the default.
        AddressRequestBuilder.buildSaveRequest(userId, "", "李四", "13900000027", "310000", "310100", "310101", "南京东路2号", "1");
        list = Robolectric.buildActivity(UserAddressListActivity.class).setup().get();
        // The list's load reply reaches the main looper only after setup, so the test waits for
        // the row to appear.
        TestSupport.waitFor(() -> views(list, R.id.tv_iuam_name).size() == 1);

        // The title bar's more button starts the add page for a result.
        list.findViewById(R.id.hh_ll_top_more).performClick();
        ShadowActivity.IntentForResult addIntent = shadowOf(list).getNextStartedActivityForResult();
        UserAddressAddActivity add = Robolectric.buildActivity(UserAddressAddActivity.class, addIntent.intent).setup().get();
        fill(add, "张三");
        add.findViewById(R.id.tv_ua_add_area).performClick();
        ShadowActivity.IntentForResult areaIntent = shadowOf(add).getNextStartedActivityForResult();
        UserAddressChooseAreaActivity area = Robolectric.buildActivity(UserAddressChooseAreaActivity.class, areaIntent.intent).setup().get();
        // Province, city and district are picked in turn. Each pass waits until the single shown
        // list holds the name, then taps that row. The same name 北京市 appears at both province and
        // city level.
        for (String name : new String[]{"北京市", "北京市", "东城区"}) {
            TestSupport.waitFor(() -> views(area, R.id.lv_uaca).size() == 1 && rowOf(area, name) >= 0);
            ((ListView) area.findViewById(R.id.lv_uaca)).performItemClick(null, rowOf(area, name), 0);
        }
        // Lets any request the last tap started finish, so the chooser's result code and intent
        // are set before they are handed back.
        TestSupport.settle();
        shadowOf(add).receiveResult(areaIntent.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        save(add, addIntent);
        // The earlier default 李四 stays in row 0, so the new address is in row 1; each name row
        // shows the consignee after a label.
        assertEquals("收货人：张三", names().get(1));
        // The stored row proves that the district picked in the chooser reached the save request.
        assertEquals("东城区", StubServer.find("addresses", "consignee", "张三").getString("district_name"));

        // The edit button of row 1 starts the add page for that address, for a result.
        views(list, R.id.tv_address_edit).get(1).performClick();
        ShadowActivity.IntentForResult editIntent = shadowOf(list).getNextStartedActivityForResult();
        UserAddressAddActivity edit = Robolectric.buildActivity(UserAddressAddActivity.class, editIntent.intent).setup().get();
        TestSupport.waitFor(() -> edit.findViewById(R.id.et_ua_add_consignee) != null);
        assertEquals("张三", ((EditText) edit.findViewById(R.id.et_ua_add_consignee)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_ua_add_consignee)).setText("张三丰");
        save(edit, editIntent);
        assertEquals("收货人：张三丰", names().get(1));

        // Making 张三丰 the default moves it to row 0 and clears 李四's flag in StubServer.
        views(list, R.id.tv_iuam_default).get(1).performClick();
        TestSupport.waitFor(() -> "收货人：张三丰".equals(names().get(0)));
        assertEquals("1", StubServer.find("addresses", "consignee", "张三丰").getString("is_default"));
        assertEquals("0", StubServer.find("addresses", "consignee", "李四").getString("is_default"));

        // After the reorder, row 1 is 李四; the delete asks for confirmation in an AlertDialog, and
        // its positive button confirms.
        views(list, R.id.tv_address_del).get(1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> names().size() == 1);
        // find returns null once the row is gone from the table.
        assertNull(StubServer.find("addresses", "consignee", "李四"));
    }

    @Test
    public void addWithoutConsigneeIsRefused() throws Exception {
        UserAddressAddActivity add = Robolectric.buildActivity(UserAddressAddActivity.class).setup().get();
        fill(add, "");
        add.findViewById(R.id.tv_ua_add_save).performClick();
        // The toast is read at once, and the empty table shows that no save request was made.
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StubServer.table("addresses").length());
    }

    private static void fill(UserAddressAddActivity add, String consignee) {
        ((EditText) add.findViewById(R.id.et_ua_add_consignee)).setText(consignee);
        ((EditText) add.findViewById(R.id.et_ua_add_phone)).setText("13900000026");
        ((EditText) add.findViewById(R.id.et_ua_add_detail)).setText("东长安街1号");
    }

    /** Saves the add page and hands its answer back to the list, which loads again. */
    private void save(UserAddressAddActivity add, ShadowActivity.IntentForResult started) throws Exception {
        // Waiting for isFinishing covers the save reply; settle then lets the list's reload finish
        // before its rows are read.
        add.findViewById(R.id.tv_ua_add_save).performClick();
        TestSupport.waitFor(add::isFinishing);
        shadowOf(list).receiveResult(started.intent, shadowOf(add).getResultCode(), null);
        TestSupport.settle();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (View view : views(list, R.id.tv_iuam_name)) {
            names.add(((TextView) view).getText().toString());
        }
        return names;
    }

    /** The row of the area chooser's shown list that has this name, or -1. */
    private static int rowOf(UserAddressChooseAreaActivity area, String name) {
        // Rows are the shown text views in screen order, so index i is the ListView position only
        // while the list starts at its first row.
        List<View> rows = views(area, R.id.tv_choose_address);
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(((TextView) rows.get(i)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** The shown views with this id, laid out as the screen draws them. */
    private static List<View> views(Activity activity, int id) {
        View decor = activity.getWindow().getDecorView();
        // The explicit measure and layout give list views their row children before the search.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        List<View> found = new ArrayList<>();
        collect(decor, id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        // isShown leaves out views that are hidden themselves or sit in a hidden parent, so an
        // earlier screen's list is not counted.
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        // Depth-first, in child order, which keeps the found views in the order they are laid out.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }
}
