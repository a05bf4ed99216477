/*
 * Checks how ResponsiveAdLayout and AdContentView fit an AdSpec's design-sized bitmaps into a
 * given pixel size. Each test builds a spec, measures and lays out the layout at an exact size,
 * then checks child boxes with assertBox, the callbacks recorded in calls, and quarterTurns.
 * quarterTurns follows the display rotation and the orientations the spec supports, so rotate sets
 * both the configuration and the display rotation before measuring.
 */
package com.tapjoy.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
  private final Context ctx = RuntimeEnvironment.getApplication();
  /**
   * The listener records "close", "split" or the clicked AdButton, in the order they arrive.
   */
  private final List<Object> calls = new ArrayList<>();
  private final AdContentView.Listener listener = new AdContentView.Listener() {
    public void onClose() { calls.add("close"); }
    public void onButtonClick(AdButton button) { calls.add(button); }
    public void onSplitClick() { calls.add("split"); }
  };

  private static AdSpec.Image image(int w, int h) {
    return new AdSpec.Image(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
  }

  /**
   * The landscape design is 480x320 with a 448x290 overlay, and portrait is the same turned.
   * Landscape has one button and portrait two, so clickArea's child count shows which set was
   * built.
   */
  private static AdSpec spec(boolean landscape, boolean portrait) {
    AdSpec spec = new AdSpec();
    spec.closeImage = image(30, 30);
    spec.closeOffset = new Point(5, 4);
    if (landscape) { spec.landscapeBackground = image(480, 320); spec.landscapeOverlay = image(448, 290); }
    if (portrait) { spec.portraitBackground = image(320, 480); spec.portraitOverlay = image(290, 448); }
    spec.landscapeButtons.add(new AdButton(new Rect(10, 20, 110, 70)));
    spec.portraitButtons.add(new AdButton(new Rect(0, 0, 50, 50)));
    spec.portraitButtons.add(new AdButton(new Rect(50, 0, 100, 50)));
    spec.toggle = new ToggleSpec();
    spec.toggle.image = image(52, 26);
    spec.toggle.landscapePosition = new Point(100, 50);
    return spec;
  }

  private AdContentView content;

  /**
   * Replaces content on every call, so content always refers to the last layout measured.
   */
  private ResponsiveAdLayout measure(AdSpec spec, int w, int h) {
    ResponsiveAdLayout layout = new ResponsiveAdLayout(ctx, spec, content = new AdContentView(ctx, spec, listener));
    layout.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
    layout.layout(0, 0, w, h);
    return layout;
  }

  private static void assertBox(View view, int left, int top, int width, int height) {
    assertArrayEquals(new int[] {left, top, width, height},
        new int[] {view.getLeft(), view.getTop(), view.getWidth(), view.getHeight()});
  }

  private void rotate(String qualifiers, int rotation) {
    RuntimeEnvironment.setQualifiers(qualifiers);
    // Rotation 1 and 3 are the display's 90 and 270 degree turns.
    shadowOf(ctx.getSystemService(WindowManager.class).getDefaultDisplay()).setRotation(rotation);
  }

  @Test
  @Config(qualifiers = "land")
  public void landscapeAdIsScaledFromTheDesignAndReportsClicks() {
    AdSpec spec = spec(true, true);
    ResponsiveAdLayout layout = measure(spec, 960, 720);
    assertEquals(0, layout.quarterTurns);
    assertTrue(content.landscape);
    // Scale is min(960/480, 720/320) = min(2, 2.25) = 2, so the 480x320 background becomes
    // 960x640, centred at top (720 - 640) / 2 = 40.
    assertBox(content.backgroundView, 0, 40, 960, 640);
    assertSame(spec.landscapeBackground.bitmap, ((BitmapDrawable) content.backgroundView.getBackground()).getBitmap());
    // The 448x290 overlay doubles to 896x580 and is centred in the background: left (960 - 896) /
    // 2 = 32, top 40 + (640 - 580) / 2 = 70.
    assertBox(content.overlayView, 32, 70, 896, 580);
    View close = content.getChildAt(3);
    // The 30x30 close image doubles to 60x60, and the (5, 4) offset doubles to 10 from the
    // background's right edge and 8 below its top.
    assertBox(close, 960 - 10 - 60, 40 + 8, 60, 60);
    // The toggle sits at its position plus the overlay inset, from the background's top-left.
    SplitImageView toggle = (SplitImageView) content.getChildAt(4);
    // The 52x26 strip holds two 26x26 frames, and one frame scaled by 2 gives the 52x52 box.
    assertBox(toggle, 200 + 32, 40 + 100 + 30, 52, 52);
    assertEquals(1, content.clickArea.getChildCount());
    View button = content.clickArea.getChildAt(0);
    // The button rect (10, 20, 110, 70) doubles to a 200x100 box at (20, 40) inside clickArea.
    assertBox(button, 20, 40, 200, 100);

    close.performClick();
    button.performClick();
    Rect[] drawn = new Rect[1];
    // The Canvas subclass only captures the source rect, which shows which half of the toggle
    // strip is drawn.
    Canvas canvas = new Canvas() {
      @Override public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) { drawn[0] = src; }
    };
    toggle.onDraw(canvas);
    assertEquals(new Rect(0, 0, 26, 26), drawn[0]);
    toggle.performClick();
    toggle.onDraw(canvas);
    // After a click the right-hand frame is drawn.
    assertEquals(new Rect(26, 0, 52, 26), drawn[0]);
    assertEquals(List.of("close", spec.landscapeButtons.get(0), "split"), calls);
  }

  @Test
  public void contentTurnsWhenTheAdDoesNotSupportTheDeviceOrientation() {
    rotate("land", 1);
    ResponsiveAdLayout layout = measure(spec(false, true), 960, 720);
    // A landscape display at rotation 1 with a portrait-only spec gives 3 quarter turns, and
    // rotation 3 gives 1.
    assertEquals(3, layout.quarterTurns);
    assertFalse(content.landscape);
    // Measured sideways: the portrait design fills 720x960 at scale 2.
    assertBox(content.backgroundView, 40, 0, 640, 960);
    assertEquals(2, content.clickArea.getChildCount());
    rotate("land", 3);
    assertEquals(1, measure(spec(false, true), 960, 720).quarterTurns);

    rotate("port", 0);
    // The same rule holds the other way: a portrait display with a landscape-only spec turns 3 at
    // rotation 0 and 1 at rotation 3.
    assertEquals(3, measure(spec(true, false), 720, 960).quarterTurns);
    assertTrue(content.landscape);
    rotate("port", 3);
    assertEquals(1, measure(spec(true, false), 720, 960).quarterTurns);

    // Both supported: the device is followed, and a change of orientation rebuilds the buttons.
    layout = measure(spec(true, true), 720, 960);
    assertEquals(0, layout.quarterTurns);
    // Two buttons show that the portrait set was built for the portrait display.
    assertEquals(2, content.clickArea.getChildCount());
    rotate("land", 0);
    // Only measure is called again on the same layout, and that alone is enough to switch to the
    // landscape button set.
    layout.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
    assertTrue(content.landscape);
    assertEquals(1, content.clickArea.getChildCount());
  }
}
