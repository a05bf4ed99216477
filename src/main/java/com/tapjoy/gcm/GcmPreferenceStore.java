/*
 * Keeps GCM registration state as keyed values in the shared preferences reached through
 * AppPreferences for the given context. Each getter supplies a default for a missing key, and
 * GcmRegistrar.register's decisions rest on those defaults: an empty registration id or a true
 * stale flag forces a new registration, and a zero expiry never lapses. Each write goes through an
 * editor and is committed synchronously, so it is stored before the method returns.
 */
package com.tapjoy.gcm;

import android.content.Context;
import android.content.SharedPreferences;

final class GcmPreferenceStore implements RegistrationStore {
    GcmPreferenceStore() {
    }

    @Override
    public final String getSenderIds(Context context) {
        return AppPreferences.getInstance(context).preferences.getString("gcm.senderIds", "");
    }

    @Override
    public final void setSenderIds(Context context, String senderIds) {
        SharedPreferences.Editor editor = AppPreferences.getInstance(context).preferences.edit();
        editor.putString("gcm.senderIds", senderIds);
        editor.commit();
    }

    @Override
    public final String getRegistrationId(Context context) {
        // An empty string here is what register reads as never having registered.
        return AppPreferences.getInstance(context).preferences.getString("gcm.regId", "");
    }

    @Override
    public final boolean isStale(Context context) {
        // Defaults to true, so a device that never stored the flag counts as stale and registers
        // again.
        return AppPreferences.getInstance(context).preferences.getBoolean("gcm.stale", true);
    }

    @Override
    public final void markStale(Context context) {
        PreferenceUtils.putBoolean(AppPreferences.getInstance(context).preferences, "gcm.stale", true);
    }

    @Override
    public final int getAppVersion(Context context) {
        // Integer.MIN_VALUE marks an unknown version; register then skips the version comparison
        // instead of re-registering.
        return AppPreferences.getInstance(context).preferences.getInt("gcm.appVersion", Integer.MIN_VALUE);
    }

    @Override
    public final boolean isOnServer(Context context) {
        // Defaults to false, so an id that was never confirmed gets sent to the server again.
        return AppPreferences.getInstance(context).preferences.getBoolean("gcm.onServer", false);
    }

    @Override
    public final void markOnServer(Context context) {
        AppPreferences.getInstance(context).setOnServer(true);
    }

    @Override
    public final long getOnServerExpirationTime(Context context) {
        return AppPreferences.getInstance(context).preferences.getLong("gcm.onServerExpirationTime", 0L);
    }

    @Override
    public final void setOnServerExpirationTime(Context context, long time) {
        SharedPreferences.Editor editor = AppPreferences.getInstance(context).preferences.edit();
        editor.putLong("gcm.onServerExpirationTime", time);
        editor.commit();
    }

    @Override
    public final void resetBackoff(Context context) {
        SharedPreferences.Editor editor = AppPreferences.getInstance(context).preferences.edit();
        // Every call overwrites the backoff with 3000, whatever value was stored before.
        editor.putInt("gcm.backoff", 3000);
        editor.commit();
    }
}
