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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import standin.PlayStoreReferrerService;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayChannelTest {
    static final String KEY = "0123456789abcdef0123456789abcdefSALT";
    private Application app;
    private PlayStoreReferrerService store;
    private final List<Map<String, String>> events = new CopyOnWriteArrayList<>();

    private final DataAgent agent = new DataAgent() {
        public void onPageStart(String pageId) {}
        public void onPageEnd(String pageId) {}
        public void onEvent(String eventId) {}
        public void onEvent(String eventId, Map<String, String> attributes, long value) {}
        public void onEvent(String eventId, Map<String, String> attributes) {
            assertEquals("gp_referrer", eventId);
            events.add(attributes);
        }
    };

    @Before
    public void setUp() throws Exception {
        Field f = GooglePlayChannel.class.getDeclaredField("cachedSp");
        f.setAccessible(true);
        f.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // The stand-in Play Store, registered as the library looks for it.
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
        store = new PlayStoreReferrerService(app);
        shadowOf(app).setComponentNameAndServiceForBindService(PlayStoreReferrerService.COMPONENT, store);
    }

    /** Idles the main looper (where the service connection arrives) until done or ~5 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        idle(done, 250);
    }

    static void idle(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void referrerIsReportedOnceAndSaved() throws Exception {
        assertTrue(WKCommon.getInstance().init(app, "app", KEY, "ch", "1.0", "pkg", agent));
        GooglePlayChannel.init(app);
        idleUntil(() -> !events.isEmpty());
        assertEquals(Map.of("ref", "utm_source=standin&utm_medium=test",
                "ref_ts", "1700000000", "install_ts", "1700000060"), events.get(0));
        assertEquals("utm_source=standin&utm_medium=test",
                app.getSharedPreferences("__wk_agent_ch_gp", 0).getString("ch_gp", null));

        GooglePlayChannel.init(app);
        idle(() -> false, 25);
        assertEquals(1, store.calls.get());
        assertEquals(1, events.size());
    }

    @Test
    public void withoutDataAgentNothingIsSavedAndTheNextStartAsksAgain() throws Exception {
        assertTrue(WKCommon.getInstance().init(app, "app", KEY, "ch", "1.0", "pkg", null));
        GooglePlayChannel.init(app);
        idleUntil(() -> store.calls.get() == 1);
        assertFalse(GooglePlayChannel.hasReported(app));

        assertTrue(WKCommon.getInstance().init(app, "app", KEY, "ch", "1.0", "pkg", agent));
        GooglePlayChannel.init(app);
        idleUntil(() -> !events.isEmpty());
        assertEquals(2, store.calls.get());
        assertTrue(GooglePlayChannel.hasReported(app));
    }
}
