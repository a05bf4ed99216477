// Stands in for the ad SDK's log callback type; the files only pass it through to the sink.
package com.tapjoy.gcm;

public interface LogCallback {
}
