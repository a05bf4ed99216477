package com.tapjoy;

import android.content.Context;

import com.tapjoy.gcm.TapjoyCore;

import java.util.Hashtable;

/**
 * Static entry points that delegate to the shared {@link TapjoyCore} instance.
 */
public final class TapjoyFacade {

  /**
   * Common request
   *
   * @param context  The context passed to the core.
   * @param event    The event name.
   * @param params   Key/value parameters of the request.
   * @param listener The request callback.
   */
  public synchronized static boolean dispatchRequest(final Context context,
                                                     final String event,
                                                     final Hashtable params,
                                                     final ConnectListener listener) {
    // The whole method is synchronized on the class, so concurrent dispatches run one at a time;
    // fetchResult below takes no lock.
    return TapjoyCore.getInstance().dispatchRequest(context, event, params, listener);
  }

  /**
   * Delegates straight to the shared core without the class lock.
   */
  public static ConnectResult fetchResult(final String method, final ConnectRequest request) {
    return TapjoyCore.getInstance().fetchResult(method, request);
  }
}
