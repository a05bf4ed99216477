/*
 * Draws one half of a bitmap, stretched to fill the view, with showAlt choosing the right half
 * over the left. AdContentView sets the bitmap and both halves and flips showAlt on each tap.
 */
package com.tapjoy.gcm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public final class SplitImageView extends View
{
  Bitmap bitmap = null;
  private Rect currentRect = null;
  private Rect drawingRect = new Rect();
  Rect leftRect = null;
  Rect rightRect = null;
  public boolean showAlt = false;

  public SplitImageView(Context context)
  {
    super(context);
  }

  /**
   * Must be called after changing showAlt or the rects, because onDraw reads only currentRect.
   */
  final void selectRect()
  {
    if (this.showAlt)
      this.currentRect = this.rightRect;
    else
      this.currentRect = this.leftRect;
  }

  @Override
  public final void onDraw(Canvas canvas)
  {
    // Nothing is drawn until both the bitmap and a half are set.
    if ((this.currentRect != null) && (this.bitmap != null))
    {
      getDrawingRect(this.drawingRect);
      canvas.drawBitmap(this.bitmap, this.currentRect, this.drawingRect, null);
    }
  }
}
