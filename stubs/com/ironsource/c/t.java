// Stand-in for ironSource's mediation singleton (obfuscated as com.ironsource.c.t, with the decompiler's field
// names): a logger e, and ad managers b_3/c_3/d_3 that stay null because nothing starts ironSource here.
package com.ironsource.c;

import android.app.Activity;

import com.ironsource.c.d.c;

public class t {
    private static final t instance = new t();
    public final c e = new c();
    public m b_3, c_3;
    public f_2 d_3;
    public Activity i_2;

    public static t a() {
        return instance;
    }
}
