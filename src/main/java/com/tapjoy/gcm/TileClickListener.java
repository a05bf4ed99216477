/*
 * When a tile is clicked, stops and removes the tile's animated pressed and normal images, then
 * reports the tile to the owner layout's listener.
 */
package com.tapjoy.gcm;

import android.view.View;
import android.widget.RelativeLayout;

final class TileClickListener
  implements View.OnClickListener
{
  final OrientationLayout owner;
  final AnimatedImageView secondaryImage;
  final RelativeLayout layout;
  final AnimatedImageView primaryImage;
  final Tile item;

  TileClickListener(OrientationLayout owner, AnimatedImageView secondaryImage, RelativeLayout layout, AnimatedImageView primaryImage, Tile item)
  {
    this.owner = owner;
    this.secondaryImage = secondaryImage;
    this.layout = layout;
    this.primaryImage = primaryImage;
    this.item = item;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.secondaryImage != null)
    {
      this.secondaryImage.stop();
      // Either image can be null when the tile has no animation for that state.
      this.layout.removeView(this.secondaryImage);
    }
    if (this.primaryImage != null)
    {
      this.primaryImage.stop();
      this.layout.removeView(this.primaryImage);
    }
    // The owner's listener is read at click time and must be set by then.
    this.owner.listener.onItemSelected(this.item);
  }
}
