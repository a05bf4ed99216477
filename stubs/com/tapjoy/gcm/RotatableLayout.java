// Stand-in for the ad SDK's turning layout (com.tapjoy), whose source is not part of this project.
package com.tapjoy.gcm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children are measured, laid out and drawn turned clockwise by quarterTurns x
 * 90 degrees; touches are turned back before they reach the children.
 */
public class RotatableLayout extends FrameLayout
{
  protected int quarterTurns = 0;
  private final Matrix matrix = new Matrix();
  private final Matrix inverse = new Matrix();

  public RotatableLayout(Context context)
  {
    super(context);
  }

  private boolean sideways()
  {
    return (quarterTurns & 1) != 0;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    if (!sideways())
    {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    super.onMeasure(heightMeasureSpec, widthMeasureSpec);
    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    int width = right - left;
    int height = bottom - top;
    int turns = quarterTurns & 3;
    if (sideways())
      super.onLayout(changed, 0, 0, height, width);
    else
      super.onLayout(changed, 0, 0, width, height);
    // Maps the children's box onto the view: turn about the origin, then move back in view.
    matrix.setRotate(90 * turns);
    matrix.postTranslate(turns == 1 || turns == 2 ? width : 0, turns >= 2 ? height : 0);
    matrix.invert(inverse);
  }

  @Override
  protected void dispatchDraw(Canvas canvas)
  {
    canvas.save();
    canvas.concat(matrix);
    super.dispatchDraw(canvas);
    canvas.restore();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    MotionEvent turned = MotionEvent.obtain(event);
    turned.transform(inverse);
    boolean handled = super.dispatchTouchEvent(turned);
    turned.recycle();
    return handled;
  }
}
