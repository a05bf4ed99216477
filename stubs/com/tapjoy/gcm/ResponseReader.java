// Stands in for the ad SDK's JSON reply reader (over android.util.JsonReader).
package com.tapjoy.gcm;

import android.util.JsonReader;

import java.io.IOException;
import java.io.Reader;

final class ResponseReader {
    private final JsonReader reader;

    ResponseReader(Reader in) {
        reader = new JsonReader(in);
    }

    void skipValue() throws IOException {
        reader.skipValue();
    }
}
