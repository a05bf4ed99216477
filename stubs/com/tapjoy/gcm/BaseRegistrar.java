// Stands in for the ad SDK's GCM registrar base: gets a registration id from GCM and keeps it, with
// the sender ids and the app version, under the store's "gcm." keys (the store has no setters for the
// id, the version or the stale flag), marks it fresh and not yet on the server, then onRegistered.
// When GCM fails nothing is stored, so the next register() tries again.
package com.tapjoy.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

abstract class BaseRegistrar {
    final Context context;
    final RegistrationStore store;

    BaseRegistrar(Context context, RegistrationStore store) {
        this.context = context;
        this.store = store;
    }

    void register(String senderIds) {
        String registrationId;
        try {
            registrationId = GoogleCloudMessaging.getInstance(context).register(senderIds.split(","));
        } catch (IOException e) {
            Log.w("GcmRegistrar", "GCM registration failed: " + e.getMessage());
            return;
        }
        AppPreferences.getInstance(context).preferences.edit()
                .putString("gcm.regId", registrationId)
                .putInt("gcm.appVersion", PackageUtils.getVersionCode(context.getPackageManager(), context.getPackageName()))
                .putBoolean("gcm.stale", false)
                .commit();
        store.setSenderIds(context, senderIds);
        AppPreferences.getInstance(context).setOnServer(false);
        onRegistered(context, registrationId);
    }

    protected abstract void onRegistered(Context context, String registrationId);
}
