// Stands in for the ad SDK's debug switch: when on, API requests carry debug=true.
package com.tapjoy.gcm;

final class DebugMode {
    static boolean enabled;
}
