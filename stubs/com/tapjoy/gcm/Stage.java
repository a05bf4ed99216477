// Stands in for the ad SDK's stage type; StageKindSwitch only needs its enum of kinds.
package com.tapjoy.gcm;

public final class Stage {
  private Stage() {
  }

  public enum Kind {
    FIRST, SECOND, THIRD, FOURTH
  }
}
