/*
 * Deferred warning call: when the HandlerLogger's dispatcher runs it, the message goes to the
 * wrapped delegate.
 */
package com.tapjoy.gcm;

final class ForwardWarningTask implements Runnable {
  final HandlerLogger owner;
  final String message;

  ForwardWarningTask(HandlerLogger owner, String message) {
    this.owner = owner;
    this.message = message;
  }

  @Override
  public final void run() {
    owner.delegate.warning(message);
  }
}
