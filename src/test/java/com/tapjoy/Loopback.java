/*
 * Starts a JDK HttpServer on a free loopback port with a cached thread pool, so requests can be
 * handled at the same time. Its one handler records each request in seen, tracks how many are in
 * flight, waits delayMs, then answers with the current status and reply. session() resets the
 * SDK's session singleton through reflection and points its baseUrl at this server, await polls
 * seen, and playServices installs or removes the Play services package on Robolectric's package
 * manager.
 */
package com.tapjoy;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.sun.net.httpserver.HttpServer;
import com.tapjoy.gcm.SessionHolder;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The ad API server on 127.0.0.1: records requests as "METHOD /path?query type body"; a settable reply. */
public final class Loopback {
    /**
     * Handler threads add while the test thread reads, which this list allows without locking.
     */
    public final List<String> seen = new CopyOnWriteArrayList<>();
    /**
     * volatile because the test thread sets these while handler threads read them.
     */
    public volatile int status = 200;
    public volatile String reply = "{}";
    public volatile long delayMs;
    /**
     * maxActive holds the highest number of handlers in flight at once, and tests reset it to 0
     * before measuring.
     */
    public final AtomicInteger active = new AtomicInteger(), maxActive = new AtomicInteger();
    private final HttpServer server;

    public Loopback() throws IOException {
        // Port 0 lets the system choose a free port, which session() reads back for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            // Two overlapping requests push active to 2 and maxActive to 2, while requests that
            // run one after another leave it at 1.
            maxActive.accumulateAndGet(active.incrementAndGet(), Math::max);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException ignored) {
            }
            // A GET has no Content-Type, so its record reads like "GET /track?k=v null " followed
            // by the empty body.
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " "
                    + ex.getRequestHeaders().getFirst("Content-Type") + " " + body);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // Decremented before the response goes out, so a client that fires its next request
            // once answered isn't counted as overlapping this one.
            active.decrementAndGet();
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    /** A fresh SDK session for this test's application, pointed at this server. */
    public SessionHolder session() throws ReflectiveOperationException {
        Field instance = SessionHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static makes getInstance build a new session for this test's application
        // instead of handing back an earlier one.
        instance.set(null, null);
        SessionHolder session = SessionHolder.getInstance(RuntimeEnvironment.getApplication());
        // The trailing "/" lets relative paths such as "api/v1/cevs" resolve to "/api/v1/cevs".
        session.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return session;
    }

    /** The n-th request (1-based), waiting up to 5 s for it. */
    public String await(int n) throws InterruptedException {
        // 250 polls of 20 ms give the 5 s limit. If the request still hasn't arrived, seen.get
        // throws IndexOutOfBoundsException.
        for (int i = 0; i < 250 && seen.size() < n; i++) {
            Thread.sleep(20);
        }
        return seen.get(n - 1);
    }

    /** Installs or removes the Play services app on the test device. */
    public static void playServices(boolean installed) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        if (!installed) {
            pm.removePackage("com.google.android.gms");
            return;
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        // 123 is the value ConnectTest expects as device_gps_version.
        info.versionCode = 123;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        pm.installPackage(info);
    }

    public void stop() {
        server.stop(0);
    }
}
