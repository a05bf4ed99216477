// Stands in for the ad SDK's HTTP request base: sends getParams() as a JSON object (RawValue written
// as is) with getMethod() and getContentType() to the session's base URL + getPath(), and parses a
// 2xx reply with parseResponse; any other status is an IOException.
package com.tapjoy.gcm;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpRequest {

    protected abstract Object parseResponse(ResponseReader reader) throws IOException;

    public abstract String getMethod();

    public abstract String getContentType();

    public abstract String getPath();

    public Map getParams() {
        return new HashMap<String, Object>();
    }

    protected Object execute() throws IOException {
        HttpURLConnection connection =
                (HttpURLConnection) new URL(SessionHolder.getInstance().baseUrl + getPath()).openConnection();
        try {
            connection.setRequestMethod(getMethod());
            connection.setRequestProperty("Content-Type", getContentType());
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(toJson(getParams()).getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + getPath());
            }
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return parseResponse(new ResponseReader(in));
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String toJson(Map<?, ?> params) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            json.append(json.length() > 1 ? "," : "").append(JSONObject.quote(String.valueOf(entry.getKey()))).append(':')
                    .append(value instanceof RawValue ? ((RawValue) value).json
                            : value == null || value instanceof Boolean || value instanceof Number ? String.valueOf(value)
                            : JSONObject.quote(value.toString()));
        }
        return json.append('}').toString();
    }
}
