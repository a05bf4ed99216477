// Stands in for Google Play services' advertising-id client (play-services-ads-identifier, an AAR that
// binds to the Play services app). Like the real one it fails when com.google.android.gms is not
// installed; the id and the limit-ad-tracking flag come from the device settings "advertising_id" and
// "limit_ad_tracking" (Settings.Secure), and a device without an id fails too.
package com.google.android.gms.ads.identifier;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.IOException;

public final class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException("Google Play services is not available");
        }
        ContentResolver resolver = context.getContentResolver();
        String id = Settings.Secure.getString(resolver, "advertising_id");
        if (id == null) {
            throw new IOException("No advertising id on this device");
        }
        return new Info(id, Settings.Secure.getInt(resolver, "limit_ad_tracking", 0) != 0);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
