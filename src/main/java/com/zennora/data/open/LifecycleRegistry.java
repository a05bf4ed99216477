/*
 * Times each activity visit from resume to pause and reports it to the listeners added through
 * addListener. register must run with the Application; later calls are ignored. Start times are
 * kept by identity hash between the two callbacks, and both collections are concurrent, so
 * listeners can be added while callbacks run.
 */
package com.zennora.data.open;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns activity resume and pause into page start and page end for its listeners. The page is the
 * activity's class name and pageHash the activity's identity hash.
 */
class LifecycleRegistry implements Application.ActivityLifecycleCallbacks {
	static LifecycleRegistry instance;

	/**
	 * Copy-on-write, so a listener added during a callback is not seen by the loop already
	 * running.
	 */
	private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
	private final Map<Integer, Long> startTimes = new ConcurrentHashMap<>();
	private Application application;

	static synchronized LifecycleRegistry getInstance() {
		if (instance == null) {
			instance = new LifecycleRegistry();
		}
		return instance;
	}

	static synchronized void register(Application app) {
		LifecycleRegistry registry = getInstance();
		if (registry.application == null) {
			registry.application = app;
			app.registerActivityLifecycleCallbacks(registry);
		}
	}

	void addListener(EventListener listener) {
		listeners.add(listener);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		int pageHash = System.identityHashCode(activity);
		long now = System.currentTimeMillis();
		// A second resume without a pause in between replaces the start time, so the later time is
		// used.
		startTimes.put(pageHash, now);
		for (EventListener listener : listeners) {
			listener.onPageStart(activity.getClass().getName(), pageHash, now);
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		int pageHash = System.identityHashCode(activity);
		Long start = startTimes.remove(pageHash);
		// A pause with no recorded start, for example for an activity resumed before register,
		// ends no page.
		if (start == null) {
			return;
		}
		long now = System.currentTimeMillis();
		for (EventListener listener : listeners) {
			listener.onPageEnd(activity.getClass().getName(), pageHash, start, now, now - start);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
