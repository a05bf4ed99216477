// Stands in for the ad SDK's event batch and its builder.
package com.tapjoy.gcm;

import java.util.ArrayList;
import java.util.List;

final class EventBatch {
    final List<Event> events;

    private EventBatch(List<Event> events) {
        this.events = events;
    }

    static final class Builder {
        final List<Event> events = new ArrayList<>();

        EventBatch build() {
            return new EventBatch(new ArrayList<>(events));
        }
    }
}
