// Stands in for the ad SDK's session: the application context, the settings the API requests carry
// (tapjoy_api_url, tapjoy_api_key, tapjoy_sdk_version) and the stored session state. It sends the GCM
// registration id to the server and runs API requests on a worker thread.
package com.tapjoy.gcm;

import android.content.Context;

import com.zennora.kukool.fish.R;

import java.io.IOException;
import java.util.Map;

public final class SessionHolder {
    private static SessionHolder instance;

    public final Context context;
    public final SessionState state;
    public final String sdkVersion;
    public final String apiKey;
    public String baseUrl;

    private SessionHolder(Context context) {
        this.context = context;
        state = new SessionState(context);
        sdkVersion = context.getString(R.string.tapjoy_sdk_version);
        apiKey = context.getString(R.string.tapjoy_api_key);
        baseUrl = context.getString(R.string.tapjoy_api_url);
    }

    public static SessionHolder getInstance() {
        return instance;
    }

    public static synchronized SessionHolder getInstance(Context context) {
        if (instance == null) {
            instance = new SessionHolder(context.getApplicationContext());
        }
        return instance;
    }

    /** Starts the GCM registration bookkeeping for these sender ids on a worker thread. */
    public void registerPush(final String senderIds) {
        new Thread(() -> GcmRegistrar.getInstance(context).register(senderIds)).start();
    }

    void sendRegistrationId(final String registrationId) {
        submit(new ApiRequest() {
            @Override
            public String getPath() {
                return "api/v1/device_tokens";
            }

            @Override
            public Map getParams() {
                Map params = super.getParams();
                params.put("registration_id", registrationId);
                return params;
            }
        }, new ExpirationCallback(this, registrationId));
    }

    /** Executes the request on a worker thread and tells the listener the outcome. */
    void submit(final ApiRequest request, final RequestListener listener) {
        new Thread(() -> {
            Object result;
            try {
                result = request.execute();
            } catch (IOException e) {
                listener.onFailure(request);
                return;
            }
            listener.onSuccess(request, result);
        }).start();
    }
}
