// Stands in for the ad SDK's session state: the stored preferences (SharedPreferences
// "com.tapjoy.session") and the in-memory device info sent with requests.
package com.tapjoy.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class SessionState {
    public Prefs preferences;
    public final DeviceState deviceInfo = new DeviceState();

    SessionState(Context context) {
        preferences = new Prefs(context.getSharedPreferences("com.tapjoy.session", Context.MODE_PRIVATE));
    }

    public static class Prefs {
        public final StringPref advertisingId;
        public final BoolPref limitAdTracking;

        public Prefs(SharedPreferences store) {
            advertisingId = new StringPref(store, "advertisingId");
            limitAdTracking = new BoolPref(store, "limitAdTracking");
        }

        /** Reloads the cached values from storage, now or (async) on a worker thread. */
        public void refresh(boolean async) {
            if (async) {
                new Thread(advertisingId::load).start();
            } else {
                advertisingId.load();
            }
        }
    }

    public static final class StringPref {
        private final SharedPreferences store;
        private final String key;
        private volatile String value;

        StringPref(SharedPreferences store, String key) {
            this.store = store;
            this.key = key;
            load();
        }

        void load() {
            value = store.getString(key, null);
        }

        public String get() {
            return value;
        }

        public void set(String value) {
            this.value = value;
            store.edit().putString(key, value).commit();
        }
    }

    public static final class BoolPref {
        private final SharedPreferences store;
        private final String key;

        BoolPref(SharedPreferences store, String key) {
            this.store = store;
            this.key = key;
        }

        public void set(boolean value) {
            store.edit().putBoolean(key, value).commit();
        }
    }

    public static final class DeviceState {
        public volatile String advertisingId;
        public volatile boolean limitAdTracking;
    }
}
