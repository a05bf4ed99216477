// Stands in for the ad SDK's string helper.
package com.tapjoy.gcm;

public final class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
