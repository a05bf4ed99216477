/*
 * Collects device and app data for the SDK and sends a one-time first-run report. init stores the
 * WKID value under "did" in private preferences. On the first run it builds a DeviceParams from
 * install times, a value read from a hidden file on external storage, and session and time data,
 * then reports and saves it. Static fields cache the main-process check, screen resolution and
 * service lookup for the life of the process. The remaining helpers mark reserved event names,
 * build URL-encoded query strings and merge user and role values into an extras map.
 */
package com.zennora.data.open;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.zennora.openapi.common.utils.HexUtil;
import com.zennora.openapi.common.wkid.WKID;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础信息模块
 */
public class DeviceInfo { //SDK基础信息模块

    /**
     * -1 means not yet checked; once a match is found it becomes 1, and later calls return true
     * without querying ActivityManager.
     */
    private static int mainProcessState = -1;

    /**
     * Cached as "long*short", filled by the first successful getScreenResolution call.
     */
    private static String screenResolution = null;

    /**
     * Stays null until a package query completes; after that it holds the answer.
     */
    private static Boolean multiprocessServiceAvailable = null;

    /**
     * The lock only covers scheduling the task; the task body runs later on a TaskRunner thread.
     */
    public static synchronized void init(final Context context) {

        TaskRunner.execute(new Task() {
            @Override
            public void run() {
                String deviceId = WKID.getInstance().get(context);
                SharedPreferences sp = context.getSharedPreferences(
                        "__wk_agent_sdk_33", Context.MODE_PRIVATE);
                // A missing or empty "did" marks the first run, and only then is the report sent.
                // If WKID returns an empty value, this check passes again on the next init.
                String VALUE_DID = sp.getString("did", null);
                if (TextUtils.isEmpty(VALUE_DID)) {
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("did", deviceId);
                    // commit writes synchronously before reporting, so if report throws, "did" is
                    // already stored and the report is not retried.
                    edit.commit();

                    // The same params object is reported first and then saved locally.
                    DeviceParams params = buildDeviceParams(context);
                    DataReporter.getInstance().report(context, params);

                    DataStore.getInstance(context).save(params);
                }
            }
        });

    }

    static DeviceParams buildDeviceParams(Context context) {
        // appTs comes from the stored app start time, while deviceTs is the wall clock at build
        // time.
        final long appTs = AppTimes.getInstance().getStartTime(context);
        final long deviceTs = System.currentTimeMillis();
        final String sessionId = UserSession.getInstance().getSessionId();

        Map<String, String> extras = new HashMap<>();
        // Any failure here is swallowed, so extras may hold the install times but no wkcid
        // entries; the params are still built.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            if (packageInfo != null) {
                extras.put("fiTs",
                        String.valueOf(packageInfo.firstInstallTime));
                extras.put("luTs",
                        String.valueOf(packageInfo.lastUpdateTime));
            }

