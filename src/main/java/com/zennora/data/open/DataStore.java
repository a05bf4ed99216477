/*
 * Saves a DeviceParams as one JSON object, with the extras merged with id, ts, appTs and sk,
 * replacing the previously saved record.
 */
package com.zennora.data.open;

import android.content.Context;

import org.json.JSONObject;

/**
 * Keeps the last device report as JSON in prefs "__wk_agent_ds", key "rec".
 */
class DataStore {
	private final Context context;
	private static DataStore instance;

	static synchronized DataStore getInstance(Context context) {
		// A call with a different Context object replaces the cached instance, so passing a new
		// Activity each time builds a new store each time.
		if (instance == null || instance.context != context) {
			instance = new DataStore(context);
		}
		return instance;
	}

	private DataStore(Context context) {
		this.context = context;
	}

	void save(DeviceParams params) {
		try {
			// Extras that use the key id, ts, appTs or sk are overwritten by the report's own
			// fields.
			JSONObject record = new JSONObject(params.extras);
			record.put("id", params.eventId);
			record.put("ts", params.deviceTs);
			record.put("appTs", params.appTs);
			record.put("sk", params.sessionId);
			context.getSharedPreferences("__wk_agent_ds", Context.MODE_PRIVATE).edit()
					.putString("rec", record.toString()).commit();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
