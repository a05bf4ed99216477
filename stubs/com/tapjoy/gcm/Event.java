// Stands in for the ad SDK's event: its kind and name.
package com.tapjoy.gcm;

public final class Event {
    public final EventType type;
    public final String name;

    public Event(EventType type, String name) {
        this.type = type;
        this.name = name;
    }
}
