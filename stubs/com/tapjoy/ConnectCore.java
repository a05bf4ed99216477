// Stands in for the ad SDK's connect core (the rest of the SDK is not here). connect() looks up the
// advertising id on a worker thread (GpsInitRunnable) and then sends the connect call; setUserId()
// sends the publisher user id on a worker thread (SetUserIdRunnable). Requests go to the session's
// base URL (the setting tapjoy_api_url); replies are JSON such as {"success":true}.
package com.tapjoy;

import android.content.Context;

import com.tapjoy.gcm.SessionHolder;
import com.zennora.kukool.fish.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ConnectCore {
    GpsData gpsData;

    static int deviceGpsVersion;
    static int packagedGpsVersion;
    static boolean adTrackingEnabled;
    static String advertisingId;
    static String userId;
    static Requester httpRequester = new Requester();
    private static ConnectListener connectListener;
    private static ConnectListener userIdListener;

    public static void connect(Context context, ConnectListener listener) {
        SessionHolder.getInstance(context);
        connectListener = listener;
        ConnectCore core = new ConnectCore();
        core.gpsData = new GpsData(context);
        new Thread(new GpsInitRunnable(core)).start();
    }

    public static void setUserId(String id, ConnectListener listener) {
        userId = id;
        userIdListener = listener;
        new Thread(new SetUserIdRunnable()).start();
    }

    static String getBaseUrl() {
        return SessionHolder.getInstance().baseUrl;
    }

    static Map<String, String> getUrlParams() {
        SessionHolder session = SessionHolder.getInstance();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("api_key", session.apiKey);
        params.put("sdk_version", session.sdkVersion);
        params.put("device_gps_version", String.valueOf(deviceGpsVersion));
        params.put("packaged_gps_version", String.valueOf(packagedGpsVersion));
        if (advertisingId != null) {
            params.put("advertising_id", advertisingId);
            params.put("ad_tracking_enabled", String.valueOf(adTrackingEnabled));
        }
        if (userId != null) {
            params.put("publisher_user_id", userId);
        }
        return params;
    }

    static void onSetUserIdResult(boolean success) {
        if (userIdListener != null) {
            userIdListener.onResult(new ConnectResult(success, null));
        }
    }

    static boolean parseSetUserIdResponse(String body) {
        try {
            return new JSONObject(body).optBoolean("success");
        } catch (JSONException e) {
            return false;
        }
    }

    static boolean isPersistentIdsDisabled() {
        return SessionHolder.getInstance().context.getResources().getBoolean(R.bool.tapjoy_disable_persistent_ids);
    }

    static void completeConnect() {
        HttpResponse response = httpRequester.sendRequest(getBaseUrl() + "connect?", getUrlParams());
        if (connectListener != null) {
            connectListener.onResult(new ConnectResult(response.body != null, response.body));
        }
    }
}
