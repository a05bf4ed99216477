/*
 * Checks permissions for this process's pid and uid, with helpers that accept either of two
 * related permissions.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

class PermissionUtil {

	static boolean has(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid())
				== PackageManager.PERMISSION_GRANTED;
	}

	static boolean hasBluetoothPermission(Context context) {
		// From API 31 the connect permission replaces the legacy one, so which name is checked
		// depends on the running SDK level.
		return has(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? "android.permission.BLUETOOTH_CONNECT"
				: "android.permission.BLUETOOTH");
	}

	static boolean hasLocationPermission(Context context) {
		return has(context, "android.permission.ACCESS_FINE_LOCATION")
				|| has(context, "android.permission.ACCESS_COARSE_LOCATION");
	}

	static boolean hasFingerprintPermission(Context context) {
		return has(context, "android.permission.USE_FINGERPRINT")
				|| has(context, "android.permission.USE_BIOMETRIC");
	}
}
