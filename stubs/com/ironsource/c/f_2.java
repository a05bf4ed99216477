// Stand-in for an ironSource component (obfuscated as f_2): pause b(), the listener list a_4 (also a lock)
// and the resumed flag b.
package com.ironsource.c;

import java.util.ArrayList;
import java.util.List;

public class f_2 {
    public final List<Object> a_4 = new ArrayList<>();
    public boolean b;

    public void b() {
        b = false;
    }
}
