// Stands in for the ad SDK's background worker: one daemon thread, without a Looper, that runs the
// tasks posted to its executor in order.
package com.tapjoy.gcm;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

final class BackgroundThread {
  private static final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
  private static final Thread worker = new Thread(BackgroundThread::loop, "tapjoy-background");
  static final ConnectRequest executor = tasks::add;

  static {
    worker.setDaemon(true);
    worker.start();
  }

  private BackgroundThread() {
  }

  static Thread thread() {
    return worker;
  }

  private static void loop() {
    try {
      while (true) {
        tasks.take().run();
      }
    } catch (InterruptedException stopped) {
      // the worker ends
    }
  }
}
