/*
 * Drives ConnectCore, AdvertisingIdFetcher, GpsInitRunnable and TapjoyFacade against a Loopback
 * server that stands in for the ad API. setUp gives each test a fresh session aimed at that
 * server, clears ConnectCore's static fields, installs Play services with version 123, sets the
 * device ad id to "ad-1" and turns on limit_ad_tracking. Results reach the tests through a queue
 * fed by the listener, and requests are checked as the strings Loopback records.
 */
package com.tapjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.tapjoy.gcm.SessionHolder;
import com.tapjoy.gcm.SessionState;

import java.util.Collections;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<ConnectResult> results = new LinkedBlockingQueue<>();
    /**
     * Each callback result is queued, so tests can block on it from the test thread.
     */
    private final ConnectListener listener = results::add;
    private Loopback server;
    private SessionHolder session;

    @Before
    public void setUp() throws Exception {
        server = new Loopback();
        session = server.session();
        // These are static, so without this reset a value left by an earlier test would leak into
        // the next one.
        ConnectCore.advertisingId = ConnectCore.userId = null;
        ConnectCore.adTrackingEnabled = false;
        ConnectCore.deviceGpsVersion = ConnectCore.packagedGpsVersion = 0;
        Loopback.playServices(true);
        setDeviceId("ad-1");
        // A value of 1 is why the tests expect adTrackingEnabled false and limitAdTracking true.
        Settings.Secure.putInt(app.getContentResolver(), "limit_ad_tracking", 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void setDeviceId(String id) {
        // The tests expect the fetcher and connect to report whatever this secure setting holds.
        Settings.Secure.putString(app.getContentResolver(), "advertising_id", id);
    }

    private ConnectResult result() throws InterruptedException {
        // poll gives null after 5 s, so a callback that never comes fails with a
        // NullPointerException on the caller's .success or .body.
        return results.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void fetchesAdvertisingIdOrKeepsFieldsWhenClientFails() {
        AdvertisingIdFetcher fetcher = new AdvertisingIdFetcher(app);
        assertTrue(fetcher.fetchAdvertisingId());
        assertEquals("ad-1", fetcher.advertisingId);
        assertFalse(fetcher.adTrackingEnabled);

        // With Play services removed the fetch fails, and the fields keep "ad-1" even though the
        // setting now says "ad-2".
        Loopback.playServices(false);
        setDeviceId("ad-2");
        assertFalse(fetcher.fetchAdvertisingId());
        assertEquals("ad-1", fetcher.advertisingId);
    }

    @Test
    public void connectStoresAdvertisingIdThenSendsConnect() throws Exception {
        ConnectCore.connect(app, listener);
        assertTrue(result().success);
        String request = server.await(1);
        assertTrue(request, request.startsWith("GET /connect?"));
        // device_gps_version=123 comes from the package Loopback installs, and
        // packaged_gps_version=0 from the reset in setUp.
        assertTrue(request, request.contains("device_gps_version=123&packaged_gps_version=0&advertising_id=ad-1&ad_tracking_enabled=false"));
        assertEquals("ad-1", ConnectCore.advertisingId);
        assertFalse(ConnectCore.adTrackingEnabled);
        assertEquals("ad-1", session.state.deviceInfo.advertisingId);
        assertTrue(session.state.deviceInfo.limitAdTracking);
        assertEquals("ad-1", session.state.preferences.advertisingId.get());
        SharedPreferences stored = app.getSharedPreferences("com.tapjoy.storage", 0);
        assertEquals("ad-1", stored.getString("advertisingId", null));
        assertTrue(stored.getBoolean("limitAdTracking", false));
    }

    @Test
    public void refreshesOnlyWhenAnEarlierIdChangesAndAlwaysCompletesConnect() throws Exception {
        AtomicInteger refreshes = new AtomicInteger();
        // Replaces the prefs with a subclass that only counts refresh calls, so the test can see
        // how many refreshes happen.
        session.state.preferences = new SessionState.Prefs(app.getSharedPreferences("com.tapjoy.session", 0)) {
            @Override
            public void refresh(boolean async) {
                refreshes.incrementAndGet();
            }
        };
        // The first run stores an id with no earlier one to compare, and the second finds the same
        // id, so neither refreshes.
        runGps(); // first id
        runGps(); // same id
        assertEquals(0, refreshes.get());
        setDeviceId("ad-2");
        runGps();
        assertEquals(1, refreshes.get());
        assertEquals("ad-2", session.state.preferences.advertisingId.get());

        // The fetch fails here, so ConnectCore keeps "ad-2". Each of the four runs still sent its
        // connect, which makes four requests, the last one a connect.
        Loopback.playServices(false);
        setDeviceId("ad-3");
        runGps();
        assertEquals("ad-2", ConnectCore.advertisingId);
        assertEquals(4, server.seen.size());
        assertTrue(server.seen.get(3).startsWith("GET /connect?"));
    }

    private void runGps() {
        // Runs the runnable on the test thread, so its work is done before the next assertion.
        ConnectCore core = new ConnectCore();
        core.gpsData = new GpsData(app);
        new GpsInitRunnable(core).run();
    }

    @Test
    public void setUserIdReportsTheReplyOrFalseWithoutBody() throws Exception {
        server.reply = "{\"success\":true}";
        ConnectCore.setUserId("user 1", listener);
        assertTrue(result().success);
        String request = server.await(1);
        assertTrue(request, request.startsWith("GET /set_publisher_user_id?"));
        // The space is encoded as "+", and the trailing space is the separator Loopback writes
        // after the URI, so publisher_user_id must be the last parameter.
        assertTrue(request, request.contains("&publisher_user_id=user+1 "));

        // A 500 reply makes the listener report failure.
        server.status = 500;
        ConnectCore.setUserId("user 2", listener);
        assertFalse(result().success);
    }

    @Test
    public void facadeHandsOnToCoreAndDispatchesOneAtATime() throws Exception {
        server.reply = "{\"offers\":1}";
        Hashtable<String, String> params = new Hashtable<>(Collections.singletonMap("k", "v"));
        assertTrue(TapjoyFacade.dispatchRequest(app, "track", params, listener));
        assertEquals("{\"offers\":1}", result().body);
        assertTrue(server.await(1).startsWith("GET /track?k=v "));
        // fetchResult returns its result directly instead of through the listener.
        assertEquals("{\"offers\":1}", TapjoyFacade.fetchResult("get_offers", new ConnectRequest(params)).body);
        assertTrue(server.await(2).startsWith("GET /get_offers?k=v "));

        // Each request now holds the server for 200 ms and the peak count starts over, so two
        // overlapping dispatches would push maxActive to 2. A peak of 1 shows they went one at a
        // time. The size check right after join expects both requests to be recorded by then.
        server.delayMs = 200;
        server.maxActive.set(0);
        Thread other = new Thread(() -> TapjoyFacade.dispatchRequest(app, "track", params, null));
        other.start();
        TapjoyFacade.dispatchRequest(app, "track", params, null);
        other.join();
        assertEquals(4, server.seen.size());
        assertEquals(1, server.maxActive.get());
    }
}
