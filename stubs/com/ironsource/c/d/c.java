// Stand-in for ironSource's logger (obfuscated as com.ironsource.c.d.c) with its tag enum a: keeps the lines.
package com.ironsource.c.d;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class c {
    public enum a { API }

    public final List<String> lines = new CopyOnWriteArrayList<>();

    public void a(a tag, String message, int level) {
        lines.add(tag + " " + message + " " + level);
    }

    public void a(a tag, String message, Throwable error) {
        lines.add(tag + " " + message + " " + error);
    }
}
