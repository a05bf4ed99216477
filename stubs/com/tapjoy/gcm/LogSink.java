// Stands in for the ad SDK's log sink interface: the six calls HandlerLogger forwards.
package com.tapjoy.gcm;

public interface LogSink {
  void verbose(String message);

  void debug(String message);

  void info(String message);

  void warning(String message);

  void log(String key, LogCallback callback);

  void log(String key, String value, LogCallback callback);
}
