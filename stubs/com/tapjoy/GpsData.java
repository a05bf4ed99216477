// Stands in for the ad SDK's Google Play services data: what the app bundles (the advertising-id
// client class and the com.google.android.gms.version meta-data) and whether the device has the
// Play services app installed and enabled.
package com.tapjoy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

final class GpsData {
    Context context;
    int packagedVersion;
    int deviceVersion;
    boolean advertisingIdFound;
    boolean adTrackingEnabled;
    String advertisingId;

    GpsData(Context context) {
        this.context = context;
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                packagedVersion = meta.getInt("com.google.android.gms.version");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // No meta-data: the packaged version stays 0.
        }
    }

    boolean isGooglePlayServicesPackaged() {
        try {
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    boolean isGooglePlayServicesUsable() {
        try {
            return context.getPackageManager().getApplicationInfo("com.google.android.gms", 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
