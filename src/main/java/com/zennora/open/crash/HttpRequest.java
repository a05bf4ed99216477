package com.zennora.open.crash;

import java.util.HashMap;
import java.util.Map;

/**
 * One request for HttpRequestTask. methodType follows Volley's Request.Method numbers; only 1, 2
 * and 7 send the body.
 */
abstract class HttpRequest<T> {

    interface Callback<T> {
        void onResult(TaskResult<T> result);
    }

    int connectTimeout = 15000;
    int readTimeout = 15000;
    byte[] body;
    Map<String, String> headers = new HashMap<String, String>();
    String url;
    int methodType;
    boolean logRequestBody;
    boolean logResponseBody;
    Callback<T> callback;

    String getMethodName() {
        switch (methodType) {
            case (-1): // GET or POST, deprecated; no body is sent for it
            case (0):
                return "GET";
            case (1):
                return "POST";
            case (2):
                return "PUT";
            case (3):
                return "DELETE";
            case (4):
                return "HEAD";
            case (5):
                return "OPTIONS";
            case (6):
                return "TRACE";
            case (7):
                return "PATCH";
            default:
                throw new IllegalStateException("Unknown method type " + methodType);
        }
    }

    /** Called for a 2xx response only. */
    abstract TaskResult<T> parseResponse(HttpResponse response) throws Exception;
}
