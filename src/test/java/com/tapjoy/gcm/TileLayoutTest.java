/*
 * Checks that OrientationLayout picks the layout variant that matches the measured size and places
 * the variant's tiles inside its fitted, centred area using each tile's pixel and fraction
 * dimensions. It also checks that touches swap a tile's normal and pressed looks. layout() builds
 * the shared model: three variants holding four tiles, with bitmaps and two-frame animations
 * attached. The listener appends either "detached" or the selected tile to calls. Each test
 * measures at a size, then reads child boxes, tags, backgrounds and the running flag of
 * AnimatedImageView children.
 */
package com.tapjoy.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TileLayoutTest {
  /**
   * Records listener callbacks in the order they arrive, so tests can assert both which callbacks
   * fired and their sequence, compared with List.equals.
   */
  private final List<Object> calls = new ArrayList<>();
  private final OrientationLayout.Listener listener = new OrientationLayout.Listener() {
    public void onDetached() { calls.add("detached"); }
    public void onItemSelected(Tile tile) { calls.add(tile); }
  };
  /**
   * Two separate 4x4 bitmaps, so assertSame on a view's background tells the normal look from the
   * pressed one.
   */
  private final Bitmap normal = bitmap(), pressed = bitmap();
  private final Tile still = tile(px(10), of(0.5F, Tile.Dim.OF_HEIGHT), of(0.25F, Tile.Dim.OF_WIDTH), px(50), 9, 10);
  private final Tile animated = tile(px(0), px(10), px(100), px(20), 14, 12);
  private final Tile anyFirst = tile(px(0), px(0), px(1), px(1), 9, 10);
  /**
   * anyFirst sits in the first variant, whose size is null, and anyLast in the last. The portrait
   * case expects anyLast, so the later UNSPECIFIED variant is the one chosen.
   */
  private final Tile anyLast = tile(of(0.1F, Tile.Dim.OF_WIDTH), px(0), of(1, Tile.Dim.OF_WIDTH), of(0.5F, Tile.Dim.OF_HEIGHT), 9, 10);

  private static Bitmap bitmap() {
    return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
  }

  private static Tile.Dim px(float value) {
    return new Tile.Dim(value, Tile.Dim.PIXELS);
  }

  private static Tile.Dim of(float fraction, int unit) {
    return new Tile.Dim(fraction, unit);
  }

  private static Tile tile(Tile.Dim x, Tile.Dim y, Tile.Dim w, Tile.Dim h, int hRule, int vRule) {
    Tile tile = new Tile();
    tile.x = x;
    tile.y = y;
    tile.width = w;
    tile.height = h;
    tile.horizontalRule = hRule;
    tile.verticalRule = vRule;
    return tile;
  }

  /**
   * List.of rejects null entries, so every tile passed here must be non-null.
   */
  private static LayoutVariant variant(Orientation orientation, Point size, Tile... tiles) {
    LayoutVariant variant = new LayoutVariant();
    variant.orientation = orientation;
    variant.size = size;
    variant.items.addAll(List.of(tiles));
    return variant;
  }

  /**
   * Attaches looks to the shared tiles before building the model. still gets plain bitmaps for
   * both looks and animated gets two-frame lists; the tests then find still drawn as one view with
   * a background and animated as a group of two AnimatedImageView children. Only the pressed looks
   * are created here, so normal must already exist on a new Tile.
   */
  private OrientationLayout layout() {
    still.normal.bitmap = normal;
    still.pressed = new Tile.Look();
    still.pressed.bitmap = pressed;
    animated.normal.animation = List.of(bitmap(), bitmap());
    animated.pressed = new Tile.Look();
    animated.pressed.animation = List.of(bitmap(), bitmap());
    TileLayout model = new TileLayout();
    model.variants.add(variant(Orientation.UNSPECIFIED, null, anyFirst));
    model.variants.add(variant(Orientation.LANDSCAPE, new Point(100, 50), still, animated));
    model.variants.add(variant(Orientation.UNSPECIFIED, new Point(25, 100), anyLast));
    return new OrientationLayout(RuntimeEnvironment.getApplication(), model, listener);
  }

  /**
   * EXACTLY specs force the given size. Laying out at the origin makes each child's getLeft and
   * getTop read as offsets within the layout.
   */
  private static void measure(View view, int w, int h) {
    view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, w, h);
  }

  /**
   * Checks that the view's tag is the tile it was built from, then compares left, top, width and
   * height together so a failure shows all four.
   */
  private static void assertBox(View view, Tile tile, int left, int top, int width, int height) {
    assertSame(tile, view.getTag());
    assertArrayEquals(new int[] {left, top, width, height},
        new int[] {view.getLeft(), view.getTop(), view.getWidth(), view.getHeight()});
  }

  /**
   * Builds an event at time 0 with y fixed at 5. Only x varies, so a test can land inside or
   * outside a tile by its width.
   */
  private static void touch(View view, int action, float x) {
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
  }

  /**
   * Returns null when no background is set; a background other than a BitmapDrawable fails the
   * cast.
   */
  private static Bitmap background(View view) {
    Drawable drawable = view.getBackground();
    return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
  }

  @Test
  public void tilesOfTheMatchingVariantAreFittedAndCentred() {
    OrientationLayout layout = layout();
    // Landscape 400x400: the 100x50 variant fills 400x200, 100 px down.
    measure(layout, 400, 400);
    assertEquals(2, layout.getChildCount());
    // still: left is its pixel x, 10. Top is the 100 px offset plus half of the fitted height of
    // 200. Width is a quarter of 400. Height stays at 50, so pixel dimensions are not scaled by
    // the fit.
    assertBox(layout.getChildAt(0), still, 10, 100 + 100, 100, 50);
    // Centred across; 12 (bottom) measures y + offset from the bottom edge.
    AnimatedImageView image = (AnimatedImageView) ((ViewGroup) layout.getChildAt(1)).getChildAt(0);
    // Across: (400 - 100) / 2 = 150. Down: the fitted area's bottom edge is at 300; subtracting y
    // 10 and height 20 gives 270.
    assertBox(layout.getChildAt(1), animated, 150, 400 - 110 - 20, 100, 20);
    // Once its variant is laid out, the tile's normal animation runs.
    assertTrue(image.running);
    // Portrait: no portrait variant, so the last UNSPECIFIED one; 25x100 in 200x400 is 100 wide, 50 in.
    measure(layout, 200, 400);
    assertEquals(1, layout.getChildCount());
    // anyLast: x is 0.1 of the fitted width of 100, giving 50 + 10 = 60 from the left. Height is
    // half the fitted 400.
    assertBox(layout.getChildAt(0), anyLast, 50 + 10, 0, 100, 200);
    // Switching variants stops the old tile's animation and clears its drawable.
    assertFalse(image.running);
    assertNull(image.getDrawable());
  }

  @Test
  public void touchShowsThePressedLookAndAClickReportsTheTile() {
    OrientationLayout layout = layout();
    measure(layout, 400, 400);
    View still = layout.getChildAt(0);
    // A press shows the pressed bitmap, and a release inside the tile at x 5 leaves it shown.
    touch(still, MotionEvent.ACTION_DOWN, 5);
    assertSame(pressed, background(still));
    touch(still, MotionEvent.ACTION_UP, 5);
    assertSame(pressed, background(still));
    touch(still, MotionEvent.ACTION_DOWN, 5);
    // A release at x 500, outside the 100 px wide tile, restores the normal bitmap.
    touch(still, MotionEvent.ACTION_UP, 500);
    assertSame(normal, background(still));

    ViewGroup tile = (ViewGroup) layout.getChildAt(1);
    AnimatedImageView normalImage = (AnimatedImageView) tile.getChildAt(0);
    AnimatedImageView pressedImage = (AnimatedImageView) tile.getChildAt(1);
    // On press the group stops and hides the normal animation and shows and runs the pressed one.
    // A release at x -1, outside the tile, reverses the swap.
    touch(tile, MotionEvent.ACTION_DOWN, 5);
    assertFalse(normalImage.running);
    assertEquals(View.INVISIBLE, normalImage.getVisibility());
    assertTrue(pressedImage.running);
    assertEquals(View.VISIBLE, pressedImage.getVisibility());
    touch(tile, MotionEvent.ACTION_UP, -1);
    assertTrue(normalImage.running);
    assertEquals(View.VISIBLE, normalImage.getVisibility());
    assertFalse(pressedImage.running);
    assertEquals(View.INVISIBLE, pressedImage.getVisibility());

    // A click empties the tile group, stops its animation and passes the tile to onItemSelected.
    // The earlier releases on still left nothing in calls.
    tile.performClick();
    assertEquals(0, tile.getChildCount());
    assertFalse(normalImage.running);
    assertEquals(List.of(animated), calls);
  }

  @Test
  public void hidingStopsAnimationsAndLeavingTheWindowIsReported() {
    // Attaching the layout to an activity's content view gives it a window, so removing it later
    // reports onDetached.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ViewGroup root = activity.findViewById(android.R.id.content);
    OrientationLayout layout = layout();
    root.addView(layout, new FrameLayout.LayoutParams(400, 400));
    // Idling the main looper lets the attached layout measure and build its tiles before the
    // children are read.
    shadowOf(Looper.getMainLooper()).idle();
    ViewGroup tile = (ViewGroup) layout.getChildAt(1);
    AnimatedImageView normalImage = (AnimatedImageView) tile.getChildAt(0);
    AnimatedImageView pressedImage = (AnimatedImageView) tile.getChildAt(1);
    // The press is never released. Hiding the layout still stops both animations, and showing it
    // again resumes the normal look with the pressed one hidden.
    touch(tile, MotionEvent.ACTION_DOWN, 5);
    layout.setVisibility(View.GONE);
    assertFalse(normalImage.running || pressedImage.running);
    layout.setVisibility(View.VISIBLE);
    assertTrue(normalImage.running);
    assertEquals(View.VISIBLE, normalImage.getVisibility());
    assertFalse(pressedImage.running);
    assertEquals(View.INVISIBLE, pressedImage.getVisibility());
    // Hiding and showing report nothing; only the removal adds "detached".
    assertTrue(calls.isEmpty());
    root.removeView(layout);
    assertEquals(List.of("detached"), calls);
  }
}
