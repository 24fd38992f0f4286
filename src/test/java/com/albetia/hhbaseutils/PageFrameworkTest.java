/*
 * Robolectric tests of two base classes of the hhbaseutils library. PagedFragment extends the
 * refresh-list fragment: it serves fixed pages and counts requests. The tests drive paging by
 * calling the fragment's scroll callbacks directly, then poll the main looper until the
 * worker-thread load has posted its result. LoadPage fails its first load, so the test can check
 * that the failure view replaces the content, and that clicking it loads again and shows the
 * content.
 */
package com.albetia.hhbaseutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.frag.HHBaseRefreshListViewFragement;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.zenvirix.yijianzhuang.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The paged refresh list and the load states of a data page, through the base classes.
 */
@RunWith(RobolectricTestRunner.class)
public class PageFrameworkTest {

    /** Pages of two rows; requestData runs on the list's worker thread. */
    public static class PagedFragment extends HHBaseRefreshListViewFragement<String> {
        /**
         * requestData maps page id n to pages.get(n - 1), so ids start at 1 here.
         */
        List<List<String>> pages;
        /**
         * volatile because requestData increments it on the worker thread while the test thread
         * reads it.
         */
        volatile int requests;

        @Override
        protected BaseAdapter createAdapter(List<String> list) {
            return new ArrayAdapter<>(getPageContext(), android.R.layout.simple_list_item_1, list);
        }

        @Override
        protected List<String> requestData(int pageId) {
            requests++;
            return pages.get(pageId - 1);
        }

        @Override
        protected void initData() {
        }

        @Override
        protected int getTotalCount() {
            // The tests rely on pages of two rows: a page with fewer rows ends paging.
            return 2;
        }

        @Override
        protected void onItemSelected(int position) {
        }

        /**
         * Exposes the base class's row list to the assertions.
         */
        List<String> rows() {
            return getDataList();
        }
    }

    /** Fails its first load and succeeds after that. */
    public static class LoadPage extends HHBaseDataActivity {
        int loads;

        @Override
        public boolean initOnCreate() {
            return false;
        }

        @Override
        public void onPageLoad() {
            loads++;
            // Fails exactly on the first call, so the first retry succeeds.
            changeLoadState(loads == 1 ? HHLoadState.FAILED : HHLoadState.SUCCESS);
        }

        @Override
        public View initView() {
            TextView content = new TextView(this);
            content.setText("content");
            return content;
        }

        @Override
        public void initValues() {
        }

        @Override
        public void initListeners() {
        }

        @Override
        public void processHandlerMsg(Message msg) {
        }
    }

    /**
     * Polls up to 300 times, sleeping 10 ms and then running queued main-looper tasks, about three
     * seconds in all. Results posted from the worker thread only arrive through idle(). The final
     * assert fails if the condition never held.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** The shown TextView with this text under root, or null. */
    private static TextView shownText(View root, String text) {
        // isShown needs the view and all its ancestors to be visible, so hidden state views are
        // not matched. contentEquals compares characters, whatever CharSequence type the text is.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static PagedFragment showList(List<List<String>> pages) {
        // setup() moves a bare FragmentActivity through create, start and resume and makes it
        // visible, so the fragment attaches to a live window.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PagedFragment fragment = new PagedFragment();
        fragment.pages = pages;
        // commitNow adds the fragment synchronously, so its view exists when this returns; the
        // first page still arrives later, which is why the tests wait.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Scrolls the list to its last row and lets it stop there. */
    private static void scrollToEnd(PagedFragment fragment) {
        HHRefreshListView list = (HHRefreshListView) fragment.getView().findViewById(R.id.hh_lv_base);
        // Reports the last row as visible (first 0, visible and total both equal to the count) and
        // then an idle state. The tests expect this pair to load the next page.
        fragment.onScroll(list, 0, list.getCount(), list.getCount());
        fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void emptyFirstPageShowsNoData() throws Exception {
        final PagedFragment fragment = showList(Collections.singletonList(Collections.<String>emptyList()));
        final String noData = fragment.getString(R.string.hh_no_data);
        // An empty first page leads to the no-data text, and the assertion after it shows that the
        // list view is absent from the fragment's view.
        waitFor(() -> shownText(fragment.getView(), noData) != null);
        assertNull(fragment.getView().findViewById(R.id.hh_lv_base));
    }

    @Test
    public void fullPagesAddTheFooterAndAppendUntilAShortPage() throws Exception {
        final PagedFragment fragment = showList(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c", "d"),
                Collections.singletonList("e")));
        waitFor(() -> fragment.getView().findViewById(R.id.hh_lv_base) != null);
        final HHRefreshListView list = (HHRefreshListView) fragment.getView().findViewById(R.id.hh_lv_base);
        // A full first page of two rows leaves exactly one footer view on the list.
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(Arrays.asList("a", "b"), fragment.rows());

        scrollToEnd(fragment);
        // The second page is appended, so the rows grow from 2 to 4; that page was also full, so
        // the footer stays.
        waitFor(() -> fragment.rows().size() == 4);
        assertEquals(Arrays.asList("a", "b", "c", "d"), fragment.rows());
        assertEquals(1, list.getFooterViewsCount());

        scrollToEnd(fragment);
        waitFor(() -> fragment.rows().size() == 5);
        // The third page has one row, which is short, so the footer is removed.
        assertEquals(0, list.getFooterViewsCount());

        // After a short page there is no next page to load.
        scrollToEnd(fragment);
        // A fixed pause instead of waitFor, because the check is that nothing happens: a fourth
        // request would have to come within this time to be seen.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        // One request per page, three in all; the extra scroll added none.
        assertEquals(3, fragment.requests);
        assertEquals(5, fragment.rows().size());
    }

    @Test
    public void failedLoadShowsRetryAndRetryLoadsAgain() {
        ActivityController<LoadPage> controller = Robolectric.buildActivity(LoadPage.class);
        // Set before setup() so the app theme is in place when the base activity builds its views.
        controller.get().setTheme(R.style.AppTheme);
        LoadPage page = controller.setup().get();
        View root = page.getWindow().getDecorView();
        // The first load failed, so the failure text is shown and the content is not.
        TextView retry = shownText(root, page.getString(R.string.hh_load_failed));
        assertNotNull(retry);
        assertEquals(1, page.loads);
        assertNull(shownText(root, "content"));

        ((View) retry.getParent()).performClick();
        // Clicking the failure text's parent runs onPageLoad again at once. This second call
        // succeeds, so the content replaces the failure view.
        assertEquals(2, page.loads);
        assertNotNull(shownText(root, "content"));
        assertNull(shownText(root, page.getString(R.string.hh_load_failed)));
    }
}
