// Stands in for Google Play services' GCM client (play-services-gcm is not served). Like the real one
// it fails with SERVICE_NOT_AVAILABLE when com.google.android.gms is not installed; otherwise each
// registration gets a new random token, as GCM's server would hand out.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.UUID;

public final class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        return UUID.randomUUID().toString();
    }
}
