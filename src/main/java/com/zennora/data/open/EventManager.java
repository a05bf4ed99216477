/*
 * Records analytics events and page views, either locally in the main process or by forwarding
 * them from other processes. init must run first: in the main process it wires state, screen,
 * connectivity, activity and package sources into the TriggerManager and attaches a PageListener,
 * and until it succeeds every other entry point logs an error and returns. Lifecycle page
 * callbacks hop onto TaskRunner and become $auto_page_s and $auto_page_e events. trackPage and
 * trackPageEnd emit pages and pagee events. All events pass through onEvent to recordEvent, which
 * adds common parameters and the session key, hands the event to EventReporter, then asks the
 * TriggerManager to check its triggers.
 */
package com.zennora.data.open;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

class EventManager {

	/**
	 * Set true after full main-process setup, or in a non-main process only when the multiprocess
	 * service is declared; without that service it stays false, so later calls there only log
	 * errors.
	 */
	private boolean initialized = false;
	private TriggerManager triggerManager;
	/**
	 * Created eagerly but only usable after init calls its init; it supplies the session key and
	 * common parameters for each event.
	 */
	private UserSession sessionConfig = UserSession.create();
	private Context appContext;
	/**
	 * Keyed by trimmed page name. trackPage adds an entry and trackPageEnd consumes it to compute
	 * the duration.
	 */
	private Map<String, Long> pageStartTimes = new ConcurrentHashMap<>();
	/**
	 * An empty string means no manually tracked page is open; otherwise the value becomes the next
	 * page's "pre".
	 */
	private AtomicReference<String> currentPage = new AtomicReference<>("");
	/**
	 * Last auto-tracked page name, read and written only inside the synchronized onPageStart.
	 */
	private String previousPage;

	synchronized void init(Application application) {
		if (initialized) {
			Log.w("WKData", "already initialized");
			return;
		}

		appContext = application.getApplicationContext();
		// Non-main processes register no local sources; they only set up forwarding to the main
		// process.
		if (!DeviceInfo.isMainProcess(appContext)) {
			if (DeviceInfo.hasMultiprocessService(appContext)) {
				MultiProcessAgent.initRemote(application);
				initialized = true;
			} else {
				warnNotConfigured();
			}
			return;
		}

		triggerManager = TriggerManager.getInstance();
		RequestParams.getInstance().setContext(appContext);
		if (DeviceInfo.isMainProcess(appContext)) {
			DeviceInfo.init(appContext);
		}

		ConfigManager.getInstance().init(appContext);

		SdkInitializer.getInstance().init(application, SdkConfig.config);

		AppStateSource appStateSource = AppStateSource.create(appContext);
		// All sources are registered before triggerManager.init at the end, which starts event
		// capture.
		triggerManager.register(appStateSource, "MAX_COUNT", "USER_PRESENT",
						"SCREEN_OFF", "SCREEN_ON", "PROCESS_START",
						"START_DELAY_3_SECONDS", "SCREEN_ON_3_SECONDS",
						"APP_BACKGROUND", "NETWORK_CONNECT",
						"ACTIVITY_DESTROY");
		triggerManager.register(EventReporter.getInstance(appContext), "MAX_DELAY",
						"MAX_COUNT", "SCREEN_OFF",
						"START_DELAY_3_SECONDS", "SCREEN_ON_3_SECONDS",
						"APP_BACKGROUND", "NETWORK_CONNECT",
						"ACTIVITY_DESTROY");
		sessionConfig.init(appContext);

		// The connectivity source and its trigger are registered only when connectivityEnabled is
		// set and connectivityMainOnly is not.
		if (SdkConfig.connectivityEnabled && !SdkConfig.connectivityMainOnly) {
			ConnectivitySource connectivitySource = ConnectivitySource.getInstance();
			connectivitySource.init(appContext);
			triggerManager.register(connectivitySource, "MAX_DELAY");
			triggerManager.register(connectivitySource.getTrigger(), "MAX_COUNT");
		}
		if (SdkConfig.screenStateEnabled) {
			ScreenStateSource screenStateSource = ScreenStateSource.getInstance();
			screenStateSource.init(appContext);
			triggerManager.register(screenStateSource, "MAX_DELAY");
		}
		if (SdkConfig.activityStateEnabled) {
			ActivityStateSource activityStateSource = ActivityStateSource.getInstance();
			activityStateSource.init(appContext);
			triggerManager.register(activityStateSource, "PROCESS_START",
							"MAX_DELAY", "USER_PRESENT",
							"NETWORK_CONNECT", "SCREEN_ON",
							"SCREEN_OFF", "APP_BACKGROUND",
							"ACTIVITY_DESTROY");
		}

		PackageReporter packageReporter = new PackageReporter(appContext);
		triggerManager.register(packageReporter, "PROCESS_START");

		LifecycleRegistry.register(application);
		ActivityMonitor.getInstance().init(application);

		// Set before the listener is attached, so page callbacks that arrive afterwards pass the
		// initialized check.
		initialized = true;
		EventListener listener = new PageListener();
		LifecycleRegistry.getInstance().addListener(listener);

		// 开始事件捕捉
		triggerManager.init(application);
	}

