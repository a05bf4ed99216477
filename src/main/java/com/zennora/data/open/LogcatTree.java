/*
 * A Logger tree that writes to Logcat. It drops VERBOSE and DEBUG messages, sends ASSERT through
 * Log.wtf, and splits long messages at line breaks and into 4000-character pieces.
 */
package com.zennora.data.open;

import android.text.TextUtils;
import android.util.Log;

public class LogcatTree extends Logger.LogTree {
    private final String tag;

    public LogcatTree() {
        this(null);
    }

    public LogcatTree(String tag) {
        this.tag = tag;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // VERBOSE and DEBUG are at or below Log.DEBUG, so only INFO and higher are printed.
        if (priority <= Log.DEBUG) {
            return;
        }

        // Messages under the 4000-character limit go out in one call.
        if (message.length() < 4000) {
            if (priority == Log.ASSERT) {
                Log.wtf(tag, message);
            } else {
                Log.println(priority, tag, message);
            }
            return;
        }

        // Split by line, then ensure each line can fit into Log's maximum length.
        for (int i = 0, length = message.length(); i < length; i++) {
            int newline = message.indexOf('\n', i);
            newline = newline != -1 ? newline : length;
            do {
                int end = Math.min(newline, i + 4000);
                String part = message.substring(i, end);
                if (priority == Log.ASSERT) {
                    Log.wtf(tag, part);
                } else {
                    Log.println(priority, tag, part);
                }
                i = end;
            } while (i < newline);
        }
    }

    @Override
    public String getTag() {
        // Falls back to the parent's tag when none was given; log itself prints the tag it is
        // passed.
        return !TextUtils.isEmpty(tag) ? tag : super.getTag();
    }
}
