// Stands in for the ad SDK's GCM registration store contract (GcmPreferenceStore implements it).
package com.tapjoy.gcm;

import android.content.Context;

interface RegistrationStore {
    String getSenderIds(Context context);

    void setSenderIds(Context context, String senderIds);

    String getRegistrationId(Context context);

    boolean isStale(Context context);

    void markStale(Context context);

    int getAppVersion(Context context);

    boolean isOnServer(Context context);

    void markOnServer(Context context);

    long getOnServerExpirationTime(Context context);

    void setOnServerExpirationTime(Context context, long time);

    void resetBackoff(Context context);
}
