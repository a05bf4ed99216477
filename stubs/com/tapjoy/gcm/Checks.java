// Stands in for the ad SDK's argument checks.
package com.tapjoy.gcm;

final class Checks {
  private Checks() {
  }

  static <T> T notNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }
}
