/*
 * Reports a "$screen" event when a registered trigger calls onReport. It takes the display params
 * from RequestParams, adds "on", and posts them with the current time. init must run first,
 * because onReport reads the stored context rather than ctx.
 */
package com.zennora.data.open;

import android.content.Context;
import android.os.PowerManager;

import java.util.HashMap;

/**
 * Records "$screen": RequestParams's display params plus "on" (the screen is interactive).
 */
class ScreenStateSource implements ReportCallback {
	private static final ScreenStateSource INSTANCE = new ScreenStateSource();
	private Context context;

	static ScreenStateSource getInstance() {
		return INSTANCE;
	}

	void init(Context context) {
		this.context = context;
	}

	@Override
	public void onReport(Context ctx, String source, int type) {
		HashMap<String, String> params = RequestParams.getInstance().getDisplayParams();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A missing PowerManager counts as off, giving "0".
		params.put("on", pm != null && pm.isInteractive() ? "1" : "0");
		EventSender.postEvent("$screen", params, System.currentTimeMillis(), -1);
	}
}
