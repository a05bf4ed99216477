// Stand-in for the ad SDK's orientation helper (com.tapjoy), whose source is not part of this project.
package com.tapjoy.gcm;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Portrait, landscape or unspecified, with the display rotation (Surface.ROTATION_*) it was read
 * at. The constants carry rotation 0; current() and natural() read the device.
 */
public final class Orientation
{
  public static final Orientation UNSPECIFIED = new Orientation(0, Surface.ROTATION_0);
  public static final Orientation PORTRAIT = new Orientation(Configuration.ORIENTATION_PORTRAIT, Surface.ROTATION_0);
  public static final Orientation LANDSCAPE = new Orientation(Configuration.ORIENTATION_LANDSCAPE, Surface.ROTATION_0);
  private final int kind;
  private final int rotation;

  private Orientation(int kind, int rotation)
  {
    this.kind = kind;
    this.rotation = rotation;
  }

  /** The orientation the configuration is in now, with the display's rotation. */
  public static Orientation current(Context context)
  {
    int kind = context.getResources().getConfiguration().orientation;
    if (kind != Configuration.ORIENTATION_PORTRAIT && kind != Configuration.ORIENTATION_LANDSCAPE)
      kind = 0;
    return new Orientation(kind, rotation(context));
  }

  /** The device's orientation at rotation 0: a quarter rotation means the opposite of now. */
  public static Orientation natural(Context context)
  {
    Orientation now = current(context);
    if (now.kind == 0)
      return UNSPECIFIED;
    boolean portrait = now.isPortrait() != ((now.rotation & 1) != 0);
    return portrait ? PORTRAIT : LANDSCAPE;
  }

  private static int rotation(Context context)
  {
    return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
  }

  public boolean isPortrait()
  {
    return kind == Configuration.ORIENTATION_PORTRAIT;
  }

  public boolean isLandscape()
  {
    return kind == Configuration.ORIENTATION_LANDSCAPE;
  }

  public int getRotation()
  {
    return rotation;
  }
}
