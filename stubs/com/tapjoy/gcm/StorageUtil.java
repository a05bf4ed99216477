// Stands in for the ad SDK's persistent storage (SharedPreferences "com.tapjoy.storage" of the
// session's context).
package com.tapjoy.gcm;

import android.content.Context;

public final class StorageUtil {
    public static void setAdvertisingId(String id, boolean limitAdTracking) {
        SessionHolder.getInstance().context.getSharedPreferences("com.tapjoy.storage", Context.MODE_PRIVATE).edit()
                .putString("advertisingId", id).putBoolean("limitAdTracking", limitAdTracking).commit();
    }
}
