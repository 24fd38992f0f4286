/*
 * Opens WebViewHelperActivity with the extras its callers use and compares what its WebView loads
 * with the links stored on StubServer. With no helper id it is the settings' use help link; with a
 * helper id it is that explains row's link. An id with no row must leave the web view out and show
 * exactly one visible state view with the load-failed text.
 */
package com.zenvirix.yijianzhuang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user centre's help page and the register page's agreement load the links the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewHelperActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Opens the page with the extras its caller sets (no helper id: the use help) once the server answered. */
    private static WebViewHelperActivity open(int titleId, String helperId) throws Exception {
        // The title extra is the resolved string, as a caller passes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewHelperActivity.class)
                .putExtra("title", RuntimeEnvironment.getApplication().getString(titleId));
        if (helperId != null) {
            intent.putExtra("helper_id", helperId);
        }
        WebViewHelperActivity page = Robolectric.buildActivity(WebViewHelperActivity.class, intent).setup().get();
        // Waits for the server's answer, so the link has been loaded before the caller reads it.
        TestSupport.settle();
        return page;
    }

    private static String loadedUrl(WebViewHelperActivity page) {
        // The WebView's shadow records the last URL passed to it; the view is present only when
        // the page loaded.
        return shadowOf((WebView) page.findViewById(R.id.wv_helper)).getLastLoadedUrl();
    }

    @Test
    public void helpAndAgreementLoadTheServersLinks() throws Exception {
        assertEquals(StubServer.object("settings").getString("use_helper_url"), loadedUrl(open(R.string.help_user, null)));
        assertEquals(StubServer.find("explains", "helper_id", "10").getString("link_url"),
                loadedUrl(open(R.string.register_agreement, "10")));
    }

    @Test
    public void unknownPageShowsTheFailedState() throws Exception {
        WebViewHelperActivity page = open(R.string.register_agreement, "99");
        // No web view exists when the server has no helper 99.
        assertNull(page.findViewById(R.id.wv_helper));
        // The base container's children are state views; the loop counts the visible ones, checks
        // each shows the load-failed text, and exactly one must be visible.
        ViewGroup states = page.getBaseContainerLayout();
        int shown = 0;
        for (int i = 0; i < states.getChildCount(); i++) {
            if (states.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown++;
                assertEquals(page.getString(R.string.hh_load_failed),
                        ((TextView) states.getChildAt(i).findViewById(R.id.hh_tv_load_state)).getText().toString());
            }
        }
        assertEquals(1, shown);
    }
}
