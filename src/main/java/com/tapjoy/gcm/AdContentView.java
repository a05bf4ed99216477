/*
 * Shows a full-screen ad made of scaled layers: a background, an overlay, a click area holding one
 * child view per button, a close button and an optional two-state toggle. All sizes are given in a
 * 480x320 design space (320x480 in portrait), and onMeasure multiplies them by one scale factor so
 * the whole ad fits inside the view. The landscape flag, the background images and the button
 * views are set from outside before measuring, as ResponsiveAdLayout does. Taps on the close
 * button, the toggle or a button view are routed through onClick to the Listener.
 */
package com.tapjoy.gcm;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class AdContentView extends RelativeLayout
  implements View.OnClickListener
{
  /**
   * Factor from design units to pixels; it stays 1.0 until the first onMeasure.
   */
  private float scale = 1.0F;
  AdSpec adData;
  boolean landscape;
  private Listener listener;
  private ImageView closeButton;
  View overlayView;
  FrameLayout clickArea;
  private SplitImageView splitImage;
  View backgroundView;

  /**
   * Children are added in drawing order, so the overlay covers the background, the click area
   * covers the overlay, and the close button and toggle are drawn on top of both.
   */
  public AdContentView(Context context, AdSpec adData, Listener listener)
  {
    super(context);
    this.adData = adData;
    this.listener = listener;
    Context viewContext = getContext();
    this.backgroundView = new View(viewContext);
    this.backgroundView.setId(1);
    RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(0, 0);
    // The real size is set in onMeasure.
    backgroundParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    addView(this.backgroundView, backgroundParams);
    this.overlayView = new View(viewContext);
    RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(0, 0);
    overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    addView(this.overlayView, overlayParams);
    this.clickArea = new FrameLayout(viewContext);
    RelativeLayout.LayoutParams clickAreaParams = new RelativeLayout.LayoutParams(0, 0);
    clickAreaParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    addView(this.clickArea, clickAreaParams);
    this.closeButton = new ImageView(viewContext);
    this.closeButton.setOnClickListener(this);
    RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(0, 0);
    // The close button sits at the background's top-right corner, shifted by closeOffset.
    closeParams.addRule(RelativeLayout.ALIGN_RIGHT, this.backgroundView.getId());
    closeParams.addRule(RelativeLayout.ALIGN_TOP, this.backgroundView.getId());
    addView(this.closeButton, closeParams);
    if (this.adData.toggle != null)
    {
      ToggleSpec toggle = this.adData.toggle;
      // A toggle is created only with an image and at least one position, because onMeasure lets
      // either position stand in for the other.
      boolean hasToggle = (toggle.image != null) && ((toggle.landscapePosition != null) || (toggle.portraitPosition != null));
      if (hasToggle)
      {
        this.splitImage = new SplitImageView(viewContext);
        this.splitImage.setOnClickListener(this);
        RelativeLayout.LayoutParams toggleParams = new RelativeLayout.LayoutParams(0, 0);
        toggleParams.addRule(RelativeLayout.ALIGN_LEFT, this.backgroundView.getId());
        toggleParams.addRule(RelativeLayout.ALIGN_TOP, this.backgroundView.getId());
        addView(this.splitImage, toggleParams);
      }
    }
    this.closeButton.setImageBitmap(adData.closeImage.bitmap);
    if ((this.splitImage != null) && (adData.toggle != null) && (adData.toggle.image != null))
    {
      SplitImageView splitImageView = this.splitImage;
      splitImageView.bitmap = adData.toggle.image.bitmap;
      int bitmapWidth = splitImageView.bitmap.getWidth();
      int bitmapHeight = splitImageView.bitmap.getHeight();
      // The bitmap holds both states side by side. For a 52-pixel-wide image the left rect covers
      // x 0 to 26 and the right rect 26 to 52; with an odd width of 53 the right half gets the
      // extra column.
      splitImageView.leftRect = new Rect(0, 0, bitmapWidth / 2, bitmapHeight);
      splitImageView.rightRect = new Rect(bitmapWidth / 2, 0, bitmapWidth, bitmapHeight);
      splitImageView.selectRect();
    }
  }

  @Override
  protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int toggleY = 0;
    int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
    int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    // Layout is designed for 480x320 and scaled to fit.
    if (this.landscape)
      this.scale = Math.min(measuredWidth / 480.0F, measuredHeight / 320.0F);
    else
      this.scale = Math.min(measuredWidth / 320.0F, measuredHeight / 480.0F);
    RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams)this.backgroundView.getLayoutParams();
    backgroundParams.width = scaled(this.landscape ? 480 : 320);
    backgroundParams.height = scaled(this.landscape ? 320 : 480);
    RelativeLayout.LayoutParams overlayParams = (RelativeLayout.LayoutParams)this.overlayView.getLayoutParams();
    overlayParams.width = scaled(this.landscape ? 448 : 290);
    overlayParams.height = scaled(this.landscape ? 290 : 448);
    RelativeLayout.LayoutParams clickAreaParams = (RelativeLayout.LayoutParams)this.clickArea.getLayoutParams();
    // The click area matches the overlay exactly, so button bounds are offsets from the overlay's
    // top-left corner in design units.
    clickAreaParams.width = overlayParams.width;
    clickAreaParams.height = overlayParams.height;
    for (View view : ViewChildren.of(this.clickArea))
    {
      // Every child of the click area must carry an AdButton tag and FrameLayout params, or these
      // casts throw.
      FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams)view.getLayoutParams();
      Rect bounds = ((AdButton)view.getTag()).bounds;
      buttonParams.width = scaled(bounds.width());
      buttonParams.height = scaled(bounds.height());
      buttonParams.leftMargin = scaled(bounds.left);
      buttonParams.topMargin = scaled(bounds.top);
    }
    // scaled(0) is always 0, so the close button and toggle get no padding and the margins below
    // reduce to the scaled offsets.
    int padding = scaled(0);
    this.closeButton.setPadding(padding, padding, padding, padding);
    RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams)this.closeButton.getLayoutParams();
    closeParams.width = scaled(30);
    closeParams.height = closeParams.width;
    // With ALIGN_RIGHT, a positive right margin moves the button inward from the background's
    // right edge and a negative one moves it outward.
    closeParams.rightMargin = (-padding + scaled(this.adData.closeOffset.x));
    closeParams.topMargin = (-padding + scaled(this.adData.closeOffset.y));
    if (this.splitImage != null)
    {
      // The base inset from the background's top-left corner is 16 across and 15 down in
      // landscape, and 15 across and 16 down in portrait.
      int baseLeft = scaled(this.landscape ? 16 : 15);
      int baseTop = scaled(!this.landscape ? 16 : 15);
      this.splitImage.setPadding(padding, padding, padding, padding);
      RelativeLayout.LayoutParams toggleParams = (RelativeLayout.LayoutParams)this.splitImage.getLayoutParams();
      toggleParams.width = scaled(26);
      toggleParams.height = toggleParams.width;
      int toggleX;
      if (this.adData.toggle != null)
      {
        Point position;
        if (this.landscape)
        {
          ToggleSpec toggle = this.adData.toggle;
          // Each orientation uses its own position if it is set and otherwise borrows the other
          // one.
          position = toggle.landscapePosition == null ? toggle.portraitPosition : toggle.landscapePosition;
        }
        else
        {
          ToggleSpec toggle = this.adData.toggle;
          position = toggle.portraitPosition == null ? toggle.landscapePosition : toggle.portraitPosition;
        }
        if (position != null)
        {
          toggleX = position.x;
          toggleY = position.y;
        }
        else
        {
          toggleX = 0;
        }
      }
      else
      {
        toggleX = 0;
      }
      // Example: at scale 1.6875 in landscape with position (10, 4), leftMargin is 16 + 27 = 43
      // and topMargin is 6 + 25 = 31.
      toggleParams.leftMargin = (scaled(toggleX) + baseLeft);
      toggleParams.topMargin = (scaled(toggleY) + baseTop);
    }
    // Params are changed before the superclass measures, so the children pick up the new sizes in
    // this same pass.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  private int scaled(int value)
  {
    // The cast truncates toward zero; for example, 30 at scale 1.6875 gives 50, not 51.
    return (int)(value * this.scale);
  }

  @Override
  public final void onClick(View view)
  {
    // The close button is checked first, then the toggle, then a tag holding an AdButton; other
    // views without such a tag are ignored.
    if (view == this.closeButton)
    {
      this.listener.onClose();
    }
    else if ((view != null) && (view == this.splitImage))
    {
      SplitImageView splitImageView = this.splitImage;
      // Flipping showAlt and calling selectRect switches the half that is drawn, and invalidate
      // requests a redraw with it.
      splitImageView.showAlt = (!splitImageView.showAlt);
      splitImageView.selectRect();
      splitImageView.invalidate();
      this.listener.onSplitClick();
    }
    else if ((view.getTag() instanceof AdButton))
    {
      this.listener.onButtonClick((AdButton)view.getTag());
    }
  }

  public static abstract interface Listener
  {
    public abstract void onClose();

    public abstract void onButtonClick(AdButton button);

    public abstract void onSplitClick();
  }
}
