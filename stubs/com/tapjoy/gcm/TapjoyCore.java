// Stands in for the ad SDK's core: sends a named request with its params to the session's base URL
// and hands the reply on.
package com.tapjoy.gcm;

import android.content.Context;

import com.tapjoy.ConnectListener;
import com.tapjoy.ConnectRequest;
import com.tapjoy.ConnectResult;
import com.tapjoy.HttpResponse;
import com.tapjoy.Requester;

import java.util.Hashtable;

public final class TapjoyCore {
    private static final TapjoyCore instance = new TapjoyCore();
    private final Requester requester = new Requester();

    public static TapjoyCore getInstance() {
        return instance;
    }

    /** Sends the event with its params and tells the listener the reply; true when the server answered. */
    public boolean dispatchRequest(Context context, String event, Hashtable params, ConnectListener listener) {
        HttpResponse response = requester.sendRequest(SessionHolder.getInstance(context).baseUrl + event + "?", params);
        if (listener != null) {
            listener.onResult(new ConnectResult(response.body != null, response.body));
        }
        return response.body != null;
    }

    /** Sends the request under the method name and returns the reply. */
    public ConnectResult fetchResult(String method, ConnectRequest request) {
        HttpResponse response = requester.sendRequest(SessionHolder.getInstance().baseUrl + method + "?", request.params);
        return new ConnectResult(response.body != null, response.body);
    }
}
