/*
 * Checks the crash path from an uncaught exception to a delivered report. CrashHandler, installed
 * as the default handler, writes a new log file under StoragePaths.logPath and schedules
 * SplashActivity with the error through AlarmManager. The splash then posts the error to
 * StubServer. A security manager that refuses exit is in place only while the failing thread runs,
 * and the test deletes the log written for its own crash at the end.
 */
package com.zenvirix.yijianzhuang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.config.StoragePaths;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.utils.CrashHandler;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

/**
 * An uncaught exception writes the crash log and schedules the splash with the report; the splash sends it to
 * the report address of the system property CrashHandler.CRASH_URL_PROPERTY, which StubServer.start() points at
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityCrashReportTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    @SuppressWarnings("removal")
    public void crashRestartsTheSplashWhichSendsTheReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // Existing log files are counted so the check expects exactly one more; a missing
        // directory gives null, and then the crash must create the first file.
        File[] logsBefore = new File(StoragePaths.logPath).listFiles();
        // the handler ends the process once the restart is scheduled: here the exit is refused instead
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The exception is thrown on its own thread so it reaches the default uncaught handler
            // without failing the test thread; join waits until the handler has finished.
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("订单数据异常");
            });
            worker.start();
            worker.join();
        } finally {
            // Restored in finally so the rest of the run keeps the previous security manager.
            System.setSecurityManager(previous);
        }
        File[] logs = new File(StoragePaths.logPath).listFiles();
        assertEquals(logsBefore == null ? 1 : logsBefore.length + 1, logs.length);

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent holds the intent that relaunches the splash with the error
        // text in its error extra.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getStringExtra("error").contains("订单数据异常"));

        // Launching the splash with that intent sends the report; the wait ends when the server
        // holds one row.
        Robolectric.buildActivity(SplashActivity.class, restart).setup();
        JSONArray reports = StubServer.table("crash_reports");
        TestSupport.waitFor(() -> reports.length() == 1);
        assertEquals(restart.getStringExtra("error"), reports.getJSONObject(0).getString("error"));
        // Deletes only the logs that contain this test's message, so logs present before the test
        // are kept.
        for (File log : logs) {
            if (new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("订单数据异常")) {
                log.delete();
            }
        }
    }
}
