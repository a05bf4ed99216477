// Stands in for the ad SDK's package helper: a package's versionCode, Integer.MIN_VALUE (unknown)
// when it is not installed.
package com.tapjoy.gcm;

import android.content.pm.PackageManager;

final class PackageUtils {
    static int getVersionCode(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return Integer.MIN_VALUE;
        }
    }
}
