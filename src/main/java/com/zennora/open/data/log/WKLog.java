package com.zennora.open.data.log;

import android.util.Log;

/**
 * Logger of the crash module's network code.
 */
public class WKLog {

    private static final String TAG = "WKLog";

    public static void v(String format, Object... args) {
        Log.v(TAG, String.format(format, args));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
