/*
 * A singleton that computes the start time once and caches it; a cached value of zero means it has
 * not been computed yet.
 */
package com.zennora.data.open;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

/**
 * Wall-clock time of the process start (before API 24: of the first call).
 */
class AppTimes {
	private static final AppTimes INSTANCE = new AppTimes();
	private long startTime;

	static AppTimes getInstance() {
		return INSTANCE;
	}

	synchronized long getStartTime(Context context) {
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// Subtracts the uptime since the process started. For example, now at 1,000,000 ms
				// with elapsedRealtime 500,000 and a process start of 480,000 gives 980,000.
				startTime -= SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
			}
		}
		return startTime;
	}
}
