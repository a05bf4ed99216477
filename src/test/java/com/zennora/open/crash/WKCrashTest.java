/*
 * Checks the crash reporter under Robolectric. Each test plants a saved report in the app's files
 * directory, starts a local collector on the port of the configured crash URL and restarts
 * WKConfig, whose start-up sets up crash reporting. A saved report must be posted once and then
 * deleted, and a 500 answer must leave it in place. After start, the default handler must write a
 * new report and still pass the crash on to the handler that was there before.
 */
package com.zennora.open.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zennora.kukool.fish.R;
import com.zennora.openapi.WKConfig;
import com.zennora.openapi.gpchannel.GooglePlayChannelTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Collector;

@RunWith(RobolectricTestRunner.class)
public class WKCrashTest {
    private Application app;
    private File file;
    private Collector collector;
    /**
     * Start replaces the JVM-wide default handler, so tearDown restores this one; otherwise later
     * tests would inherit the crash handler.
     */
    private Thread.UncaughtExceptionHandler saved;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        file = new File(app.getFilesDir(), WKCrash.FILE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("time=1 thread=main\nold".getBytes(StandardCharsets.UTF_8));
        }
        saved = Thread.getDefaultUncaughtExceptionHandler();
        // The crash endpoint setting points at the collector's port on this machine.
        collector = new Collector().start(new URL(app.getString(R.string.wk_crash_url)).getPort());
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
        collector.stop();
    }

    /** The game's start: WKConfig.init finds WKCrash by name. */
    private void start() throws Exception {
        Field field = WKConfig.class.getDeclaredField("instance");
        field.setAccessible(true);
        // Clears the static singleton so init runs afresh in each test.
        field.set(null, null);
        WKConfig.init(app, "app", "0123456789abcdef0123456789abcdefSALT", "ch", "1.0", "pkg");
    }

    @Test
    public void startUploadsTheSavedReportAndSavesTheNextCrash() throws Exception {
        Throwable[] chained = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> chained[0] = e);
        start();
        // The upload runs off the test thread, and the file vanishing marks success; if it never
        // vanishes, idleUntil stops after about 5 s and the assertions below fail.
        GooglePlayChannelTest.idleUntil(() -> !file.exists());
        assertEquals("POST /crash time=1 thread=main\nold", collector.received.get(0).toString());
        assertEquals(1, collector.received.size());
        assertFalse(file.exists());

        RuntimeException boom = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        assertSame(boom, chained[0]);
        String report = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // (?s) lets .* span the newlines between the header line and the stack trace.
        assertTrue(report, report.matches("(?s)time=\\d+ thread=.*RuntimeException: boom.*"));
    }

    @Test
    public void reportIsKeptWhenTheUploadFails() throws Exception {
        collector.status = 500;
        start();
        // There is nothing to wait for, so all 25 rounds of idle plus 20 ms run before the test
        // checks that the file survived.
        GooglePlayChannelTest.idle(() -> false, 25);
        assertEquals(1, collector.received.size());
        assertTrue(file.exists());
    }
}
