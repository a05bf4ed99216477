// Stand-in for AppLovin's SDK entry (obfuscated as com.applovin.b.n): b(context) starts the one SDK instance.
package com.applovin.b;

import android.content.Context;

public class n {
    private static n instance;
    final Context context;

    private n(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized n b(Context context) {
        if (instance == null) {
            instance = new n(context);
        }
        return instance;
    }
}
