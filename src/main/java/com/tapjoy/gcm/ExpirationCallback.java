/*
 * Handles the reply to a registration-id upload. On success it marks the id as known to the
 * server, but only if the stored registration id still equals the one that was sent; a failure
 * changes nothing.
 */
package com.tapjoy.gcm;

final class ExpirationCallback implements RequestListener {
  final SessionHolder owner;
  final String registrationId;

  ExpirationCallback(SessionHolder owner, String registrationId) {
    this.owner = owner;
    this.registrationId = registrationId;
  }

  @Override
  public final void onSuccess(ApiRequest request, Object value) {
    GcmRegistrar registrar = GcmRegistrar.getInstance(owner.context);
    // The condition is constant false, so the stored expiry is always 0, which
    // GcmRegistrar.register treats as never lapsing.
    long expirationTime = (0L != 0L) ? System.currentTimeMillis() + 0L : 0L;
    // Only mark the registration as known to the server if it is still the current one
    if (!this.registrationId.equals(registrar.store.getRegistrationId(registrar.context))) {
      return;
    }
    registrar.store.markOnServer(registrar.context);
    registrar.store.setOnServerExpirationTime(registrar.context, expirationTime);
  }

  @Override
  public final void onFailure(ApiRequest request) {
  }
}
