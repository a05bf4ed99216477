package com.zennora.open.crash;

import java.io.IOException;

/**
 * A response outside 200..299; body is the error body, or null when it could not be read.
 */
final class HttpStatusException extends IOException {

    final int statusCode;
    final String body;

    HttpStatusException(int statusCode, String body) {
        super("HTTP " + statusCode);
        this.statusCode = statusCode;
        this.body = body;
    }
}
