/*
 * Drives ImageBrowerActivity, opened the way a tap on the goods gallery opens it. Its two images
 * come from an HttpServer on the loopback address. Each response body is "image " plus the request
 * path, so the saved file's bytes show which image was fetched. One test pages to the second image
 * and saves it, checking the title counter, the text colours, the save toast, the file's bytes and
 * the media-scan broadcast. The other test stops the host first and expects the failure toast.
 */
package com.zenvirix.yijianzhuang.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.sun.net.httpserver.HttpServer;
import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.config.StoragePaths;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsGalleryListModel;
import com.zenvirix.yijianzhuang.utils.banner.BannerImageClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The goods gallery's images full screen: page to the second and save it to the gallery folder. The images
 * come from a small image host on this machine (the app's images live on a file server, not the app's server).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer images;
    private ImageBrowerActivity page;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress so the
        // image URLs below point at it; backlog 0 takes the system default.
        images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            // For b.jpg the path is "/b.jpg", so the body is "image /b.jpg", the exact bytes the
            // save test compares against.
            byte[] body = ("image " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        images.start();
        ArrayList<ShopsGoodsGalleryListModel> gallery = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            ShopsGoodsGalleryListModel image = new ShopsGoodsGalleryListModel();
            image.setBig_img("http://127.0.0.1:" + images.getAddress().getPort() + "/" + name);
            gallery.add(image);
        }
        // a tap on the goods gallery's first image
        new BannerImageClickListener(app, gallery).onItemClick(null, 0);
        // The listener starts the browser from the application context, so the started intent is
        // taken from the application's shadow rather than from an activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        page = Robolectric.buildActivity(ImageBrowerActivity.class, intent).setup().get();
        // Storage permissions are granted after setup and before any save click, so the save finds
        // them already granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        images.stop(0);
    }

    private DefaultTopViewManager titleBar() {
        return (DefaultTopViewManager) page.getViewManager().getTopViewManager();
    }

    @Test
    public void pageToTheSecondImageAndSaveIt() throws Exception {
        // The title shows a 1-based position over the count: index 0 of two images reads "1/2",
        // and index 1 reads "2/2".
        assertEquals("1/2", titleBar().getTitleTextView().getText().toString());
        // The save text's colour serves as the reference that the back and title texts must share.
        int saveColor = titleBar().getMoreTextView().getCurrentTextColor();
        assertEquals(saveColor, titleBar().getBackTextView().getCurrentTextColor());
        assertEquals(saveColor, titleBar().getTitleTextView().getCurrentTextColor());
        ((ViewPager) page.findViewById(R.id.hh_vp_image_brower)).setCurrentItem(1);
        assertEquals("2/2", titleBar().getTitleTextView().getText().toString());
        titleBar().getMoreTextView().performClick();
        // Saving does its work on another thread; settle waits until no app code runs on other
        // threads, and only then is the toast read.
        TestSupport.settle();
        String toast = ShadowToast.getTextOfLatestToast();
        String prefix = page.getString(R.string.down_finish_save_to);
        assertTrue(toast.startsWith(prefix + StoragePaths.saveImagePath));
        // The toast is the prefix followed by the saved file's path, so cutting the prefix off
        // leaves the path.
        File saved = new File(toast.substring(prefix.length()));
        assertArrayEquals("image /b.jpg".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(saved.toPath()));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        // Removes the saved image so it does not stay in the gallery folder after the test.
        saved.delete();
    }

    @Test
    public void unreachableImageIsNotSaved() throws Exception {
        // Stopping the host before the click means the download cannot connect; only the failure
        // toast is checked.
        images.stop(0);
        titleBar().getMoreTextView().performClick();
        TestSupport.settle();
        assertEquals(page.getString(R.string.down_image_failed), ShadowToast.getTextOfLatestToast());
    }
}
