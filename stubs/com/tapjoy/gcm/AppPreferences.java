// Stands in for the ad SDK's app preferences: the SharedPreferences "com.tapjoy.gcm" that hold the
// "gcm." keys.
package com.tapjoy.gcm;

import android.content.Context;
import android.content.SharedPreferences;

final class AppPreferences {
    final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences("com.tapjoy.gcm", Context.MODE_PRIVATE);
    }

    static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    void setOnServer(boolean onServer) {
        PreferenceUtils.putBoolean(preferences, "gcm.onServer", onServer);
    }
}
