/*
 * Checks the order in which WKID picks a device id. A stored dhid whose second half is the MD5 of
 * its first half comes first, then the MD5 of "-" plus ANDROID_ID, then a random 32-digit hex id.
 * The id is cached statically and is then returned even for a null context, so each case first
 * clears that cache by reflection.
 */
package com.zennora.openapi.common.wkid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.zennora.openapi.common.utils.Md5Util;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WKIDTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        clearCache();
    }

    private static void clearCache() throws Exception {
        Field field = WKID.class.getDeclaredField("cachedDeviceId");
        field.setAccessible(true);
        field.set(null, null);
    }

    private void store(String dhid) {
        // commit writes synchronously, so the next get sees the value.
        ctx.getSharedPreferences("__wk_agent_dhid", Context.MODE_PRIVATE).edit().putString("dhid", dhid).commit();
    }

    private void androidId(String id) {
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void storedDhidThenAndroidIdThenRandom() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        assertNull(WKID.getInstance().get(null));
        String half = Md5Util.md5("x");
        // A valid stored value is md5("x") followed by its own MD5, so the first half is returned
        // even though ANDROID_ID is set.
        store(half + Md5Util.md5(half));
        androidId("abc123");
        assertEquals(half, WKID.getInstance().get(ctx));
        // cached: later calls give the same id, even without a context
        assertEquals(half, WKID.getInstance().get(null));

        clearCache();
        // A wrong check half rejects the stored value, so the id becomes md5("-abc123"), taken
        // from ANDROID_ID.
        store(half + Md5Util.md5("y"));
        assertEquals(Md5Util.md5("-abc123"), WKID.getInstance().get(ctx));

        clearCache();
        androidId(null);
        String random = WKID.getInstance().get(ctx);
        assertTrue(random.matches("[0-9a-f]{32}"));
        assertEquals(random, WKID.getInstance().get(ctx));
        clearCache();
        // The random id is not recovered once the cache is cleared, so a new one is made.
        assertNotEquals(random, WKID.getInstance().get(ctx));
    }
}
