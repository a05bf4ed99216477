/*
 * Maps trigger names to ReportCallbacks and fires them, queuing one TaskRunner task per callback.
 * Each task gets the name and its index in TRIGGERS. init runs once per process: it stores the
 * application context, hooks ActivityMonitor and a receiver for screen, unlock and connectivity
 * broadcasts, then fires PROCESS_START and schedules START_DELAY_3_SECONDS. trigger() counts its
 * calls to fire MAX_COUNT and MAX_DELAY. Nothing fires before init has set the context.
 */
package com.zennora.data.open;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fires the named trigger moments to the callbacks registered for them: PROCESS_START at init,
 * START_DELAY_3_SECONDS 3 s later, the screen, user-present and network broadcasts, the activity
 * lifecycle (through ActivityMonitor), and MAX_COUNT / MAX_DELAY from trigger().
 */
class TriggerManager {
	static final List<String> TRIGGERS = Arrays.asList("PROCESS_START", "START_DELAY_3_SECONDS",
			"SCREEN_ON", "SCREEN_ON_3_SECONDS", "SCREEN_OFF", "USER_PRESENT", "NETWORK_CONNECT",
			"APP_BACKGROUND", "ACTIVITY_DESTROY", "MAX_COUNT", "MAX_DELAY");

	static TriggerManager instance;

	/**
	 * Trigger name to its callbacks; copy-on-write lists let fire iterate while register adds.
	 */
	private final Map<String, List<ReportCallback>> callbacks = new ConcurrentHashMap<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private int count;
	private long lastDelayFire;

	static synchronized TriggerManager getInstance() {
		if (instance == null) {
			instance = new TriggerManager();
		}
		return instance;
	}

	void register(ReportCallback callback, String... triggers) {
		for (String trigger : triggers) {
			// A callback registered twice for one trigger is added twice and runs twice per fire.
			callbacks.computeIfAbsent(trigger, k -> new CopyOnWriteArrayList<>()).add(callback);
		}
	}

	void fire(final String trigger) {
		List<ReportCallback> list = callbacks.get(trigger);
		// Names with no callbacks, and any fire before init, are dropped rather than queued.
		if (list == null || context == null) {
			return;
		}
		Logger.debug("trigger %s", trigger);
		for (final ReportCallback callback : list) {
			// The index is the name's position in TRIGGERS, so MAX_COUNT gives 9; a name not in
			// the list gives -1.
			TaskRunner.execute(() -> callback.onReport(context, trigger, TRIGGERS.indexOf(trigger)));
		}
	}

	private void fireLater(final String trigger) {
		handler.postDelayed(() -> fire(trigger), 3000);
	}

	synchronized void init(Application application) {
		// A second init is ignored, so the receiver is registered and PROCESS_START fired at most
		// once.
		if (context != null) {
			return;
		}
		context = application.getApplicationContext();
		// Starts the MAX_DELAY clock at init, so the first MAX_DELAY comes maxDelayMs after init
		// at the earliest.
		lastDelayFire = System.currentTimeMillis();
		ActivityMonitor.getInstance().init(application);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_ON.equals(action)) {
					fire("SCREEN_ON");
					fireLater("SCREEN_ON_3_SECONDS");
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					fire("SCREEN_OFF");
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
					fire("USER_PRESENT");
				} else if (NetworkUtil.isNetworkConnected(ctx)) {
					fire("NETWORK_CONNECT");
				}
			}
		}, filter);
		fire("PROCESS_START");
		fireLater("START_DELAY_3_SECONDS");
	}

	/**
	 * Called after each recorded event and page end: fires MAX_COUNT every maxCount calls and
	 * MAX_DELAY when maxDelayMs have passed since the last one.
	 */
	void trigger() {
		ConfigManager config = ConfigManager.getInstance();
		boolean maxCount;
		boolean maxDelay = false;
		synchronized (this) {
			// With maxCount 50, the 50th call fires MAX_COUNT and resets count, so the next one
			// fires on the 100th call. A maxCount of 0 or less fires on every call.
			maxCount = ++count >= config.maxCount;
			if (maxCount) {
				count = 0;
			}
			long now = System.currentTimeMillis();
			if (now - lastDelayFire >= config.maxDelayMs) {
				lastDelayFire = now;
				maxDelay = true;
			}
		}
		if (maxCount) {
			fire("MAX_COUNT");
		}
		if (maxDelay) {
			fire("MAX_DELAY");
		}
	}
}
