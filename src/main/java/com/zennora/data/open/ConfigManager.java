/*
 * A lazily created singleton whose defaults, 30 events and 60,000 ms, stay in effect until init
 * finds integer resources with those names in the app's package.
 */
package com.zennora.data.open;

import android.content.Context;

/**
 * Upload thresholds, read from the shipped settings wk_data_max_count and wk_data_max_delay_ms.
 */
class ConfigManager {
	static ConfigManager instance;

	volatile int maxCount = 30;
	volatile long maxDelayMs = 60000;

	static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	void init(Context context) {
		// getIdentifier returns 0 when the resource does not exist, so an app that defines neither
		// setting keeps the defaults.
		int id = context.getResources().getIdentifier("wk_data_max_count", "integer", context.getPackageName());
		if (id != 0) {
			maxCount = context.getResources().getInteger(id);
		}
		id = context.getResources().getIdentifier("wk_data_max_delay_ms", "integer", context.getPackageName());
		if (id != 0) {
			maxDelayMs = context.getResources().getInteger(id);
		}
	}
}
