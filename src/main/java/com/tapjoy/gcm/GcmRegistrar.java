/*
 * Decides whether GCM registration must run again and reports registration ids to the server.
 * register compares the requested sender ids, the stored registration id, the app version and the
 * stale, on-server and expiry flags held in GcmPreferenceStore. Only when a new registration is
 * needed does it hand off to BaseRegistrar. When the current id is still valid but unconfirmed, it
 * only resends it through onRegistered, and ExpirationCallback marks it as on the server once the
 * send succeeds.
 */
package com.tapjoy.gcm;

import android.content.Context;

public final class GcmRegistrar extends BaseRegistrar {
    private static GcmRegistrar instance = null;

    /**
     * Lazily creates one shared instance under the class lock; the context from the first call is
     * kept and later contexts are ignored.
     */
    public static synchronized GcmRegistrar getInstance(Context context) {
        if (instance == null) {
            instance = new GcmRegistrar(context);
        }
        return instance;
    }

    private GcmRegistrar(Context context) {
        super(context, new GcmPreferenceStore());
    }

    @Override
    final void register(String senderIds) {
        // A null or empty sender list returns at once, before the backoff reset below.
        if (senderIds == null || senderIds.length() <= 0) {
            return;
        }
        boolean register;
        // The backoff is reset on every non-empty call, whether or not registration follows.
        this.store.resetBackoff(this.context);
        String registrationId = this.store.getRegistrationId(this.context);
        // Register again when there is no registration, the sender ids or app version changed, or it is stale
        if (registrationId.length() == 0) {
            register = true;
        } else {
            String storedSenderIds = this.store.getSenderIds(this.context);
            if (!senderIds.equals(storedSenderIds)) {
                register = true;
            } else {
                int storedVersion = this.store.getAppVersion(this.context);
                int currentVersion = PackageUtils.getVersionCode(this.context.getPackageManager(), this.context.getPackageName());
                // Example: stored version 5 and current version 6 forces registration; a stored
                // Integer.MIN_VALUE means nothing was recorded, so no mismatch is assumed.
                if (storedVersion != Integer.MIN_VALUE && storedVersion != currentVersion) {
                    register = true;
                } else if (this.store.isStale(this.context)) {
                    register = true;
                } else {
                    boolean onServer = this.store.isOnServer(this.context);
                    if (onServer) {
                        long expirationTime = this.store.getOnServerExpirationTime(this.context);
                        // A zero expiry never lapses; with an expiry of 1000 and a current time of
                        // 1500, the id counts as not on the server and is resent.
                        if (expirationTime != 0L && System.currentTimeMillis() > expirationTime) {
                            onServer = false;
                        }
                    }
                    register = false;
                    // The registration is still valid but the server has to be told about it again
                    if (!onServer) {
                        onRegistered(this.context, registrationId);
                    }
                }
            }
        }
        if (!register) {
            return;
        }
        // Reached only when one of the checks above asked for a fresh registration.
        super.register(senderIds);
    }

    @Override
    protected final void onRegistered(Context context, String registrationId) {
        SessionHolder.getInstance(context).sendRegistrationId(registrationId);
    }
}
