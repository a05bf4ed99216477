// Stands in for the ad SDK's task dispatcher (not com.tapjoy.ConnectRequest): it runs each posted
// task on the thread it stands for.
package com.tapjoy.gcm;

public interface ConnectRequest {
  void post(Runnable task);
}
