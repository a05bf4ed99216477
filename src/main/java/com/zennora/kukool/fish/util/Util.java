/*
 * Static helpers for the game's Android side: logging, IPv4 lookup, timestamps, long values and
 * the player id kept in the "flycar" preferences, the channel name, Lua calls on the GL thread,
 * immersive mode and DES encryption. The preference, Lua, key and UI helpers read Flycar.mContext
 * or Flycar.mActivity, so those must be set first.
 */
package com.zennora.kukool.fish.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.zennora.kukool.fish.Flycar;
import com.zennora.kukool.fish.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Util {
    private static final String PREFS = "flycar";
    /** Kept up to date by PSNative's network receiver. */
    public static boolean isNetWorkAvailable = false;

    public static void logv(String tag, String msg) {
        Log.v(tag, msg);
    }

    /** The device's first IPv4 address that is not loopback, or "" when it has none. */
    public static String getIPAddress(Context context) {
        try {
            // Returns on the first IPv4 address that is not loopback, in interface order, so with
            // several networks up the result depends on which interface is listed first.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            logv("Util", "getIPAddress " + e);
        }
        return "";
    }

    public static String timeformat() {
        // Fourteen digits from year down to seconds, in the device's default time zone.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    private static SharedPreferences prefs() {
        return Flycar.mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static long readLongSharedPreference(String key) {
        // A missing key reads as 0.
        return prefs().getLong(key, 0);
    }

    public static void writeLongSharedPreference(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** The player's id, made and saved on the first launch, which marks the player new. */
    public static String getUserIdsInfo() {
        String uid = prefs().getString("uid", "");
        if (uid.isEmpty()) {
            // With the dashes removed the id is 32 hex characters.
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString("uid", uid).apply();
            // isNewUser is set only by the call that creates the id; calls after that leave it
            // unchanged.
            Flycar.isNewUser = true;
        }
        return uid;
    }

    public static String getChannelName(Context context) {
        return context.getString(R.string.channel);
    }

    /** Calls the Lua handle on the GL thread; release frees the handle after the call. */
    public static void excuteLuaFunction(final int luaFunc, final String value, final boolean release) {
        // 0 means no handle, such as a Lua callback not yet registered, so nothing is queued.
        if (luaFunc == 0) {
            return;
        }
        ((Cocos2dxActivity) Flycar.mActivity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, value);
                // Released only after the call so the handle is still valid for it; pass false for
                // a handle that will be called again.
                if (release) {
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
                }
            }
        });
    }

    public static void hideNavigationBar(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** DES with the key setting des_key, as Base64 text. */
    public static String encryptDES(String data) throws Exception {
        // DESKeySpec uses the first 8 bytes of this key and throws if it has fewer than 8.
        byte[] key = Flycar.mContext.getString(R.string.des_key).getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        // NO_WRAP keeps the Base64 text on one line.
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
