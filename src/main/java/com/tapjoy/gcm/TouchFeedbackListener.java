/*
 * Swaps a tile between its normal and pressed looks as it is touched. Down shows the pressed
 * drawable or the pressed animation. Up or cancel shows the normal look again, unless the finger
 * is lifted inside the tile. onTouch returns false, so the view still handles the touch and
 * TileClickListener gets the click.
 */
package com.tapjoy.gcm;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

final class TouchFeedbackListener
  implements View.OnTouchListener
{
  final OrientationLayout owner;
  final AnimatedImageView pressedImage;
  final BitmapDrawable pressedDrawable;
  final AnimatedImageView normalImage;
  final BitmapDrawable normalDrawable;

  TouchFeedbackListener(OrientationLayout owner, AnimatedImageView pressedImage, BitmapDrawable pressedDrawable, AnimatedImageView normalImage, BitmapDrawable normalDrawable)
  {
    this.owner = owner;
    this.pressedImage = pressedImage;
    this.pressedDrawable = pressedDrawable;
    this.normalImage = normalImage;
    this.normalDrawable = normalDrawable;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    boolean releasedOutside = true;
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      // The normal look is cleared only if a pressed look exists; otherwise a touch leaves the
      // tile unchanged.
      if ((this.pressedImage != null) || (this.pressedDrawable != null))
      {
        if (this.normalImage != null)
        {
          this.normalImage.stop();
          this.normalImage.setVisibility(View.INVISIBLE);
        }
        ViewBackground.set(view, null);
      }
      // A pressed drawable takes priority, and the pressed animation is shown only when there is
      // no pressed drawable.
      if (this.pressedDrawable != null)
      {
        ViewBackground.set(view, this.pressedDrawable);
      }
      else if (this.pressedImage != null)
      {
        this.pressedImage.setVisibility(View.VISIBLE);
        this.pressedImage.start();
      }
    }
    else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL))
    {
      // ACTION_UP (1): coordinates are view-local. A release inside keeps the pressed background
      // for the click that follows. ACTION_CANCEL (3) counts as a release outside.
      float x = event.getX();
      float y = event.getY();
      if ((event.getAction() == MotionEvent.ACTION_UP) && !(x < 0.0F) && !(x >= view.getWidth()) && !(y < 0.0F) && !(y >= view.getHeight()))
        releasedOutside = false;
      if (releasedOutside)
      {
        if (this.normalDrawable != null)
          ViewBackground.set(view, this.normalDrawable);
        else if (this.pressedDrawable != null)
          ViewBackground.set(view, null);
      }
      // The pressed animation is always hidden and stopped on release, inside or outside.
      if (this.pressedImage != null)
      {
        this.pressedImage.stop();
        this.pressedImage.setVisibility(View.INVISIBLE);
      }
      // The normal animation restarts only after a release outside. A release inside leaves it
      // hidden, and the click that follows is handled by TileClickListener, which removes both
      // images.
      if (((this.pressedImage != null) || (this.pressedDrawable != null)) && (this.normalImage != null) && (releasedOutside))
      {
        this.normalImage.setVisibility(View.VISIBLE);
        this.normalImage.start();
      }
    }
    return false;
  }
}
