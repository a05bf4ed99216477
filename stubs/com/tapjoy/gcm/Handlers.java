// Stands in for the ad SDK's handler helpers: the shared main-thread Handler and a dispatcher that
// posts to a given Handler.
package com.tapjoy.gcm;

import android.os.Handler;
import android.os.Looper;

final class Handlers {
  private static final Handler main = new Handler(Looper.getMainLooper());

  private Handlers() {
  }

  static Handler mainHandler() {
    return main;
  }

  static ConnectRequest executorFor(Handler handler) {
    return handler::post;
  }
}
