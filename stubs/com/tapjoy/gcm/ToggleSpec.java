// Stand-in for the ad SDK's split-toggle description (com.tapjoy), whose source is not part of this project.
package com.tapjoy.gcm;

import android.graphics.Point;

/** A two-state image (halves side by side) and its design positions inside the overlay. */
public class ToggleSpec
{
  public AdSpec.Image image;
  public Point landscapePosition, portraitPosition;
}
