package com.zennora.open.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.zennora.kukool.fish.R;
import com.zennora.openapi.WKConfig;
import com.zennora.openapi.gpchannel.GooglePlayChannelTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WKCrashTest {
    private Application app;
    private File file;
    private HttpServer server;
    private volatile int status = 200;
    private final List<String> posted = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler saved;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        file = new File(app.getFilesDir(), WKCrash.FILE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("time=1 thread=main\nold".getBytes(StandardCharsets.UTF_8));
        }
        saved = Thread.getDefaultUncaughtExceptionHandler();
        // The crash endpoint setting points at this loopback port.
        URL url = new URL(app.getString(R.string.wk_crash_url));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        server.createContext(url.getPath(), ex -> {
            posted.add(ex.getRequestMethod() + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
        server.stop(0);
    }

    /** The game's start: WKConfig.init finds WKCrash by name. */
    private void start() throws Exception {
        Field f = WKConfig.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        WKConfig.init(app, "app", "0123456789abcdef0123456789abcdefSALT", "ch", "1.0", "pkg");
    }

    @Test
    public void startUploadsTheSavedReportAndSavesTheNextCrash() throws Exception {
        Throwable[] chained = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> chained[0] = e);
        start();
        GooglePlayChannelTest.idleUntil(() -> !file.exists());
        assertEquals(List.of("POST time=1 thread=main\nold"), posted);
        assertFalse(file.exists());

        RuntimeException boom = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        assertSame(boom, chained[0]);
        String report = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(report, report.matches("(?s)time=\\d+ thread=.*RuntimeException: boom.*"));
    }

    @Test
    public void reportIsKeptWhenTheUploadFails() throws Exception {
        status = 500;
        start();
        GooglePlayChannelTest.idle(() -> false, 25);
        assertEquals(1, posted.size());
        assertTrue(file.exists());
    }
}
