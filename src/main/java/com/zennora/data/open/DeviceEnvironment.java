/*
 * Gathers boolean facts about the device and host app into SignalList slots that callers read by
 * index. collectSignals keeps one shared nine-slot list. Slots 0-4 (emulator, root, GPS, Bluetooth
 * LE, fingerprint) are filled once under a class lock with double-checked locking. Slots 5-8
 * (network, Wi-Fi, the caller's safeMode flag, debuggable) are rewritten on every call, so callers
 * share the same list object. collectBasicSignals builds a new four-slot list per call. Several
 * checks return false, rather than throw, when the context is null, a permission is absent, the
 * API level is too low or a system call fails.
 */
package com.zennora.data.open;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.util.List;

public class DeviceEnvironment {
    /**
     * Cache for isDebuggable: -1 means not yet computed, 1 means debuggable and 0 means not.
     */
    private static int debugState = -1;
    private static volatile SignalList signals = null;

    public static SignalList collectSignals(Context ctx, boolean safeMode) {
        if (signals == null) {
            synchronized (DeviceEnvironment.class) {
                if (signals == null) {
                    // slots 0-4 are fixed device properties, collected once and filled before
                    // the list is shared
                    SignalList list = new SignalList(9);
                    list.set(0, isEmulator(ctx));
                    list.set(1, isRooted());
                    list.set(2, isGpsAvailable(ctx));
                    list.set(3, hasBluetoothLe(ctx));
                    list.set(4, hasFingerprintSensor(ctx));
                    // Assigned only after slots 0-4 are set, so a thread that skips the lock
                    // because signals is non-null finds those slots filled.
                    signals = list;
                }
            }
        }
        // These writes go into the shared list on every call, so a later call, including one from
        // another thread, changes slots 5-8 in a list an earlier caller already holds.
        signals.set(5, NetworkUtil.isNetworkConnected(ctx));
        signals.set(6, NetworkUtil.isWifiConnected(ctx));
        signals.set(7, safeMode);
        signals.set(8, isDebuggable(ctx));
        return signals;
    }

    public static SignalList collectBasicSignals(Context ctx) {
        // Nothing is cached here; each call builds a new list and reads all four values again.
        SignalList basicSignals = new SignalList(4);
        basicSignals.set(0, DeviceInfo.isMainProcess(ctx));
        basicSignals.set(1, NetworkUtil.isNetworkConnected(ctx));
        basicSignals.set(2, isBluetoothEnabled(ctx));
        basicSignals.set(3, isAirplaneModeOn(ctx));
        return basicSignals;
    }

    public static boolean isRooted() {
        // Counts as rooted if the build tags contain test-keys or any of the listed su or
        // superuser files exists; the cheap tag check runs first.
        return hasTestKeys() || hasSuBinary();
    }

    private static boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean hasSuBinary() {
        // Paths are checked in order and the loop returns on the first one that exists; a path the
        // process cannot see makes File.exists return false, so it counts as absent.
        String[] pathsToCheck = {"/system/app/Superuser.apk", "/system/app/Kinguser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String file : pathsToCheck) {
            if (new File(file).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmulator(Context context) {
        try {
            // Matches substrings of Build fields: hardware containing goldfish, product containing
            // sdk, or fingerprint containing generic. A null Build field throws inside the try and
            // yields false.
            if (Build.HARDWARE.contains("goldfish") || Build.PRODUCT.contains("sdk") || Build.FINGERPRINT.contains("generic")) {
                return true;
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    public static boolean isBluetoothEnabled(Context ctx) {
        if (ctx == null) {
            return false;
        }
        if (!PermissionUtil.hasBluetoothPermission(ctx)) {
            return false;
        }
        // BluetoothManager exists only from API 18 (JELLY_BEAN_MR2), so older devices report false
        // without touching the service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }
        try {
            // A null service, a failed cast or any other Throwable lands in the catch and reports
            // false, so the call never throws here.
            BluetoothAdapter bleAdapter = ((BluetoothManager) ctx.getSystemService("bluetooth")).getAdapter();
            if (bleAdapter == null || !bleAdapter.isEnabled()) {
                return false;
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public static boolean isGpsAvailable(Context ctx) {
        if (ctx == null) {
            return false;
        }
        if (!PermissionUtil.hasLocationPermission(ctx)) {
            return false;
        }
        LocationManager lm = (LocationManager) ctx.getSystemService("location");
        if (lm == null) {
            return false;
        }
        List<String> ps = lm.getAllProviders();
        // Only a provider named gps counts. This reports that the provider exists, not that the
        // user has it switched on.
        if (ps == null || !ps.contains("gps")) {
            return false;
        }
        return true;
    }

    @SuppressLint("MissingPermission")
    public static boolean hasFingerprintSensor(Context ctx) {
        if (ctx == null) {
            return false;
        }
        if (!PermissionUtil.hasFingerprintPermission(ctx)) {
            return false;
        }
        // FingerprintManager arrived in API 23 (M); below that the sensor is reported absent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            FingerprintManager fm = (FingerprintManager) ctx.getSystemService("fingerprint");
            if (fm != null && fm.isHardwareDetected()) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    public static boolean hasBluetoothLe(Context ctx) {
        try {
            // A null ctx throws NullPointerException inside the try and is reported as false.
            return ctx.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAirplaneModeOn(Context ctx) {
        // Reads Settings.System with default 0, so a missing setting means off; only the value 1
        // counts as on. There is no null guard, so a null ctx throws.
        if (Settings.System.getInt(ctx.getContentResolver(), "airplane_mode_on", 0) == 1) {
            return true;
        }
        return false;
    }

    public static boolean isDebuggable(Context ctx) {
        boolean isDebuggable = false;
        // Fast path once the flag is cached; reflection runs at most once per process unless two
        // threads race on the first call.
        if (debugState != -1) {
            if (debugState == 1) {
                isDebuggable = true;
            }
            return isDebuggable;
        }
        // reads the host app's BuildConfig.DEBUG flag once and caches the result
        try {
            // Loads <packageName>.BuildConfig and reads its static DEBUG field. A missing class, a
            // missing field or a non-Boolean value leaves false, and that false is cached as 0
            // below, so later calls do not retry.
            isDebuggable = ((Boolean) Class.forName(ctx.getPackageName() + ".BuildConfig").getField("DEBUG").get(null)).booleanValue();
        } catch (Throwable th) {
        }
        if (isDebuggable) {
            debugState = 1;
        } else {
            debugState = 0;
        }
        return isDebuggable;
    }
}
