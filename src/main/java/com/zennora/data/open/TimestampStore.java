/*
 * Singleton that keeps two pairs of long timestamps in a private preferences file: offsets under
 * "__o"/"__ob" and records under "__a"/"__ab". Missing values are read as -1. The async writes
 * share one executor thread, so they apply in the order they are submitted.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class TimestampStore {

    private static TimestampStore instance;
    private SharedPreferences prefs;
    private Context context;

    /**
     * With zero core threads, one maximum thread and an unbounded queue, tasks run one at a time
     * on a single thread. That thread exits after 60 seconds idle.
     */
    private static ExecutorService executor = new ThreadPoolExecutor(
            0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue());

    /**
     * Only the Context from the first call is kept; later ones are ignored.
     */
    static TimestampStore getInstance(Context context) {
        if (instance == null) {
            synchronized (TimestampStore.class) {
                if (instance == null) {
                    instance = new TimestampStore(context);
                }
            }
        }
        return instance;
    }

    private TimestampStore(Context context) {
        this.context = context;
    }

    /**
     * The preferences are loaded lazily, on first use.
     */
    final SharedPreferences getPrefs() {
        if (prefs == null) {
            synchronized (TimestampStore.class) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences(
                            "__wk_agent___l",
                            Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    void saveOffsetsAsync(final long deviceTs, final long serviceTs) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences.Editor edit = getPrefs().edit();
                    edit.putLong("__ob", serviceTs);
                    edit.putLong("__o", deviceTs);
                    // commit blocks only the executor thread.
                    edit.commit();
                } catch (Throwable ignored) {
                }
            }
        });
    }

    Pair<Long, Long> getOffsets() {
        long deviceTs = getPrefs().getLong("__o", -1);
        long serviceTs = getPrefs().getLong("__ob", -1);
        return Pair.create(deviceTs, serviceTs);
    }

    void saveRecordsAsync(final long deviceTs, final long serviceTs) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                saveRecords(deviceTs, serviceTs);
            }
        });
    }

    /**
     * Synchronous version that runs on the caller's thread and bypasses the executor queue.
     */
    void saveRecords(long deviceTs, long serviceTs) {
        try {
            SharedPreferences.Editor edit = getPrefs().edit();
            edit.putLong("__a", deviceTs);
            edit.putLong("__ab", serviceTs);
            edit.commit();
        } catch (Throwable ignored) {
        }
    }

    Pair<Long, Long> getRecords() {
        long deviceTs = getPrefs().getLong("__a", -1);
        long serviceTs = getPrefs().getLong("__ab", -1);
        return Pair.create(deviceTs, serviceTs);
    }

    /**
     * apply writes in the background and does not go through the executor, so it is not ordered
     * with pending async saves.
     */
    void clearAll() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Checks only the device-side values of both pairs, each of which is -1 when unset.
     */
    boolean hasValidTimestamps() {
        return getRecords().first != -1 && getOffsets().first != -1;
    }

}
