// Stand-in for an ironSource ad-unit manager (obfuscated): pause a() and resume a(activity).
package com.ironsource.c;

import android.app.Activity;

public class m {
    boolean paused;

    public void a() {
        paused = true;
    }

    public void a(Activity activity) {
        paused = false;
    }
}
