/*
 * Shared do-nothing logger that HandlerLogger.wrap returns for a null sink. Every override
 * discards its call, so the null delegate and dispatcher left by the byte constructor are never
 * used.
 */
package com.tapjoy.gcm;

final class NoOpLogger extends HandlerLogger {
  NoOpLogger() {
    super((byte) 0);
  }

  @Override
  public final void verbose(String message) {
  }

  @Override
  public final void debug(String message) {
  }

  @Override
  public final void info(String message) {
  }

  @Override
  public final void warning(String message) {
  }

  @Override
  public final void log(String key, LogCallback callback) {
  }

  @Override
  public final void log(String key, String value, LogCallback callback) {
  }
}
