// Stands in for the ad SDK's HTTP requester: a GET of the url followed by the url-encoded params.
// It never returns null; a failed request gives a response whose body is null.
package com.tapjoy;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class Requester {

    public HttpResponse sendRequest(String url, Map<String, ?> params) {
        HttpResponse response = new HttpResponse();
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                query.append(query.length() == 0 ? "" : "&").append(encode(entry.getKey()))
                        .append('=').append(encode(String.valueOf(entry.getValue())));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
            try {
                if (connection.getResponseCode() / 100 == 2) {
                    try (InputStream in = connection.getInputStream()) {
                        response.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Logger.log("TapjoyRequester", "Request failed: " + e);
        }
        return response;
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
