/*
 * Exercises GcmRegistrar with its store, ExpirationCallback and EventUploadRequest against a
 * Loopback server. setUp aims a fresh session at the server, clears GcmRegistrar's singleton by
 * reflection so each test gets a registrar for its own application, turns DebugMode off and
 * installs Play services. prefs is the preferences object of AppPreferences, and the tests write
 * gcm.* keys into it directly to set up states such as a backoff, a stored id or an app version.
 */
package com.tapjoy.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.SharedPreferences;

import com.tapjoy.Loopback;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmAndEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = AppPreferences.getInstance(app).preferences;
    private Loopback server;
    private SessionHolder session;
    private GcmRegistrar registrar;

    @Before
    public void setUp() throws Exception {
        server = new Loopback();
        session = server.session();
        Field instance = GcmRegistrar.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        registrar = GcmRegistrar.getInstance(app);
        DebugMode.enabled = false;
        Loopback.playServices(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String regId() {
        return registrar.store.getRegistrationId(app);
    }

    /** Registers and waits for the n-th request, which must send the current id, and for the server's ack. */
    private String registerAndAwaitSend(String senderIds, int n) throws Exception {
        registrar.register(senderIds);
        String request = server.await(n);
        assertTrue(request, request.startsWith("POST /api/v1/device_tokens application/json {"));
        // The JSON body starts at the first '{' of the recorded request, and its registration_id
        // must equal the id the store holds now.
        assertEquals(regId(), new JSONObject(request.substring(request.indexOf('{'))).getString("registration_id"));
        for (int i = 0; i < 250 && !registrar.store.isOnServer(app); i++) {
            Thread.sleep(20);
        }
        assertTrue(registrar.store.isOnServer(app));
        return regId();
    }

    @Test
    public void registerRegistersAnewOrResendsOrDoesNothing() throws Exception {
        // Without Play services no id is stored, and the backoff is expected to be 3000.
        Loopback.playServices(false);
        registrar.register("s1");
        assertEquals(3000, prefs.getInt("gcm.backoff", 0));
        assertEquals("", regId());

        Loopback.playServices(true);
        // n counts every request so far, so each later call passes the next number.
        String first = registerAndAwaitSend("s1", 1);
        assertFalse(first.isEmpty());
        assertEquals("s1", registrar.store.getSenderIds(app));
        // The store records app version 1 here, and the last check expects it to be written back
        // to 1 after a stored 99.
        assertEquals(1, registrar.store.getAppVersion(app));
        assertFalse(registrar.store.isStale(app));

        // An id already known to the server sends nothing, but the inflated backoff is still reset
        // to 3000. The 300 ms sleep gives a stray request time to show up.
        prefs.edit().putInt("gcm.backoff", 9000).commit();
        registrar.register("s1"); // known to the server: nothing to do
        Thread.sleep(300);
        assertEquals(1, server.seen.size());
        assertEquals(3000, prefs.getInt("gcm.backoff", 0));

        // Clearing the on-server flag makes register send the same id again.
        AppPreferences.getInstance(app).setOnServer(false);
        assertEquals(first, registerAndAwaitSend("s1", 2)); // re-sent, same id
        // An expiration time of 1 ms after the epoch is long past, so the id counts as expired and
        // is sent again.
        registrar.store.setOnServerExpirationTime(app, 1L);
        assertEquals(first, registerAndAwaitSend("s1", 3)); // expired

        // New sender ids make register get a new id.
        String second = registerAndAwaitSend("s2", 4);
        assertNotEquals(first, second);
        // Marking the store stale also gets a new id.
        registrar.store.markStale(app);
        String third = registerAndAwaitSend("s2", 5);
        assertNotEquals(second, third);
        // A stored app version that differs from the app's version also gets a new id.
        prefs.edit().putInt("gcm.appVersion", 99).commit();
        assertNotEquals(third, registerAndAwaitSend("s2", 6));
        assertEquals(1, registrar.store.getAppVersion(app));
    }

    @Test
    public void serverAckMarksOnlyTheCurrentIdKnown() {
        // Starts with the stored id "current" and expiration 5.
        prefs.edit().putString("gcm.regId", "current").putLong("gcm.onServerExpirationTime", 5L).commit();
        // A success for another id and a failure for the current one both leave the flag off and
        // the expiration at 5.
        new ExpirationCallback(session, "replaced").onSuccess(null, null);
        new ExpirationCallback(session, "current").onFailure(null);
        assertFalse(registrar.store.isOnServer(app));
        assertEquals(5L, registrar.store.getOnServerExpirationTime(app));
        // Only a success for the current id sets the flag, and it clears the expiration to 0.
        new ExpirationCallback(session, "current").onSuccess(null, null);
        assertTrue(registrar.store.isOnServer(app));
        assertEquals(0L, registrar.store.getOnServerExpirationTime(app));
    }

    @Test
    public void eventUploadBatchesOneTypeAndPostsJson() throws Exception {
        EventUploadRequest request = new EventUploadRequest();
        // With no events the path is the custom one. The first event fixes the batch type, so a
        // CUSTOM event is then refused and the path follows USAGES.
        assertEquals("api/v1/cevs", request.getPath());
        assertTrue(request.add(new Event(EventType.USAGES, "play")));
        assertFalse(request.add(new Event(EventType.CUSTOM, "buy")));
        assertEquals(1, request.count());
        assertEquals("api/v1/usages", request.getPath());
        Map params = request.getParams();
        assertEquals("1.0/Android", params.get("sdk_ver"));
        assertEquals("", params.get("api_key"));
        assertFalse(params.containsKey("debug"));

        // With DebugMode on, a "debug" flag appears in the posted body. execute gives null when
        // the post succeeds.
        DebugMode.enabled = true;
        assertNull(request.execute());
        String seen = server.await(1);
        assertTrue(seen, seen.startsWith("POST /api/v1/usages application/json {"));
        JSONObject body = new JSONObject(seen.substring(seen.indexOf('{')));
        assertTrue(body.getBoolean("debug"));
        assertEquals("play", body.getJSONArray("events").getJSONObject(0).getString("name"));

        EventUploadRequest custom = new EventUploadRequest();
        custom.add(new Event(EventType.CUSTOM, "buy"));
        assertEquals("api/v1/cevs", custom.getPath());
        // A 500 reply makes execute throw IOException.
        server.status = 500;
        try {
            custom.execute();
            fail();
        } catch (IOException expected) {
        }
    }
}
