// Stands in for the ad SDK's event encoder: a batch as JSON text, an array of {"type","name"} objects.
package com.tapjoy.gcm;

import org.json.JSONObject;

import java.util.Locale;

final class EventEncoder {
    static String encode(EventBatch batch) {
        StringBuilder json = new StringBuilder("[");
        for (Event event : batch.events) {
            json.append(json.length() > 1 ? "," : "").append("{\"type\":")
                    .append(JSONObject.quote(event.type.name().toLowerCase(Locale.ROOT)))
                    .append(",\"name\":").append(JSONObject.quote(event.name)).append('}');
        }
        return json.append(']').toString();
    }
}
