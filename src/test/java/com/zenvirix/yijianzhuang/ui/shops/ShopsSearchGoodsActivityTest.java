/*
 * Covers the search page against StubServer: hot words loaded from the server, searching by the
 * Enter key, the search button or a hot word, and the search history kept in the database. Each
 * search that starts the results page is checked through the intent it starts. A second instance
 * of the page then reads back the stored history, removes one entry by long press and
 * confirmation, and clears the rest. The helpers confirm the latest dialog and read the texts of a
 * layout's children.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.db.SearchHistoryDao;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.ui.main.MainSearchGoodsListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home page's search: hot words from the server, the history kept in the database, results.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsSearchGoodsActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void searchesKeepHistoryAndShowTheirResults() throws Exception {
        // Type "50" is the only extra the page is opened with, and the same intent is reused for
        // the second instance below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopsSearchGoodsActivity.class).putExtra("type", "50");
        ShopsSearchGoodsActivity page = Robolectric.buildActivity(ShopsSearchGoodsActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> texts(page.findViewById(R.id.flex_hot_search)).equals(Arrays.asList("瓷砖", "沙发")));

        EditText keyWord = page.findViewById(R.id.et_key_word);
        // Enter on an empty field only shows the bkws_hint_key toast, and no activity is started.
        keyWord.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(page.getString(R.string.bkws_hint_key), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        keyWord.setText("瓷砖");
        // With text in the field, tv_search_cancel starts the search instead of cancelling it.
        page.findViewById(R.id.tv_search_cancel).performClick();
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(MainSearchGoodsListActivity.class.getName(), result.getComponent().getClassName());
        // The results page is built from the started intent, so it sees the same key words the
        // search page passed.
        MainSearchGoodsListActivity goods = Robolectric.buildActivity(MainSearchGoodsListActivity.class, result).setup().get();
        TestSupport.waitFor(() -> goods.findViewById(R.id.lv_goods_list) != null
                && ((ListView) goods.findViewById(R.id.lv_goods_list)).getAdapter() != null);
        ListView list = goods.findViewById(R.id.lv_goods_list);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("抛光地砖 800x800", ((TextView) row.findViewById(R.id.tv_shops_goods_list_goods_name)).getText().toString());

        ((ViewGroup) page.findViewById(R.id.flex_hot_search)).getChildAt(1).performClick();
        assertEquals("沙发", shadowOf(page).getNextStartedActivity().getStringExtra("key_words"));

        // coming back to the search page: the history, one removed by a long press, then all cleared
        ShopsSearchGoodsActivity again = Robolectric.buildActivity(ShopsSearchGoodsActivity.class, intent).setup().get();
        FlexboxLayout history = again.findViewById(R.id.flex_key);
        TestSupport.waitFor(() -> texts(history).equals(Arrays.asList("瓷砖", "沙发")));
        // A long press asks for confirmation before removing that word from the history.
        history.getChildAt(0).performLongClick();
        confirm();
        TestSupport.waitFor(() -> texts(history).equals(Arrays.asList("沙发")));
        again.findViewById(R.id.tv_base_key_clean).performClick();
        confirm();
        // Once the history is empty, the flex layout is hidden with GONE rather than left blank.
        TestSupport.waitFor(() -> history.getVisibility() == View.GONE);
        assertTrue(SearchHistoryDao.getInstance(again).getHistory("1").isEmpty());
    }

    /**
     * The cast assumes the latest dialog is an android.app.AlertDialog; a dialog of another class
     * would throw here.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Every child is cast to TextView, so a child of any other type throws ClassCastException.
     */
    private static List<String> texts(ViewGroup layout) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            texts.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
