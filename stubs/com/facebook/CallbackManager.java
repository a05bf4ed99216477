// Stand-in for Facebook's login CallbackManager (its result method obfuscated as a): no login screen here, so
// every result it gets is kept and left unhandled.
package com.facebook;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallbackManager {
    public final List<String> results = new CopyOnWriteArrayList<>();

    public boolean a(int requestCode, int resultCode, Intent data) {
        results.add(requestCode + " " + resultCode);
        return false;
    }
}
