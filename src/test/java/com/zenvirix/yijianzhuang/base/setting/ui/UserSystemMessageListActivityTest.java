/*
 * Runs one scenario for a freshly logged-in user against the stub server, with StubServer started
 * before and stopped after the test. The scenario taps the first message, confirms a long-press
 * delete on the second, and confirms the title-bar action, checking the list and the per-message
 * state rows that the state helper reads back after each step.
 */
package com.zenvirix.yijianzhuang.base.setting.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The user's system messages: a tap marks one read, a long press deletes one, the title bar clears the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSystemMessageListActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Finds the state row for one message id and returns the named field, or an empty string when
     * no row exists, so an expected "1" fails as a plain mismatch instead of throwing.
     */
    private static String state(String infoId, String key) throws Exception {
        JSONObject state = StubServer.find("user_messages_states", "info_id", infoId);
        return state == null ? "" : state.optString(key);
    }

    @Test
    public void messagesAreReadDeletedAndCleared() throws Exception {
        TestSupport.registerAndLogin("13900000102", "123456");
        UserSystemMessageListActivity page = Robolectric.buildActivity(UserSystemMessageListActivity.class).setup().get();
        // The list view is only read once it has been found, because it may not exist yet when
        // setup returns.
        TestSupport.waitFor(() -> page.findViewById(R.id.hh_lv_base) != null);
        ListView list = page.findViewById(R.id.hh_lv_base);
        // Header rows shift adapter positions, so the first message sits at index header and the
        // second at header + 1.
        int header = list.getHeaderViewsCount();
        View unreadMark = list.getAdapter().getView(header, null, list).findViewById(R.id.tv_item_system_news_is_read);
        assertEquals(View.VISIBLE, unreadMark.getVisibility());

        // Tapping the first row must store is_read "1" for message id 2; the row is then bound
        // again into the same root view to read its unread mark afresh.
        list.performItemClick(null, header, 0);
        TestSupport.settle();
        assertEquals("1", state("2", "is_read"));
        assertEquals(View.GONE, list.getAdapter().getView(header, unreadMark.getRootView(), list)
                .findViewById(R.id.tv_item_system_news_is_read).getVisibility());

        // The long press is sent through the listener directly; confirming the dialog marks
        // message id 1 deleted and leaves exactly one message row between the header and the
        // footers.
        list.getOnItemLongClickListener().onItemLongClick(list, null, header + 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals("1", state("1", "is_deleted"));
        assertEquals(header + 1, list.getAdapter().getCount() - list.getFooterViewsCount());

        // After confirming the title-bar action, message id 2, the one left, is marked deleted
        // too.
        page.findViewById(R.id.hh_ll_top_more).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals("1", state("2", "is_deleted"));
    }
}
