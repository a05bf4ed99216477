// Stands in for the ad SDK's preference helper.
package com.tapjoy.gcm;

import android.content.SharedPreferences;

final class PreferenceUtils {
    static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
