// Stand-in for the ad SDK's view helper (com.tapjoy), whose source is not part of this project.
package com.tapjoy.gcm;

import android.graphics.drawable.Drawable;
import android.view.View;

final class ViewBackground
{
  /** Sets the background; null clears it. */
  static void set(View view, Drawable drawable)
  {
    view.setBackground(drawable);
  }
}
