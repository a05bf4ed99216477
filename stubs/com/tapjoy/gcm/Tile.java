// Stand-in for the ad SDK's tile model (com.tapjoy), whose source is not part of this project.
package com.tapjoy.gcm;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;
import java.util.List;

/**
 * A tile: its normal and (optional) pressed look, its place and size, and the RelativeLayout rules
 * that anchor it (ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT or CENTER_HORIZONTAL across; ALIGN_PARENT_TOP,
 * ALIGN_PARENT_BOTTOM or CENTER_VERTICAL down).
 */
public class Tile
{
  public Look normal = new Look();
  public Look pressed;
  public Dim x, y, width, height;
  public int horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
  public int verticalRule = RelativeLayout.ALIGN_PARENT_TOP;

  /** A bitmap, an animation (its frames), or both. */
  public static class Look
  {
    public Bitmap bitmap;
    public List<Bitmap> animation;
    public AnimatedImageView.Options animationOptions;
  }

  /** A length in pixels, or a fraction of the content's width or height. */
  public static class Dim
  {
    public static final int PIXELS = 0, OF_WIDTH = 1, OF_HEIGHT = 2;
    public float value;
    public int unit;

    public Dim(float value, int unit)
    {
      this.value = value;
      this.unit = unit;
    }

    public float resolve(float contentWidth, float contentHeight)
    {
      if (unit == OF_WIDTH)
        return value * contentWidth;
      return unit == OF_HEIGHT ? value * contentHeight : value;
    }
  }
}
