/*
 * Keeps the game activity in a static field that the later helpers read, so init has to run before
 * them. Init seeds Util.isNetWorkAvailable from the active network and registers a receiver that
 * refreshes it on each connectivity broadcast. The other helpers forward an event id to WKData,
 * post a Lua global call onto the GL thread, and read the Android ID and IMEI through the
 * activity.
 */
package org.cocos2dx.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zennora.data.open.WKData;
import com.zennora.kukool.fish.util.Util;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/** The game's native helpers: network state, device ids, analytics events and global Lua calls. */
public class PSNative {
    /**
     * Set only by init, and getAndroidId, getImei and callLuaMethod1 dereference it, so they need
     * init to have run first.
     */
    static Cocos2dxActivity mActivity;
    public static BroadcastReceiver mNetWorkReceiver;

    public static void init(Cocos2dxActivity activity) {
        mActivity = activity;
        // Seeded before the receiver exists, so the flag is right even before the first broadcast
        // arrives.
        Util.isNetWorkAvailable = isConnected(activity);
        mNetWorkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Util.isNetWorkAvailable = isConnected(context);
            }
        };
        activity.registerReceiver(mNetWorkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void wifiOnEvent(String eventId) {
        WKData.onEvent(eventId);
    }

    /** Calls the global Lua function on the GL thread. */
    public static void callLuaMethod1(final String function, final String arg) {
        // The Runnable captures the final parameters and runs later on the GL thread, not on the
        // caller's thread.
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(function, arg);
            }
        });
    }

    public static String getAndroidId() {
        // Unlike WkUtils.getAndroidId, a null setting is passed back unchanged here.
        return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The IMEI, or "" where the system withholds it (READ_PHONE_STATE not granted, Android 10 and later). */
    public static String getImei() {
        try {
            String imei = ((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // A null id is mapped to "", the same as the denied case caught below.
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
