// Stands in for the ad SDK's raw request value: JSON text that HttpRequest writes into the body as is.
package com.tapjoy.gcm;

final class RawValue {
    final String json;

    RawValue(String json) {
        this.json = json;
    }
}
