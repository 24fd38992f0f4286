/*
 * Robolectric test of the photo picker activity against a test content provider registered under
 * the "media" authority. The provider returns one row per entry of a static path array. The test
 * creates only two of the three files, so the missing one must be dropped from the grid. With a
 * limit of one, choosing a second image is refused with a toast, and confirming returns RESULT_OK
 * with the one chosen path under "flag_result".
 */
package com.albetia.hhbaseutils.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.albetia.hhbaseutils.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Picking images from the media store: rows whose file is gone are left out, no more than the
 * given count can be chosen, and the chosen paths come back as "flag_result".
 */
@RunWith(RobolectricTestRunner.class)
public class HHSelectPhotoActivityTest {

    /** The media store: one row per path, newest first as the page asks. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test fills this
         * before registering.
         */
        static String[] paths;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // addRow fills the requested columns by position and throws if the value count
            // differs, so the projection must have exactly six columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                // Every row shares the same fixed values; only the file name and full path vary.
                cursor.addRow(new Object[] { "Camera", 1024, 0, new File(path).getName(), 1L, path });
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void choosesUpToTheCountAndReturnsThePaths() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File first = new File(dir, "first.jpg");
        File second = new File(dir, "second.jpg");
        // Only these two files exist. deleted.jpg is never created, so its row must not be listed.
        first.createNewFile();
        second.createNewFile();
        MediaStoreProvider.paths = new String[] { first.getPath(), new File(dir, "deleted.jpg").getPath(),
                second.getPath() };
        // "media" is the authority of the platform's media store URIs, so the activity's queries
        // reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HHSelectPhotoActivity.class)
                .putExtra("flag_select_count", 1);
        Activity activity = Robolectric.buildActivity(HHSelectPhotoActivity.class, intent).setup().get();
        GridView gridView = activity.findViewById(R.id.hh_gv_select_photo);
        // the images are listed on a worker thread
        for (int i = 0; i < 500 && gridView == null; i++) {
            // Up to five seconds of polling; the grid appears only after the worker-thread listing
            // reaches the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            gridView = activity.findViewById(R.id.hh_gv_select_photo);
        }
        // Three rows were queried and two are shown: the missing file was filtered out.
        assertEquals(2, gridView.getAdapter().getCount());

        // Position 1 is second.jpg, since the filtered list keeps query order. The tap on position
        // 0 then goes over the limit of one.
        gridView.performItemClick(null, 1, 1);
        gridView.performItemClick(null, 0, 0);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        // Confirming finishes with the chosen paths, and only second.jpg was accepted.
        activity.findViewById(R.id.hh_tv_select_photo_sure).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Collections.singletonList(second.getPath()),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("flag_result"));
    }
}
