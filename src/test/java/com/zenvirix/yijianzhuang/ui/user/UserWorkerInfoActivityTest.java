/*
 * Runs UserWorkerInfoActivity under Robolectric against StubServer, on the worker profile that a
 * construction application created during setup. Before each test, a user is registered and logged
 * in and files that application. The server's worker row is then kept, so assertions can read what
 * the page saved. One test edits the name, picks a job type through JobTypeListActivity and adds a
 * picture. It then reopens the page and deletes that picture. The other test checks that an empty
 * name is refused without touching the row.
 */
package com.zenvirix.yijianzhuang.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.PayAndPhotoSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.JobTypeApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.ui.entering.JobTypeListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A builder edits the worker profile that the entering application made: name, job type from the job type
 * list, price, description and gallery pictures; the name is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class UserWorkerInfoActivityTest {
    /**
     * The server's worker row for the logged-in user. It is read after each save without a new
     * find, so the assertions rely on the server updating this same object.
     */
    private JSONObject worker;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        String userId = TestSupport.registerAndLogin("13900000351", "abc123");
        // A one-byte file is enough to give applyConstruction an existing, non-empty image path.
        // It is passed for both image arguments.
        String card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg").getPath();
        try (FileOutputStream out = new FileOutputStream(card)) {
            out.write(1);
        }
        // The worker row only exists if the application succeeds, and 100 is the success code the
        // rest of the setup depends on.
        assertEquals(100, ResultCodeParser.getResponseCode(JobTypeApi.applyConstruction("0", userId, "王五", "13900000351",
                "0", "3", "110000", "110100", "110101", card, card)));
        worker = StubServer.find("workers", "user_id", userId);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private static Activity openLoaded() throws Exception {
        Activity page = Robolectric.buildActivity(UserWorkerInfoActivity.class).setup().get();
        // The page fills its fields after loading the worker. The wait ends once the name field is
        // in the view tree.
        TestSupport.waitFor(() -> page.findViewById(R.id.et_worker_name) != null);
        return page;
    }

    @Test
    public void editsNameJobTypePriceAndGallery() throws Exception {
        Activity page = openLoaded();
        assertEquals("王五", ((EditText) page.findViewById(R.id.et_worker_name)).getText().toString());
        // The job type shown comes from the type chosen in setup's application.
        assertEquals("木工", ((TextView) page.findViewById(R.id.tv_worker_select_type)).getText().toString());
        ((EditText) page.findViewById(R.id.et_worker_name)).setText("王五装修队");
        page.findViewById(R.id.tv_worker_select_type).performClick();
        // The click starts JobTypeListActivity for a result, and its intent is reused below to
        // build that page and to route the result back.
        Intent typesIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity types = Robolectric.buildActivity(JobTypeListActivity.class, typesIntent).setup().get();
        // The list is filled asynchronously, so clicking before the adapter exists would select
        // nothing.
        TestSupport.waitFor(() -> types.findViewById(R.id.lv_job_type_list) != null
                && ((ListView) types.findViewById(R.id.lv_job_type_list)).getAdapter() != null);
        ((ListView) types.findViewById(R.id.lv_job_type_list)).performItemClick(null, 1, 1);
        // Robolectric does not return results between activities by itself. This hands the list
        // page's result code and intent to the profile page. Row position 1 is saved below as
        // work_type_id "2".
        shadowOf(page).receiveResult(typesIntent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        ((EditText) page.findViewById(R.id.et_worker_price)).setText("350.5");
        ((EditText) page.findViewById(R.id.et_worker_introduction)).setText("专做瓷砖铺贴");
        // Clicks the gallery's first cell through PayAndPhotoSupport.pick. After saving, this
        // gives one gallery row.
        PayAndPhotoSupport.pick(page, () -> ((GridView) page.findViewById(R.id.gv_worker_add_photo)).performItemClick(null, 0, 0));
        page.findViewById(R.id.tv_worker_sure).performClick();
        // Saving is asynchronous, and the page finishes only after the server has answered.
        TestSupport.waitFor(page::isFinishing);
        assertEquals("王五装修队", worker.getString("name"));
        assertEquals("2", worker.getString("work_type_id"));
        // The price typed as "350.5" is stored with two decimals.
        assertEquals("350.50", worker.getString("price"));
        assertEquals(1, StubServer.table("construction_galleries").length());

        Activity again = openLoaded();
        assertEquals("瓦工", ((TextView) again.findViewById(R.id.tv_worker_select_type)).getText().toString());
        GridView gallery = again.findViewById(R.id.gv_worker_add_photo);
        // One saved picture gives two cells, so the adapter counts one cell more than the saved
        // pictures.
        assertEquals(2, gallery.getAdapter().getCount());
        // Builds the first cell's view from the adapter and clicks its delete button. The check
        // after saving shows that the deletion reaches the server.
        gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.iv_delete_photo).performClick();
        again.findViewById(R.id.tv_worker_sure).performClick();
        TestSupport.waitFor(again::isFinishing);
        assertEquals(0, StubServer.table("construction_galleries").length());
    }

    @Test
    public void asksForTheName() throws Exception {
        Activity page = openLoaded();
        ((EditText) page.findViewById(R.id.et_worker_name)).setText("");
        // The check for an empty name runs before any request. That is why the toast is read
        // without waiting, and the stored name stays unchanged.
        page.findViewById(R.id.tv_worker_sure).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertEquals("王五", worker.getString("name"));
    }
}