            Pair<String, String> wkcidPair = getWkcidPair(context);
            extras.put("wkcid", wkcidPair.first);
            extras.put("wktag", wkcidPair.second);
        } catch (Throwable ignored) {
        }
        // The event name starts with "$", so isReservedKey treats it as reserved.
        return new DeviceParams(context, "$new_deviceid", extras, deviceTs,
                appTs, sessionId);
    }

    /**
     * A process counts as the main one only when an entry has both this pid and a process name
     * equal to the package name, which is the default name of an app's main process. A null or
     * empty process list gives false.
     */
    public static boolean isMainProcess(Context context) {
        if (mainProcessState != -1) {
            return mainProcessState == 1;
        }
        final int pid = android.os.Process.myPid();

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        if (processInfoList == null || processInfoList.size() == 0) {
            return false;
        }

        boolean result = false;
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            boolean pidValid = processInfo.pid == pid;
            boolean nameValid = context.getPackageName().equals(processInfo.processName);
            if (pidValid && nameValid) {
                mainProcessState = 1;
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 获取用户设备的屏幕尺寸
     */
    public static String getScreenResolution(Context context) {
        // Stays empty if reading the metrics throws.
        String resolution = "";
        if (!TextUtils.isEmpty(screenResolution)) {
            resolution = screenResolution;
        } else {
            try {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // The longer side is always written first, so 1080x2340 in either orientation
                // gives "2340*1080".
                if (metrics.widthPixels > metrics.heightPixels) {
                    screenResolution = Integer.toString(metrics.widthPixels) + "*"
                            + Integer.toString(metrics.heightPixels);
                } else {
                    screenResolution = Integer.toString(metrics.heightPixels) + "*"
                            + Integer.toString(metrics.widthPixels);
                }
                resolution = screenResolution;
            } catch (Exception e) {
            }
        }
        return resolution;
    }

    /**
     * For example, "pages" becomes "c_pages" and "$x" becomes "c_$x", while "click" is returned
     * unchanged.
     */
    public static String prefixReservedKey(String eventName) {
        if (DeviceInfo.isReservedKey(eventName)) {
            return "c_" + eventName;
        } else {
            return eventName;
        }
    }

    /**
     * A null key gets past the equals checks and then throws NullPointerException at startsWith.
     */
    public static boolean isReservedKey(String key) {
        return "sessions".equals(key) || "pages".equals(key) || "pagee".equals(key)
                || key.startsWith("$");
    }

    /**
     * If the query throws, the cache stays null and false is returned, so the next call queries
     * again.
     */
    public static synchronized boolean hasMultiprocessService(Context context) {
        if (multiprocessServiceAvailable != null) {
            return multiprocessServiceAvailable;
        }
        boolean available = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(context, WKDataMultiprocessService.class);
            // The chained assignment fills both the cache and the local result.
            available = multiprocessServiceAvailable = packageManager
                    .queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        } catch (Throwable e) {
        }
        return available;
    }

    /**
     * Returns the file content, hex-decoded and re-encoded as URL-safe Base64, paired with the
     * encoded flags: 0 readable, 1 writable, 2 file exists, 3 read or decode failed.
     */
    public static Pair<String, String> getWkcidPair(Context context) {
        String state;
        try {
            state = Environment.getExternalStorageState();
        } catch (Throwable ignored) {
            state = null;
        }

        boolean readable = false;
        boolean writable = false;

        // MEDIA_MOUNTED sets both flags, MEDIA_MOUNTED_READ_ONLY sets only readable, and any other
        // or blank state leaves both false.
        if (state != null && !TextUtils.isEmpty(state.trim())) {
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                readable = true;
                writable = true;
            } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                readable = true;
                writable = false;
            }
        }

        // The path is built and checked even when storage is not mounted; the flags only record
        // the state.
        File externalStorage = Environment.getExternalStorageDirectory();
        File wkcidFile = new File(String.format("%s%s%s", externalStorage.getAbsolutePath(),
                File.separator, ".wkcid"));
        boolean exists = wkcidFile.exists();

        SignalList signList = new SignalList(4);
        signList.set(0, readable);
        signList.set(1, writable);
        signList.set(2, exists);

        // readFile returns null when the path is not a regular file, so wkcid can end up null
        // rather than "".
        String wkcid = "";
        try {
            wkcid = FileUtil.readFile(wkcidFile.getAbsolutePath());
            if (wkcid != null && !TextUtils.isEmpty(wkcid.trim())) {
                wkcid = wkcid.trim();
                // Without NO_WRAP the encoder adds line breaks; the trim removes the trailing one.
                byte[] bytes = HexUtil.hexStringToByteArray(wkcid);
                wkcid = Base64.encodeToString(bytes, Base64.URL_SAFE);
                wkcid = wkcid.trim();
            }
        } catch (Throwable ignored) {
            // wkcid keeps whatever value it had reached before the failure.
            signList.set(3, true);
        }

        return Pair.create(wkcid, signList.encode());
    }

    /**
     * Pairs are joined in the map's iteration order, with nulls sent as empty values. For example,
     * {"a b":"x&y"} gives "a+b=x%26y", and a null map gives "".
     */
    public static String toQueryString(Map<String, String> params) {
        String queryString = "";
        if (params != null) {
            StringBuilder builder = new StringBuilder();
            int count = 0;
            for (String key : params.keySet()) {
                if (count > 0) {
                    builder.append("&");
                }
                String value = params.get(key);
                try {
                    String encodedKey = URLEncoder.encode(key, "UTF-8");
                    if (value == null) {
                        value = "";
                    }
                    String encodedValue = URLEncoder.encode(value, "UTF-8");
                    builder.append(encodedKey);
                    builder.append("=");
                    builder.append(encodedValue);
                } catch (UnsupportedEncodingException e) {
                    Logger.e(e);
                }
                count++;
            }
            queryString = builder.toString();
        }
        return queryString;
    }


    /**
     * Only adds keys that are not already present, so caller-supplied values win; empty user or
     * role values are skipped.
     */
    public static void addCommonParams(Map<String, String> extras, UserSession userSession) {
        String userId = userSession.getUserId();
        if (!TextUtils.isEmpty(userId) && !extras.containsKey("$uid")) {
            extras.put("$uid", userId);
        }
        if (!TextUtils.isEmpty(WKDataExt.currentServerId) && !extras.containsKey("$sg")) {
            extras.put("$sg", WKDataExt.currentServerId);

        }
        if (!TextUtils.isEmpty(WKDataExt.currentRoleId) && !extras.containsKey("$rid")) {
            extras.put("$rid", WKDataExt.currentRoleId);
        }
        if (!TextUtils.isEmpty(WKDataExt.currentRoleType) && !extras.containsKey("$r")) {
            extras.put("$r", WKDataExt.currentRoleType);
        }
    }

}
