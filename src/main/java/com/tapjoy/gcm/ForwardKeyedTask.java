/*
 * Deferred keyed log call: when the HandlerLogger's dispatcher runs it, the key and callback go
 * unchanged to the wrapped delegate.
 */
package com.tapjoy.gcm;

final class ForwardKeyedTask implements Runnable {
  final HandlerLogger owner;
  final String key;
  final LogCallback callback;

  ForwardKeyedTask(HandlerLogger owner, String key, LogCallback callback) {
    this.owner = owner;
    this.key = key;
    this.callback = callback;
  }

  @Override
  public final void run() {
    owner.delegate.log(key, callback);
  }
}
