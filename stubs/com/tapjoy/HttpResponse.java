// Stands in for the ad SDK's HTTP reply: body is null when the request failed or was not answered 2xx.
package com.tapjoy;

public final class HttpResponse {
    public String body;
}
