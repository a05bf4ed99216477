/*
 * Forwards events raised in a non-main process to the shared RemoteAgent, which delivers them to
 * the main-process service. initRemote must run before sendEvent, because sendEvent reads
 * remoteAgent.context.
 */
package com.zennora.data.open;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MultiProcessAgent {
	static final RemoteAgent remoteAgent = new RemoteAgent();

	/**
	 * Inits the remote.
	 *
	 * @param application the application
	 */
	static void initRemote(Application application) {
		if (DeviceInfo.isMainProcess(application.getApplicationContext())) {
			Log.w("WKData", "Do not use MultiProcessAgent for main process");
			return;
		}

		remoteAgent.init(application);
	}

	/**
	 * Send event.
	 *
	 * @param reserved the reserved
	 * @param funId    the fun id
	 * @param params   the params
	 */
	static void sendEvent(final boolean reserved, final String funId,
					final Map<String, String> params, final long time, final long dur) {
		if (TextUtils.isEmpty(funId)) {
			return;
		}

		// Only a trimmed, non-empty id is forwarded.
		final String eventId = funId.trim();
		if (TextUtils.isEmpty(eventId)) {
			return;
		}

		if (DeviceInfo.isMainProcess(remoteAgent.context)) {
			Log.w("WKData", "Do not use MultiProcessAgent for main process");
			return;
		}

		TaskRunner.execute(new Task() {

			@Override
			public void run() {
				// Copying leaves the caller's map untouched, and "sub"="1" marks the event as
				// coming from a sub-process.
				HashMap<String, String> paramsCopy = new HashMap<String, String>();
				if (params != null) {
					paramsCopy.putAll(params);
				}
				paramsCopy.put("sub", "1");
				remoteAgent.remoteEvent(reserved, eventId, paramsCopy, time, dur);
			}
		});
	}

}
