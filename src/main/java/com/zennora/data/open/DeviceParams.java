package com.zennora.data.open;

import android.content.Context;

import java.util.Map;

/**
 * One device report: the event id, its extras and when it was taken.
 */
class DeviceParams {
	final Context context;
	final String eventId;
	final Map<String, String> extras;
	final long deviceTs;
	final long appTs;
	final String sessionId;

	DeviceParams(Context context, String eventId, Map<String, String> extras, long deviceTs,
			long appTs, String sessionId) {
		this.context = context;
		this.eventId = eventId;
		this.extras = extras;
		this.deviceTs = deviceTs;
		this.appTs = appTs;
		this.sessionId = sessionId;
	}
}
