/*
 * Deferred keyed log call with a value: when the HandlerLogger's dispatcher runs it, the key,
 * value and callback go unchanged to the wrapped delegate.
 */
package com.tapjoy.gcm;

final class ForwardKeyedValueTask implements Runnable {
  final HandlerLogger owner;
  final String key;
  final String value;
  final LogCallback callback;

  ForwardKeyedValueTask(HandlerLogger owner, String key, String value, LogCallback callback) {
    this.owner = owner;
    this.key = key;
    this.value = value;
    this.callback = callback;
  }

  @Override
  public final void run() {
    owner.delegate.log(key, value, callback);
  }
}
