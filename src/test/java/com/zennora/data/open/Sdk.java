/*
 * Resets the SDK's process-wide singletons and static settings by direct assignment and
 * reflection, so each test starts like a newly launched process. start then initialises the SDK
 * through WKConfig.init and runs the pending work. idle drains the task and upload executors and
 * the main looper. stored and one read back the events waiting for upload, filtered by id.
 */
package com.zennora.data.open;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zennora.openapi.WKConfig;
import com.zennora.openapi.common.WKCommon;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Test support: resets the SDK's process-wide state and starts it through WKConfig. */
final class Sdk {
	/**
	 * Passed as the key argument of WKConfig.init in start.
	 */
	static final String KEY = "0123456789abcdefFEDCBA9876543210salt";

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void reset() throws Exception {
		// Pending tasks run first, so none of them touch a singleton after it has been cleared.
		idle();
		// These instance fields are private, hence reflection.
		for (Class<?> c : new Class<?>[] {WKConfig.class, RequestParams.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		WKCommon.getInstance().setOverSea(false);
		for (String name : new String[] {"appContext", "pendingDebugMode"}) {
			Field f = WKData.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, name.equals("appContext") ? null : 0);
		}
		Logger.debugEnabled = false;
		TriggerManager.instance = null;
		if (EventReporter.instance != null) {
			EventReporter.instance.close();
		}
		EventReporter.instance = null;
		UserSession.instance = null;
		ActivityMonitor.instance = null;
		LifecycleRegistry.instance = null;
		ConfigManager.instance = null;
		// WKData gets a new EventManager in place of the one the previous test used.
		WKData.eventManager = new EventManager();
		SdkConfig.config.reportUrl = null;
		SdkConfig.config.highPrivacy = false;
		SdkConfig.id3 = null;
		WKDataExt.currentServerId = WKDataExt.currentRoleId = WKDataExt.currentRoleType = null;
	}

	static void start() throws Exception {
		WKConfig.init(app(), "app1", KEY, "ch1", "1.0.0", app().getPackageName());
		idle();
	}

	/** Runs what the SDK's task and upload threads and the main looper hold, a few rounds. */
	static void idle() throws Exception {
		// Four rounds, because work run on one executor can queue more on another or on the main
		// looper.
		for (int i = 0; i < 4; i++) {
			// Submitting an empty task and waiting on its result blocks until that task has run.
			TaskRunner.executor.submit(() -> { }).get();
			EventReporter.uploader.submit(() -> { }).get();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The stored events with this id. */
	static List<JSONObject> stored(String id) throws Exception {
		// Reads the stored events with a limit of 10000, then keeps those whose id matches.
		JSONArray all = EventReporter.getInstance(app()).pending(10000);
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("id").equals(id)) {
				out.add(all.getJSONObject(i));
			}
		}
		return out;
	}

	/** The params of the one stored event with this id. */
	static JSONObject one(String id) throws Exception {
		List<JSONObject> events = stored(id);
		// Anything other than exactly one match fails, and the message lists the matches.
		if (events.size() != 1) {
			throw new AssertionError(id + ": " + events);
		}
		return events.get(0).getJSONObject("params");
	}
}
