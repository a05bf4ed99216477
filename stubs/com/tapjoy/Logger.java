// Stands in for the ad SDK's logger (the rest of the SDK is not here): writes to android.util.Log.
package com.tapjoy;

import android.util.Log;

final class Logger {
    static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
