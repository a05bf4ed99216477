// Stands in for the ad SDK's event kinds: usage events, and custom events (uploaded to api/v1/cevs).
package com.tapjoy.gcm;

public enum EventType {
    USAGES,
    CUSTOM
}
