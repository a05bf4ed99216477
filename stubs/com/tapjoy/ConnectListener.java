// Stands in for the ad SDK's request callback: told the outcome of a request.
package com.tapjoy;

public interface ConnectListener {
    void onResult(ConnectResult result);
}
