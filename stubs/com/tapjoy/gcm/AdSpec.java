// Stand-in for the ad SDK's ad description (com.tapjoy), whose source is not part of this project.
package com.tapjoy.gcm;

import android.graphics.Bitmap;
import android.graphics.Point;
import java.util.ArrayList;

/** The images, buttons, close offset and toggle of one ad, laid out on a 480x320 (320x480) design. */
public class AdSpec
{
  public ToggleSpec toggle;
  public Image closeImage, landscapeBackground, landscapeOverlay, portraitBackground, portraitOverlay;
  public Point closeOffset = new Point();
  public ArrayList<AdButton> landscapeButtons = new ArrayList<>(), portraitButtons = new ArrayList<>();

  /** An orientation is supported when the ad holds both of its images. */
  public boolean supportsPortrait()
  {
    return portraitBackground != null && portraitOverlay != null;
  }

  public boolean supportsLandscape()
  {
    return landscapeBackground != null && landscapeOverlay != null;
  }

  public static class Image
  {
    public Bitmap bitmap;

    public Image(Bitmap bitmap)
    {
      this.bitmap = bitmap;
    }
  }
}
