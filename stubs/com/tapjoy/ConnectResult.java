// Stands in for the ad SDK's request outcome: whether the server answered, and its reply.
package com.tapjoy;

public final class ConnectResult {
    public final boolean success;
    public final String body;

    public ConnectResult(boolean success, String body) {
        this.success = success;
        this.body = body;
    }
}