	private void checkInitialized() {
		if (!initialized) {
			Log.e("WKData", "WKData has not initialized!!!");
		}
	}

	private void warnNotConfigured() {
		Log.w("WKData", "WKDataMultiprocessService not config in manifest for NON-MAIN process events!!!");
	}

	/**
	 * Chains pages through previousPage: starting A and then B emits B's event with pre=A. An
	 * empty name is dropped before that chain is touched.
	 */
	synchronized void onPageStart(String name, int pageHash, long time, boolean isSub) {
		try {
			if (TextUtils.isEmpty(name)) {
				return;
			}

			if (!initialized) {
				checkInitialized();
				return;
			}
			if (!DeviceInfo.isMainProcess(appContext)) {
				return;
			}

			Map<String, String> params = new HashMap<String, String>(1);
			params.put("page", name);
			if (isSub) {
				params.put("sub", "1");
			}

			if (!TextUtils.isEmpty(previousPage)) {
				params.put("pre", previousPage);
			}
			previousPage = name;

			onEvent(false, "$auto_page_s", params, time, -1);
			sessionConfig.onPageStart(name, pageHash, time);
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	synchronized void onPageEnd(String name, int pageHash, long time, long duration, boolean isSub) {
		try {
			if (!initialized) {
				checkInitialized();
				return;
			}
			if (!DeviceInfo.isMainProcess(appContext)) {
				return;
			}

			Logger.debug("Activity[%s] duration[%s]", name, duration);
			// Capacity is only a sizing hint; the map still grows past it.
			Map<String, String> params = new HashMap<String, String>(3);
			params.put("page", name);
			if (isSub) {
				params.put("sub", "1");
			}

			// The duration reaches the event as "dur" only when it is above zero.
			onEvent(false, "$auto_page_e", params, time, duration);
			sessionConfig.onPageEnd(name, pageHash, time);

			// 触发检查
			triggerManager.trigger();
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	/**
	 * Names are trimmed, so " Home " and "Home" share one start-time entry. Tracking A and then B
	 * sends B with pre=A.
	 */
	void trackPage(String page, long start) {
		if (TextUtils.isEmpty(page)) {
			return;
		}
		page = page.trim();
		if (TextUtils.isEmpty(page)) {
			return;
		}

		Map<String, String> params = new HashMap<>(2);
		params.put("page", page);
		if (!TextUtils.isEmpty(currentPage.get())) {
			params.put("pre", currentPage.get());
		}

		currentPage.set(page);
		pageStartTimes.put(page, start);
		onEvent(false, "pages", params, start, -1);
	}

	void trackPageEnd(String page, long end) {
		if (TextUtils.isEmpty(page)) {
			return;
		}
		page = page.trim();
		if (TextUtils.isEmpty(page)) {
			return;
		}

		Map<String, String> params = new HashMap<>(2);
		params.put("page", page);
		// With a stored start of 1000 and an end of 4500, dur is "3500", and the open page is
		// cleared. A page with no stored start still emits pagee, but without a dur.
		if (pageStartTimes.containsKey(page)) {
			params.put("dur", "" + (end - pageStartTimes.get(page)));

			currentPage.set("");
			pageStartTimes.remove(page);
		}
		onEvent(false, "pagee", params, end, -1);
	}

	/**
	 * Drops blank ids and calls made outside the main process, applies the reserved prefix, merges
	 * the caller's data with dur and the common parameters, queues the event, then runs a trigger
	 * check.
	 */
	private void recordEvent(boolean reserved, String eventId, Map<String, String> data, long time,
					long duration) {
		if (!initialized) {
			checkInitialized();
			return;
		}

		if (TextUtils.isEmpty(eventId)) {
			Log.w("WKData", "onEvent funId is empty");
			return;
		}

		eventId = eventId.trim();
		if (TextUtils.isEmpty(eventId)) {
			Log.w("WKData", "onEvent funId is empty");
			return;
		}

		if (!DeviceInfo.isMainProcess(appContext)) {
			Logger.info("save event on sub process");
			return;
		}

		if (reserved) {
			eventId = DeviceInfo.prefixReservedKey(eventId);
		}

		// The comparison uses the final id, after any reserved prefixing.
		if ("pagee".equals(eventId)) {
			sessionConfig.onPageExit();
		}

		HashMap<String, String> params = new HashMap<String, String>();
		if (data != null && data.size() > 0) {
			params.putAll(data);
		}

		// Zero or negative means no duration. A positive value overrides any "dur" already present
		// in the caller's data.
		if (duration > 0) {
			params.put("dur", String.valueOf(duration));
		}
		DeviceInfo.addCommonParams(params, sessionConfig);
		String sessionKey = sessionConfig.getSessionKey();

		EventReporter reporter = EventReporter.getInstance(appContext);
		reporter.addEvent(eventId, params, sessionKey, time);

		// 触发检查
		triggerManager.trigger();
	}

	/**
	 * In a non-main process the event is sent over the multiprocess service when it is declared;
	 * otherwise only a warning is logged.
	 */
	void onEvent(boolean reserved, String eventId, Map<String, String> data, long time,
					long duration) {
		if (!initialized) {
			checkInitialized();
			return;
		}

		if (!DeviceInfo.isMainProcess(appContext)) {
			if (DeviceInfo.hasMultiprocessService(appContext)) {
				MultiProcessAgent.sendEvent(reserved, eventId, data, time, duration);
			} else {
				warnNotConfigured();
			}
			return;
		}
		recordEvent(reserved, eventId, data, time, duration);
	}

	/**
	 * Only page start and end are handled. Both run on TaskRunner so the synchronized work stays
	 * off the caller's thread, and both always pass isSub as false.
	 */
	class PageListener implements EventListener {

		private PageListener() {
		}

		@Override
		public void onPageStart(final String pageName, final int pageHash, final long time) {
			TaskRunner.execute(new Task() {
				@Override
				public void run() {
					EventManager.this.onPageStart(pageName, pageHash, time, false);
				}
			});
		}

		@Override
		public void onPageEnd(final String pageName, final int pageHash, final long start,
						final long end, final long duration) {
			TaskRunner.execute(new Task() {
				@Override
				public void run() {
					// The end timestamp is the event time; start is not used.
					EventManager.this.onPageEnd(pageName, pageHash, end, duration, false);
				}
			});
		}

		@Override
		public void onUserActive(long time, boolean active) {

		}

		@Override
		public void onSessionTimeout(long start, long end, long timeout) {

		}

		@Override
		public void onPageEvent(String pageName, int pageHash) {

		}

		@Override
		public void onTimeSlot(long time, long k4, long k1) {

		}
	}
}
