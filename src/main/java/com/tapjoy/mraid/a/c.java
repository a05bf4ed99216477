/*
 * Declares two no-argument callbacks, a and b, for implementers to supply.
 */
package com.tapjoy.mraid.a;

public abstract interface c {

    public abstract void a();

    public abstract void b();
}
