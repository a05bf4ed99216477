/*
 * Reads the Google Play install referrer once and reports it as a "gp_referrer" event through the
 * shared DataAgent. init hands the application context to a background thread. That thread returns
 * early when the "ch_gp" key is already in the "__wk_agent_ch_gp" preferences. Otherwise it
 * connects an InstallReferrerClient, and on an OK setup it sends the referrer string with its
 * click and install-begin timestamps. It then stores the referrer under that key so later runs
 * skip the work.
 */
package com.zennora.openapi.gpchannel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.zennora.openapi.common.WKCommon;
import com.zennora.openapi.common.data.DataAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报一次chanel
 */
public class GooglePlayChannel {

    private static final String TAG = "GPChannel";
    private static final String SP_FILE = "__wk_agent_ch_gp";
    private static final String KEY = "ch_gp";

    /**
     * Held statically so the listener callback can reach the client built on the worker thread.
     * Each init that is not skipped replaces it.
     */
    static InstallReferrerClient mReferrerClient;
    private static SharedPreferences cachedSp;

    public static void init(final Context context) {
        if (context == null) {
            Log.e(TAG, "GooglePlayChannel init error with context is null");
            return;
        }
        // Uses the application context because both the worker thread and the static preferences
        // cache keep hold of it.
        initAsync(context.getApplicationContext());
    }

    private static void initAsync(final Context appContext) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The preference check runs on the worker thread, not the caller's. A saved key
                // means the referrer was already sent.
                if (hasReported(appContext)) {
                    return;
                }
                Log.i(TAG, "Start getting sub channel");
                mReferrerClient = InstallReferrerClient.newBuilder(appContext).build();
                mReferrerClient.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                        // Only OK is handled. Any other response code leaves the key unset, so the
                        // next init tries again.
                        switch (responseCode) {
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                // Connection established.  In this case we get the referrer string and save for later.

                                try {
                                    ReferrerDetails response =
                                        mReferrerClient.getInstallReferrer();
                                    String ref = response.getInstallReferrer();
                                    long ref_ts =
                                        response.getReferrerClickTimestampSeconds();
                                    long install_ts =
                                        response.getInstallBeginTimestampSeconds();

                                    //上报日志
                                    final DataAgent dataAgent = WKCommon.getInstance().getDataAgent();
                                    // Breaking here still runs the finally block. Since nothing
                                    // was saved, the referrer is retried on a later init.
                                    if (dataAgent == null) {
                                        Log.w(TAG, "dataAgent is null");
                                        break;
                                    }
                                    // Timestamps are the seconds values from ReferrerDetails, sent
                                    // as decimal strings.
                                    final Map<String, String> map = new HashMap<>();
                                    map.put("ref", ref);
                                    map.put("ref_ts", String.valueOf(ref_ts));
                                    map.put("install_ts", String.valueOf(install_ts));
                                    dataAgent.onEvent("gp_referrer", map);
                                    // Saving comes after onEvent. If getInstallReferrer throws,
                                    // neither step happens and a later init retries.
                                    Log.i(TAG, "onEvent ref=" + ref + ";ref_ts=" + ref_ts + ";install_ts=" + install_ts);

                                    //保存到本地
                                    getSp(appContext).edit()
                                            .putString(KEY, ref).apply();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Ends the connection whether reporting succeeded, threw, or
                                    // stopped at the null DataAgent check.
                                    mReferrerClient.endConnection();
                                }
                                break;
                        }

                    }

                    @Override
                    public void onInstallReferrerServiceDisconnected() {

                    }
                });
            }
        }).start();
    }

    /**
     * Synchronized so the first caller's SharedPreferences instance is cached once and reused. The
     * context passed on later calls is ignored.
     */
    static synchronized SharedPreferences getSp(Context context) {
        if (cachedSp != null) {
            return cachedSp;
        } else {
            cachedSp = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
            return cachedSp;
        }
    }

    // 是否已保存过referrer
    static boolean hasReported(Context context) {
        // Tests only that the key is present, so even an empty referrer string counts as reported.
        return getSp(context).contains(KEY);
    }

}
