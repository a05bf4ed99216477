package com.tapjoy.gcm;

import android.os.SystemClock;

public abstract class TimedWait
  implements Runnable
{
  /**
   * Waits give up after 300 ms of elapsed realtime, which keeps counting during deep sleep.
   */
  private final long timeoutMs = 300L;

  public abstract boolean isDone();

  // Polls isDone() until it returns true, the timeout elapses or the thread is interrupted.
  @Override
  public void run()
  {
    long deadline = SystemClock.elapsedRealtime() + this.timeoutMs;
    while (!isDone() && deadline - SystemClock.elapsedRealtime() > 0L)
    {
      try
      {
        Thread.sleep(0L);
      }
      catch (InterruptedException interrupted)
      {
        break;
      }
    }
  }
}
