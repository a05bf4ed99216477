/*
 * Wraps a LogSink so that each logging call is posted as a small Runnable and replayed on the
 * delegate on a thread chosen once, at construction. If the constructing thread has a looper, that
 * looper is used, with the shared main handler for the main looper. Otherwise the background
 * thread's executor is used when constructed there, and the main handler in every other case. wrap
 * hands out the shared NO_OP for a null sink.
 */
package com.tapjoy.gcm;

import android.os.Handler;
import android.os.Looper;

public class HandlerLogger implements LogSink {
  /**
   * Built through the byte constructor with a null delegate and dispatcher; this works only
   * because NoOpLogger overrides all six logging methods.
   */
  private static final HandlerLogger NO_OP = new NoOpLogger();
  final LogSink delegate;
  private final ConnectRequest dispatcher;

  /**
   * Lets the NoOpLogger subclass reach the private no-argument constructor; the byte value is
   * ignored.
   */
  HandlerLogger(byte unused) {
    this();
  }

  public static HandlerLogger wrap(LogSink logger) {
    if (!(logger instanceof HandlerLogger)) {
      return logger != null ? new HandlerLogger(logger) : NO_OP;
    }
    // Wrapping an existing HandlerLogger is refused with IllegalArgumentException rather than
    // nesting dispatchers.
    throw new IllegalArgumentException();
  }

  private HandlerLogger() {
    delegate = null;
    dispatcher = null;
  }

  private HandlerLogger(LogSink delegate) {
    this.delegate = delegate;
    // Deliver calls on the caller's looper when there is one
    Handler handler = null;
    Looper looper = Looper.myLooper();
    if (looper != null) {
      Checks.notNull(looper);
      if (looper == Looper.getMainLooper()) {
        handler = Handlers.mainHandler();
      } else {
        handler = new Handler(looper);
      }
    }
    if (handler != null) {
      dispatcher = Handlers.executorFor(handler);
    } else {
      // Without a looper, a logger built on the background thread stays there instead of bouncing
      // calls to the main thread.
      if (Thread.currentThread() == BackgroundThread.thread()) {
        dispatcher = BackgroundThread.executor;
      } else {
        dispatcher = Handlers.executorFor(Handlers.mainHandler());
      }
    }
  }

  @Override
  public void verbose(String message) {
    dispatcher.post(new ForwardVerboseTask(this, message));
  }

  @Override
  public void debug(String message) {
    dispatcher.post(new ForwardDebugTask(this, message));
  }

  @Override
  public void info(String message) {
    dispatcher.post(new ForwardInfoTask(this, message));
  }

  @Override
  public void warning(String message) {
    dispatcher.post(new ForwardWarningTask(this, message));
  }

  @Override
  public void log(String key, LogCallback callback) {
    dispatcher.post(new ForwardKeyedTask(this, key, callback));
  }

  @Override
  public void log(String key, String value, LogCallback callback) {
    dispatcher.post(new ForwardKeyedValueTask(this, key, value, callback));
  }
}
