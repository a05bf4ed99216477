/*
 * Supplies the buffers FrameDecoder asks for by allocating a new array or bitmap on each call,
 * with no pooling or reuse.
 */
package com.tapjoy.gcm;

import android.graphics.Bitmap;

import javax.annotation.Nonnull;

final class BitmapAllocator
  implements FrameDecoder.BufferProvider
{
  @Override
  public final byte[] obtainByteArray(int size) {
    return new byte[size];
  }

  @Override
  @Nonnull
  public final Bitmap obtainBitmap(int width, int height, Bitmap.Config config)
  {
    return Bitmap.createBitmap(width, height, config);
  }

  @Override
  public final int[] obtainIntArray(int size) {
    return new int[size];
  }
}
