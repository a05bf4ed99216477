/*
 * Counts activity starts minus stops from the Application's lifecycle callbacks and remembers the
 * class name of the last started activity, which ActivityStateSource and AppStateSource report.
 * Nothing is counted until init registers the callbacks.
 */
package com.zennora.data.open;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks the started activities: foreground state and the top activity. Fires APP_BACKGROUND
 * when the last started activity stops and ACTIVITY_DESTROY when one is destroyed.
 */
class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
	static ActivityMonitor instance;

	private Application application;
	private int started;
	private volatile String topActivity = "";

	static synchronized ActivityMonitor getInstance() {
		if (instance == null) {
			instance = new ActivityMonitor();
		}
		return instance;
	}

	synchronized void init(Application app) {
		// A second init is ignored, so each start and stop is counted only once.
		if (application == null) {
			application = app;
			app.registerActivityLifecycleCallbacks(this);
		}
	}

	boolean isForeground() {
		return started > 0;
	}

	String getTopActivity() {
		return topActivity;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		started++;
		topActivity = activity.getClass().getName();
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// The started > 0 check keeps the count at 0 when a stop arrives for an activity that
		// started before init, and nothing fires for that stop.
		if (started > 0 && --started == 0) {
			TriggerManager.getInstance().fire("APP_BACKGROUND");
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		TriggerManager.getInstance().fire("ACTIVITY_DESTROY");
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
	}
}
