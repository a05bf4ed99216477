/*
 * A ReportCallback singleton that takes a snapshot of ActivityMonitor's state each time a trigger
 * fires. init receives the context but keeps nothing.
 */
package com.zennora.data.open;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Records "$activity" {trg, top, fg}: the trigger, the top activity and the foreground state.
 */
class ActivityStateSource implements ReportCallback {
	private static final ActivityStateSource INSTANCE = new ActivityStateSource();

	static ActivityStateSource getInstance() {
		return INSTANCE;
	}

	void init(Context context) {
	}

	@Override
	public void onReport(Context context, String source, int type) {
		ActivityMonitor monitor = ActivityMonitor.getInstance();
		Map<String, String> params = new HashMap<>();
		params.put("trg", source);
		params.put("top", monitor.getTopActivity());
		// fg is "1" while ActivityMonitor counts any started activity, otherwise "0".
		params.put("fg", monitor.isForeground() ? "1" : "0");
		EventSender.postEvent("$activity", params, System.currentTimeMillis(), -1);
	}
}
