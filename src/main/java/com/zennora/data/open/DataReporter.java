/*
 * A stateless singleton that forwards a DeviceParams to EventReporter, which stores it and queues
 * an upload.
 */
package com.zennora.data.open;

import android.content.Context;

import java.util.HashMap;

/**
 * Sends a device report at once through EventReporter.
 */
class DataReporter {
	private static final DataReporter INSTANCE = new DataReporter();

	static DataReporter getInstance() {
		return INSTANCE;
	}

	void report(Context context, DeviceParams params) {
		// Only the id, extras, session and device time are forwarded; appTs and the context are
		// not.
		EventReporter.getInstance(context).report(params.eventId, new HashMap<>(params.extras),
				params.sessionId, params.deviceTs);
	}
}
