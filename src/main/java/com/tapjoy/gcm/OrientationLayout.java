/*
 * Lays out a set of image tiles from a TileLayout, choosing the variant for the current
 * orientation, which is derived from the measured size. Tiles are rebuilt when the orientation
 * flips and repositioned when the size changes, fitted to the variant's aspect ratio and centered.
 * Animated tile images are tracked through weak references so they can be released on rebuild and
 * started or stopped on visibility changes. TouchFeedbackListener swaps each tile between its
 * normal and pressed looks, and TileClickListener reports the chosen tile through the Listener.
 */
package com.tapjoy.gcm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class OrientationLayout extends RelativeLayout
{
  /**
   * Weak references to the animated normal images of the current tiles; an entry can already be
   * cleared, so every use checks for null.
   */
  private ArrayList primaryImages = null;
  /**
   * Variant whose tiles are shown; onMeasure reads its size to fit the content.
   */
  private LayoutVariant currentLayout = null;
  /**
   * Last measured size, 0x0 at first; onMeasure skips repositioning while it is unchanged.
   */
  private int height = 0;
  private TileLayout model;
  /**
   * Weak references to the animated pressed images of the current tiles.
   */
  private ArrayList secondaryImages = null;
  /**
   * Starts as UNSPECIFIED, so the first onMeasure always sets an orientation and builds the tiles.
   */
  private Orientation orientation = Orientation.UNSPECIFIED;
  private int width = 0;

  public OrientationLayout(Context context, TileLayout model, Listener listener)
  {
    super(context);
    this.model = model;
    this.listener = listener;
  }

  /**
   * Replaces all tile views with those of the variant for the current orientation; it is called
   * only from onMeasure when the orientation flips.
   */
  private void rebuild()
  {
    // The first variant with an exactly matching orientation wins. If none matches and none is
    // unspecified, selected stays null: all tiles are removed and currentLayout keeps its previous
    // value.
    LayoutVariant selected = null;
    for (LayoutVariant variant : this.model.variants)
    {
      if (variant.orientation == this.orientation)
      {
        selected = variant;
        break;
      }
      // Otherwise fall back to the last variant without a fixed orientation.
      if (variant.orientation != Orientation.UNSPECIFIED)
        variant = selected;
      selected = variant;
    }
    // Old tiles are removed and their animations released before new ones are made, and the lists
    // are cleared so they refer only to the current tiles.
    removeAllViews();
    if (this.primaryImages != null)
    {
      for (WeakReference reference : (ArrayList<WeakReference>) this.primaryImages)
      {
        AnimatedImageView image = (AnimatedImageView) reference.get();
        if (image != null)
          image.release();
      }
      this.primaryImages.clear();
    }
    if (this.secondaryImages != null)
    {
      for (WeakReference reference : (ArrayList<WeakReference>) this.secondaryImages)
      {
        AnimatedImageView image = (AnimatedImageView) reference.get();
        if (image != null)
          image.release();
      }
      this.secondaryImages.clear();
    }
    if (selected != null)
    {
      this.currentLayout = selected;
      Context context = getContext();
      for (Tile tile : selected.items)
      {
        RelativeLayout tileLayout = new RelativeLayout(context);
        AnimatedImageView normalImage;
        if (tile.normal.animation != null)
        {
          normalImage = new AnimatedImageView(context);
          normalImage.setScaleType(ImageView.ScaleType.FIT_XY);
          normalImage.setAnimation(tile.normal.animationOptions, tile.normal.animation);
          if (this.primaryImages == null)
            this.primaryImages = new ArrayList();
          this.primaryImages.add(new WeakReference(normalImage));
        }
        else
        {
          normalImage = null;
        }
        AnimatedImageView pressedImage;
        if ((tile.pressed != null) && (tile.pressed.animation != null))
        {
          pressedImage = new AnimatedImageView(context);
          pressedImage.setScaleType(ImageView.ScaleType.FIT_XY);
          pressedImage.setAnimation(tile.pressed.animationOptions, tile.pressed.animation);
          if (this.secondaryImages == null)
            this.secondaryImages = new ArrayList();
          this.secondaryImages.add(new WeakReference(pressedImage));
        }
        else
        {
          pressedImage = null;
        }
        // Zero size at first; onMeasure sets the real size, rules and margins from the tile.
        RelativeLayout.LayoutParams tileParams = new RelativeLayout.LayoutParams(0, 0);
        // Animated images fill the tile.
        RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A tile can have a static bitmap as its background and an animated image drawn over it;
        // the pressed state is optional.
        Bitmap normalBitmap = tile.normal.bitmap;
        Bitmap pressedBitmap;
        if (tile.pressed != null)
          pressedBitmap = tile.pressed.bitmap;
        else
          pressedBitmap = null;
        BitmapDrawable normalDrawable;
        if (normalBitmap != null)
          normalDrawable = new BitmapDrawable(null, normalBitmap);
        else
          normalDrawable = null;
        BitmapDrawable pressedDrawable = pressedBitmap != null ? new BitmapDrawable(null, pressedBitmap) : null;
        if (normalDrawable != null)
          ViewBackground.set(tileLayout, normalDrawable);
        if (normalImage != null)
        {
          tileLayout.addView(normalImage, fillParams);
          normalImage.start();
        }
        if (pressedImage != null)
        {
          tileLayout.addView(pressedImage, fillParams);
          // The pressed animation starts hidden; TouchFeedbackListener shows it on touch down.
          pressedImage.setVisibility(View.INVISIBLE);
        }
        tileLayout.setOnTouchListener(new TouchFeedbackListener(this, pressedImage, pressedDrawable, normalImage, normalDrawable));
        tileLayout.setOnClickListener(new TileClickListener(this, pressedImage, tileLayout, normalImage, tile));
        // onMeasure reads this tag to size each child, so every child of this layout must be a
        // tile view.
        tileLayout.setTag(tile);
        addView(tileLayout, tileParams);
      }
    }
  }

  @Override
  protected final void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    this.listener.onDetached();
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
    int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    // A square size counts as landscape.
    if (measuredWidth >= measuredHeight)
    {
      if (this.orientation != Orientation.LANDSCAPE)
      {
        this.orientation = Orientation.LANDSCAPE;
        rebuild();
      }
    }
    else if (this.orientation != Orientation.PORTRAIT)
    {
      this.orientation = Orientation.PORTRAIT;
      rebuild();
    }
    // A rebuild above needs a size change, because orientation comes from comparing the two sides,
    // so new tiles are positioned here. The exception is a first measure of 0x0, where the size
    // matches the initial fields.
    if ((this.width != measuredWidth) || (this.height != measuredHeight))
    {
      this.width = measuredWidth;
      this.height = measuredHeight;
      float viewWidth = measuredWidth;
      float viewHeight = measuredHeight;
      // Fit the variant's aspect ratio inside the view and center it.
      float offsetX = 0.0F;
      float offsetY = 0.0F;
      float contentWidth = viewWidth;
      float contentHeight = viewHeight;
      if ((this.currentLayout != null) && (this.currentLayout.size != null))
      {
        // Ratio above 1 means the variant is relatively wider than the view. Example: variant
        // 480x320 in a 1000x500 view gives 320*1000/480/500 = 1.33, so contentWidth = 480*500/320
        // = 750 and offsetX = 125.
        float ratio = this.currentLayout.size.y * viewWidth / this.currentLayout.size.x / viewHeight;
        if (ratio < 1.0F)
        {
          contentHeight = this.currentLayout.size.y * viewWidth / this.currentLayout.size.x;
          offsetY = (viewHeight - contentHeight) / 2.0F;
        }
        else if (ratio > 1.0F)
        {
          contentWidth = this.currentLayout.size.x * viewHeight / this.currentLayout.size.y;
          offsetX = (viewWidth - contentWidth) / 2.0F;
        }
      }
      for (View child : ViewChildren.of(this))
      {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
        Tile tile = (Tile) child.getTag();
        // Tile coordinates and sizes are resolved against the fitted content area, not the full
        // view.
        float left = tile.x.resolve(contentWidth, contentHeight);
        float top = tile.y.resolve(contentWidth, contentHeight);
        float tileWidth = tile.width.resolve(contentWidth, contentHeight);
        float tileHeight = tile.height.resolve(contentWidth, contentHeight);
        int horizontalRule = tile.horizontalRule;
        int verticalRule = tile.verticalRule;
        // Centering rules are turned into parent-aligned rules with a computed margin.
        if (horizontalRule == RelativeLayout.CENTER_HORIZONTAL)
        {
          // The tile's x becomes an offset from the centered position.
          left += (contentWidth - tileWidth) / 2.0F;
          horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
        }
        if (verticalRule == RelativeLayout.CENTER_VERTICAL)
        {
          top = (contentHeight - tileHeight) / 2.0F + top;
          verticalRule = RelativeLayout.ALIGN_PARENT_TOP;
        }
        // The rules depend only on the tile, so adding them again on each size change sets the
        // same values.
        params.addRule(horizontalRule, RelativeLayout.TRUE);
        params.addRule(verticalRule, RelativeLayout.TRUE);
        // Sizes and margins are rounded to the nearest pixel.
        params.width = Math.round(tileWidth);
        params.height = Math.round(tileHeight);
        // With ALIGN_PARENT_RIGHT or ALIGN_PARENT_BOTTOM, x or y measures from the right
        // or bottom edge. The same offset applies because the centering is symmetric.
        if (horizontalRule == RelativeLayout.ALIGN_PARENT_LEFT)
          params.leftMargin = Math.round(offsetX + left);
        else if (horizontalRule == RelativeLayout.ALIGN_PARENT_RIGHT)
          params.rightMargin = Math.round(offsetX + left);
        if (verticalRule == RelativeLayout.ALIGN_PARENT_TOP)
          params.topMargin = Math.round(top + offsetY);
        else if (verticalRule == RelativeLayout.ALIGN_PARENT_BOTTOM)
          params.bottomMargin = Math.round(top + offsetY);
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected final void onVisibilityChanged(View changedView, int visibility)
  {
    super.onVisibilityChanged(changedView, visibility);
    // When visible, every tile returns to its normal look, with pressed images hidden and stopped.
    // While the layout is hidden, all animations stop.
    if (visibility == View.VISIBLE)
    {
      if (this.secondaryImages != null)
      {
        for (WeakReference reference : (ArrayList<WeakReference>) this.secondaryImages)
        {
          AnimatedImageView image = (AnimatedImageView) reference.get();
          if (image != null)
          {
            image.setVisibility(View.INVISIBLE);
            image.stop();
          }
        }
      }
      if (this.primaryImages != null)
      {
        for (WeakReference reference : (ArrayList<WeakReference>) this.primaryImages)
        {
          AnimatedImageView image = (AnimatedImageView) reference.get();
          if (image != null)
          {
            image.setVisibility(View.VISIBLE);
            image.start();
          }
        }
      }
    }
    else
    {
      if (this.primaryImages != null)
      {
        for (WeakReference reference : (ArrayList<WeakReference>) this.primaryImages)
        {
          AnimatedImageView image = (AnimatedImageView) reference.get();
          if (image != null)
            image.stop();
        }
      }
      if (this.secondaryImages != null)
      {
        for (WeakReference reference : (ArrayList<WeakReference>) this.secondaryImages)
        {
          AnimatedImageView image = (AnimatedImageView) reference.get();
          if (image != null)
            image.stop();
        }
      }
    }
  }

  Listener listener = null;

  public static abstract interface Listener
  {
    public abstract void onDetached();

    public abstract void onItemSelected(Tile tile);
  }
}
