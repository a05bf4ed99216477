// Stand-in for the ad SDK's button description (com.tapjoy), whose source is not part of this project.
package com.tapjoy.gcm;

import android.graphics.Rect;

/** A click area in overlay coordinates at design scale. */
public class AdButton
{
  public Rect bounds;

  public AdButton(Rect bounds)
  {
    this.bounds = bounds;
  }
}
