// Stand-in for the ad SDK's animated image view (com.tapjoy), whose source and frame decoder are
// not part of this project: it plays a list of already decoded frames.
package com.tapjoy.gcm;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.List;

class AnimatedImageView extends ImageView implements Runnable
{
  private List<Bitmap> frames = new ArrayList<>();
  private long frameMillis = 100;
  private int index = 0;
  boolean running = false;

  AnimatedImageView(Context context)
  {
    super(context);
  }

  /** Takes the frames to play in a loop and shows the first; options may be null. */
  void setAnimation(Options options, List<Bitmap> animation)
  {
    stop();
    frames = new ArrayList<>(animation);
    frameMillis = options != null ? options.frameMillis : 100;
    index = 0;
    setImageBitmap(frames.isEmpty() ? null : frames.get(0));
  }

  void start()
  {
    if (running || frames.isEmpty())
      return;
    running = true;
    postDelayed(this, frameMillis);
  }

  void stop()
  {
    running = false;
    removeCallbacks(this);
  }

  /** Stops and lets go of the frames; the bitmaps stay with their owner. */
  void release()
  {
    stop();
    frames = new ArrayList<>();
    setImageDrawable(null);
  }

  @Override
  public void run()
  {
    if (!running)
      return;
    index = (index + 1) % frames.size();
    setImageBitmap(frames.get(index));
    postDelayed(this, frameMillis);
  }

  static class Options
  {
    long frameMillis = 100;
  }
}
