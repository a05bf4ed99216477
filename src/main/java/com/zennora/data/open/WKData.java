/*
 * Static entry point for analytics calls. Page start, page end and event calls are validated and
 * timestamped at the moment of the call. They are then wrapped in tasks that TaskRunner runs later
 * against the shared EventManager. init takes the application context and settings from WKCommon,
 * applies any debug level set before it ran, and turns on high privacy when the overseas flag is
 * set. An app device id is stored trimmed in SdkConfig.id3.
 */
package com.zennora.data.open;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zennora.openapi.common.WKCommon;
import com.zennora.openapi.common.wkid.WKID;

import java.util.Map;

public class WKData {
	private static Context appContext;
	/**
	 * Single instance used by every queued task and returned by getEventManager.
	 */
	static EventManager eventManager = new EventManager();
	/**
	 * Debug level kept while appContext is null and applied by init.
	 */
	private static int pendingDebugMode = 0;

	/**
	 * appContext is null until this runs, so setDebugMode can only defer its level before then.
	 */
	private static synchronized void init() {
		WKCommon wkCommon = WKCommon.getInstance();
		appContext = wkCommon.getApplication().getApplicationContext();
		SdkConfig.setDebugLevel(pendingDebugMode, appContext);
		SdkConfig.isOverSea = wkCommon.isOverSea();
		if (wkCommon.isOverSea()) {
			WKDataConfig.setHighPrivacy(true);
		}
		eventManager.init(wkCommon.getApplication());
	}

	private static void recordEvent(boolean isUserEvent, String funId,
			Map<String, String> params, long val) {
		if (TextUtils.isEmpty(funId)) {
			Log.w("WKData", "onEvent funId is null");
			return;
		}
		// The time is taken on the caller's thread, so a queued event keeps the moment of the call
		// rather than when the task runs.
		long timestamp = System.currentTimeMillis();
		TaskRunner.execute(new EventTask(isUserEvent, funId, params,
				timestamp, val));
	}

	public static void setDebugMode(boolean debug) {
		if (debug) {
			applyDebugMode(1, appContext);
		} else {
			applyDebugMode(0, appContext);
		}
	}

	/**
	 * Before init the mode is only stored, and repeated calls overwrite it, so only the last one
	 * counts; after init it is applied at once.
	 */
	private static void applyDebugMode(int mode, Context context) {
		if (context == null) {
			pendingDebugMode = mode;
		} else {
			SdkConfig.setDebugLevel(mode, context);
		}
	}

	static EventManager getEventManager() {
		return eventManager;
	}

	public static void onPageStart(String pageId) {
		if (TextUtils.isEmpty(pageId)) {
			Logger.w("WKData", "onPageStart page is null");
			return;
		}
		long timestamp = System.currentTimeMillis();
		TaskRunner.execute(new PageStartTask(pageId, timestamp));
	}

	public static void onPageEnd(String pageId) {
		if (TextUtils.isEmpty(pageId)) {
			Log.w("WKData", "onPageEnd page is null");
			return;
		}
		long timestamp = System.currentTimeMillis();
		TaskRunner.execute(new PageEndTask(pageId, timestamp));
	}

	public static void onEvent(String funId) {
		onEvent(funId, null);
	}

	public static void onEvent(String funId, Map<String, String> params) {
		// -1 is the value passed when the caller gives none.
		onEvent(funId, params, -1L);
	}

	public static void onEvent(String funId, Map<String, String> params, long val) {
		recordEvent(true, funId, params, val);
	}

	static void recordSystemEvent(String funId, Map<String, String> params) {
		// System events differ from user events only by the false flag passed on to EventManager.
		recordEvent(false, funId, params, -1L);
	}

	/**
	 * Empty input clears the id; a value that trims to empty, such as "  ", leaves the previous id
	 * unchanged.
	 */
	public static void setAppDeviceId(String appDeviceId) {
		if (TextUtils.isEmpty(appDeviceId)) {
			SdkConfig.id3 = null;
		} else {
			if (!TextUtils.isEmpty(appDeviceId)) {
				String trimmed = appDeviceId.trim();
				if (!TextUtils.isEmpty(trimmed)) {
					SdkConfig.id3 = trimmed;
					return;
				}
			}
		}
	}

	public static String getSDKVersion() {return "3.1.0";}

	/**
	 * Returns null for a null context instead of calling WKID.
	 */
	public static String getSDKDeviceId(Context context) {
		if (context == null) {
			Logger.print("WKData", "getSDKDeviceId context is null");
			return null;
		} else {
			return WKID.getInstance().get(context);
		}
	}

	/**
	 * Deferred onEvent that carries the caller's original timestamp. The map is stored as given,
	 * not copied.
	 */
	static final class EventTask extends Task {
		final boolean isUserEvent;
		final String eventName;
		final Map properties;
		final long timestamp;
		final long duration;
		EventTask(final boolean isUserEvent, final String eventName, final Map properties, final long timestamp, final long duration) {
			super();
			this.isUserEvent = isUserEvent;
			this.eventName = eventName;
			this.properties = properties;
			this.timestamp = timestamp;
			this.duration = duration;
		}

		@Override
		public final void perform() {
			WKData.eventManager.onEvent(this.isUserEvent, this.eventName, this.properties, this.timestamp, this.duration);
		}
	}

	/**
	 * Carries the page name and call-time timestamp to trackPage when the task runs; PageEndTask
	 * does the same for trackPageEnd.
	 */
	static final class PageStartTask extends Task {
		final String pageName;
		final long timestamp;
		PageStartTask(final String pageName, final long timestamp) {
			super();
			this.pageName = pageName;
			this.timestamp = timestamp;
		}

		@Override
		public final void perform() {
			WKData.getEventManager().trackPage(this.pageName, this.timestamp);
		}
	}

	static final class PageEndTask extends Task {
		final String pageName;
		final long timestamp;
		PageEndTask(final String pageName, final long timestamp) {
			super();
			this.pageName = pageName;
			this.timestamp = timestamp;
		}

		@Override
		public final void perform() {
			WKData.getEventManager().trackPageEnd(this.pageName, this.timestamp);
		}
	}
}
