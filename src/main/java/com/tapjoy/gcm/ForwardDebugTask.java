/*
 * Deferred debug call: when the HandlerLogger's dispatcher runs it, the message goes to the
 * wrapped delegate.
 */
package com.tapjoy.gcm;

final class ForwardDebugTask implements Runnable {
  final HandlerLogger owner;
  final String message;

  ForwardDebugTask(HandlerLogger owner, String message) {
    this.owner = owner;
    this.message = message;
  }

  @Override
  public final void run() {
    owner.delegate.debug(message);
  }
}
