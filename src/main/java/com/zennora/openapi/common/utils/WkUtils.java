/*
 * Reads this app's own package version and the device's Android ID, turning failed lookups into ""
 * or 0 instead of exceptions.
 */
package com.zennora.openapi.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

public class WkUtils {

    /**
     * Both version getters go through here, and any Throwable, including a package that can't be
     * found, becomes null, which they map to their defaults.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 comes back both when the lookup fails and when the package really declares version
        // code 0.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // A null setting and a failed read both give "", so callers never see null.
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }
}
