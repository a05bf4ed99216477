// Stands in for the ad SDK's animated-image frame decoder; only the buffer-provider contract it
// asks for its byte, int and bitmap buffers, which BitmapAllocator implements.
package com.tapjoy.gcm;

import android.graphics.Bitmap;

public final class FrameDecoder {
  private FrameDecoder() {
  }

  public interface BufferProvider {
    byte[] obtainByteArray(int size);

    int[] obtainIntArray(int size);

    Bitmap obtainBitmap(int width, int height, Bitmap.Config config);
  }
}
