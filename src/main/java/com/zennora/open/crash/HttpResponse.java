/*
 * Holds a response's status code and raw body bytes, as given to parseResponse.
 */
package com.zennora.open.crash;

final class HttpResponse {

    final int statusCode;
    final byte[] body;

    HttpResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
