/*
 * Decides whether the ad is shown in portrait or landscape from the orientations the ad supports
 * and the device's current rotation. quarterTurns, inherited from RotatableLayout, is set to turn
 * the content when the ad supports only the other orientation. When the chosen orientation
 * changes, it sets the AdContentView's landscape flag, background and overlay images, and builds
 * one click view per button for that orientation. This runs before the superclass measures, so the
 * content sees the new state in the same pass.
 */
package com.tapjoy.gcm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public final class ResponsiveAdLayout extends RotatableLayout
{
  private final AdContentView contentView;
  private Orientation currentOrientation;
  private final AdSpec adData;

  public ResponsiveAdLayout(Context context, AdSpec adData, AdContentView contentView)
  {
    super(context);
    this.adData = adData;
    this.contentView = contentView;
    addView(this.contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // Null forces the content setup on the first measure.
    this.currentOrientation = null;
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    Orientation deviceOrientation = Orientation.current(getContext());
    Orientation targetOrientation;
    if (this.adData.supportsPortrait())
    {
      if (this.adData.supportsLandscape())
      {
        // With both orientations supported, the ad follows the device. If the device reports
        // neither portrait nor landscape, the natural orientation decides, and anything else falls
        // back to landscape.
        if (deviceOrientation.isPortrait())
          targetOrientation = Orientation.PORTRAIT;
        else if (!deviceOrientation.isLandscape() && Orientation.natural(getContext()).isPortrait())
          targetOrientation = Orientation.PORTRAIT;
        else
          targetOrientation = Orientation.LANDSCAPE;
        // The content already matches the device, so no turn is needed.
        this.quarterTurns = 0;
      }
      else
      {
        targetOrientation = Orientation.PORTRAIT;
        if (deviceOrientation.isLandscape())
        {
          // The turn direction depends on which way the device is
          // rotated.
          if (deviceOrientation.getRotation() == Surface.ROTATION_270)
            this.quarterTurns = 1;
          else
            this.quarterTurns = 3;
        }
        else
        {
          this.quarterTurns = 0;
        }
      }
    }
    else
    {
      targetOrientation = Orientation.LANDSCAPE;
      if (deviceOrientation.isPortrait())
      {
        // Same choice as the portrait-only case: ROTATION_270 gives one quarter turn and any other
        // rotation three.
        if (deviceOrientation.getRotation() == Surface.ROTATION_270)
          this.quarterTurns = 1;
        else
          this.quarterTurns = 3;
      }
      else
      {
        this.quarterTurns = 0;
      }
    }
    if (this.currentOrientation != targetOrientation)
    {
      this.currentOrientation = targetOrientation;
      AdContentView content = this.contentView;
      Bitmap backgroundBitmap;
      Bitmap overlayBitmap;
      ArrayList buttons;
      // The assignment stores the orientation in the content's landscape flag and also selects the
      // branch.
      if (content.landscape = this.currentOrientation.isLandscape())
      {
        backgroundBitmap = content.adData.landscapeBackground.bitmap;
        overlayBitmap = content.adData.landscapeOverlay.bitmap;
        buttons = content.adData.landscapeButtons;
      }
      else
      {
        backgroundBitmap = content.adData.portraitBackground.bitmap;
        overlayBitmap = content.adData.portraitOverlay.bitmap;
        buttons = content.adData.portraitButtons;
      }
      ViewBackground.set(content.backgroundView, new BitmapDrawable(null, backgroundBitmap));
      ViewBackground.set(content.overlayView, new BitmapDrawable(null, overlayBitmap));
      // Button views of the previous orientation are dropped before the new set is built.
      if (content.clickArea.getChildCount() > 0)
        content.clickArea.removeAllViews();
      Context context = content.getContext();
      for (AdButton button : (ArrayList<AdButton>) buttons)
      {
        View view = new View(context);
        view.setTag(button);
        // The content view handles the click, so the AdButton tag is reported through its
        // Listener.
        view.setOnClickListener(content);
        // The size stays 0x0 here; AdContentView.onMeasure sets size and margins from the button
        // bounds.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0, 51);
        content.clickArea.addView(view, params);
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
