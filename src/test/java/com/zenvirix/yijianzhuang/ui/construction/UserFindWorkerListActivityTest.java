/*
 * Walks a logged-in user through finding workers against StubServer. The list loads and the job
 * type popup narrows it. A worker's page then collects the worker and opens its comments, and the
 * collected list removes the worker with a long press and a confirm. Collections are checked by
 * counting rows of the server's construction_collections table.
 */
package com.zenvirix.yijianzhuang.ui.construction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.construction.WorkerListModel;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The worker list by job type and sort, a worker's page with its comments, collecting the worker and taking
 * it back from the collected workers.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFindWorkerListActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void findsAWorkerByTypeCollectsAndUncollects() throws Exception {
        String userId = TestSupport.registerAndLogin("13900000331", "abc123");
        Activity list = Robolectric.buildActivity(UserFindWorkerListActivity.class).setup().get();
        // The list view appears before its adapter is set, so both are waited for.
        TestSupport.waitFor(() -> list.findViewById(R.id.lv_find_worker_list) != null
                && ((ListView) list.findViewById(R.id.lv_find_worker_list)).getAdapter() != null);
        ListView workers = list.findViewById(R.id.lv_find_worker_list);
        // Position 2 of the unfiltered list is the third worker.
        assertEquals("李师傅", workerAt(workers, 2).getName());

        list.findViewById(R.id.rb_find_worker_type).performClick();
        // The type filter shows as a popup window, found as the application's latest one.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_worker_type_class);
        // Choosing type 1 reloads the list, which then holds two workers.
        types.performItemClick(null, 1, 1);
        TestSupport.waitFor(() -> workers.getAdapter().getCount() == 2);
        assertEquals("张师傅", workerAt(workers, 1).getName());

        // Clicking the second worker starts its person page.
        workers.performItemClick(null, 1, 1);
        Intent pageIntent = shadowOf(list).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(UserWorkerPersonInfoActivity.class, pageIntent).setup().get();
        // The name view exists before the worker's data arrives, so the wait also checks the shown
        // name.
        TestSupport.waitFor(() -> page.findViewById(R.id.tv_worker_name) != null
                && "张师傅".equals(((TextView) page.findViewById(R.id.tv_worker_name)).getText().toString()));
        page.findViewById(R.id.img_worker_collect).performClick();
        // Collecting writes one row owned by the logged-in user.
        TestSupport.waitFor(() -> rows("construction_collections") == 1);
        assertEquals(userId, StubServer.table("construction_collections").getJSONObject(0).getString("user_id"));

        page.findViewById(R.id.tv_worker_look_more).performClick();
        Activity comments = Robolectric.buildActivity(WorkerCommentListActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> comments.findViewById(R.id.hh_lv_base) != null);
        ListView commentList = comments.findViewById(R.id.hh_lv_base);
        // The comment is read from the adapter's item, not from a built row view.
        assertEquals("水电改造很细致", ((com.zenvirix.yijianzhuang.model.construction.CommentListModel)
                commentList.getAdapter().getItem(1)).getComment_content());

        Activity collected = Robolectric.buildActivity(UserConstructionCollectListActivity.class).setup().get();
        TestSupport.waitFor(() -> collected.findViewById(R.id.hh_lv_base) != null);
        ListView collectedList = collected.findViewById(R.id.hh_lv_base);
        // The long-press listener is called directly with position 1; confirming the dialog
        // deletes the collection and empties the table.
        collectedList.getOnItemLongClickListener().onItemLongClick(collectedList, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> rows("construction_collections") == 0);
    }

    /**
     * Wraps any failure reading the table in an AssertionError, so callers need no exception
     * handling.
     */
    private static int rows(String table) {
        try {
            return StubServer.table(table).length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static WorkerListModel workerAt(ListView list, int position) {
        return (WorkerListModel) list.getAdapter().getItem(position);
    }
}
