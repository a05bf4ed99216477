// Stands in for the ad SDK's request value: the params sent with a request.
package com.tapjoy;

import java.util.Map;

public final class ConnectRequest {
    public final Map<String, String> params;

    public ConnectRequest(Map<String, String> params) {
        this.params = params;
    }
}
