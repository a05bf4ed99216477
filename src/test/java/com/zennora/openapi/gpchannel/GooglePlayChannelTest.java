/*
 * Tests the Play install-referrer report and supplies helpers that other tests and the start
 * program share. freshPlayStore clears GooglePlayChannel's cached SharedPreferences and installs a
 * package, a service and an intent filter, so a bind reaches a local service object that counts
 * its calls. idleUntil and idle pump the main looper, where binds and callbacks arrive. The test
 * shows that a referrer read while WKCommon has no data agent is neither reported nor marked. A
 * second init therefore asks the store again and, now that an agent is present, sends one
 * gp_referrer event and records the report.
 */
package com.zennora.openapi.gpchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.zennora.openapi.common.WKCommon;
import com.zennora.openapi.common.data.DataAgent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import standin.PlayStoreReferrerService;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayChannelTest {
    static final String KEY = "0123456789abcdef0123456789abcdefSALT";
    private final List<Map<String, String>> events = new CopyOnWriteArrayList<>();

    private final DataAgent agent = new DataAgent() {
        public void onPageStart(String id) {}
        public void onPageEnd(String id) {}
        public void onEvent(String id) {}
        public void onEvent(String id, Map<String, String> map, long value) {}
        public void onEvent(String id, Map<String, String> map) {
            if (id.equals("gp_referrer")) {
                events.add(map);
            }
        }
    };

    /** Forgets the cached prefs and registers a fresh stand-in Play Store, as the library looks for it. */
    public static PlayStoreReferrerService freshPlayStore(Application app) throws Exception {
        Field field = GooglePlayChannel.class.getDeclaredField("cachedSp");
        field.setAccessible(true);
        // Clears the channel's static SharedPreferences cache so it is fetched again for this
        // application.
        field.set(null, null);
        PackageInfo pi = new PackageInfo();
        pi.packageName = PlayStoreReferrerService.COMPONENT.getPackageName();
        pi.versionCode = PlayStoreReferrerService.VERSION_CODE;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(pi);
        pm.addServiceIfNotPresent(PlayStoreReferrerService.COMPONENT);
        pm.addIntentFilterForService(PlayStoreReferrerService.COMPONENT,
                new IntentFilter(PlayStoreReferrerService.ACTION));
        PlayStoreReferrerService store = new PlayStoreReferrerService(app);
        // Robolectric hands this object to any bind for the component, so the channel's connection
        // reaches it.
        shadowOf(app).setComponentNameAndServiceForBindService(PlayStoreReferrerService.COMPONENT, store);
        return store;
    }

    /** Idles the main looper (where service connections and callbacks arrive) until done or ~5 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of at least 20 ms each is where the 5 s comes from.
        idle(done, 250);
    }

    public static void idle(BooleanSupplier done, int rounds) throws InterruptedException {
        // done is checked before each round, so a true result skips idling entirely; after the
        // given number of rounds it returns anyway and the caller's assertions decide.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void withoutDataAgentNothingIsSavedAndTheNextStartAsksAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayStoreReferrerService store = freshPlayStore(app);
        assertTrue(WKCommon.getInstance().init(app, "app", KEY, "ch", "1.0", "pkg", null));
        GooglePlayChannel.init(app);
        idleUntil(() -> store.calls.get() == 1);
        assertFalse(GooglePlayChannel.hasReported(app));
        // One call reached the store, nothing was marked reported, and the connection was unbound
        // afterwards.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        assertTrue(WKCommon.getInstance().init(app, "app", KEY, "ch", "1.0", "pkg", agent));
        GooglePlayChannel.init(app);
        idleUntil(() -> !events.isEmpty());
        // Nothing was cached, so the second start asked the store again.
        assertEquals(2, store.calls.get());
        assertEquals(Map.of("ref", "utm_source=standin&utm_medium=test",
                "ref_ts", "1700000000", "install_ts", "1700000060"), events.get(0));
        assertTrue(GooglePlayChannel.hasReported(app));
    }
}
