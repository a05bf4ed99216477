/*
 * Returns a device id and keeps it in a static cache for later calls. It first accepts a
 * 64-character value stored under "dhid" in the "__wk_agent_dhid" preferences, but only when its
 * second half equals Md5Util.md5 of its first half, and then uses that first half. Otherwise it
 * hashes the ANDROID_ID, or a random UUID when ANDROID_ID is missing or empty.
 */
package com.zennora.openapi.common.wkid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.zennora.openapi.common.utils.Md5Util;

import java.util.UUID;

public class WKID {

    private static final WKID INSTANCE = new WKID();

    public static WKID getInstance() {
        return INSTANCE;
    }

    private WKID() {
    }

    private static Object LOCK = new Object();

    /**
     * Static, so every caller shares the id once it is set. A non-blank value here short-circuits
     * all later lookups.
     */
    private static String cachedDeviceId = null;

    public synchronized String get(Context context) {
        //读取缓存
        if (cachedDeviceId != null && !TextUtils.isEmpty(cachedDeviceId.trim())) {
            return cachedDeviceId;
        }

        if (context == null) {
            return null;
        }

        //读取存储的dhid
        final String dhid = context.getSharedPreferences("__wk_agent_dhid", Context.MODE_PRIVATE).getString("dhid", "");
        boolean isValid = false;
        if (!TextUtils.isEmpty(dhid)) {
            // The value splits at index 32: characters 0-31 are the id and 32-63 are its checksum.
            // Any other length is rejected.
            if (dhid.length() == 64) {
                final String id = dhid.substring(0, dhid.length() / 2);
                final String checksum = dhid.substring(dhid.length() / 2);
                isValid = Md5Util.md5(id).equals(checksum);
            }
        }
        if (isValid) {
            cachedDeviceId = dhid.substring(0, dhid.length() / 2);
            return cachedDeviceId;
        }

        //读取android_id
        synchronized (LOCK) {
            // Rechecks the cache under LOCK before reading Settings.
            if (!TextUtils.isEmpty(cachedDeviceId)) return cachedDeviceId;
            final String androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // generate cached did from android id or uuid
            String rawDeviceId = "";
            // rawDeviceId is still empty at this point, so the string hashed is "-" followed by
            // the ANDROID_ID. For example, "a1b2" becomes "-a1b2".
            if (androidId != null && androidId.length() > 0) {
                if (TextUtils.isEmpty(rawDeviceId)) {
                    rawDeviceId += "-";
                }

                rawDeviceId += androidId;
            }
            if (rawDeviceId.length() > 0) {
                cachedDeviceId = Md5Util.md5(rawDeviceId);
            } else {
                // Nothing here writes to the preferences, so a UUID-based id lasts only as long as
                // the static cache.
                cachedDeviceId = Md5Util.md5(UUID.randomUUID().toString());
            }
            if (!TextUtils.isEmpty(cachedDeviceId)) {
                return cachedDeviceId;
            }
        }

        return null;
    }
}
