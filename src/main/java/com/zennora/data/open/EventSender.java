package com.zennora.data.open;

import java.util.Map;

public class EventSender {

	/**
	 * Posts an event to the event manager on the task runner.
	 */
	public static void postEvent(final String eventId, final Map<String, String> paramsMap, final long time, final long duration) {
		TaskRunner.execute(new Task() {
			@Override
			public void run() {
				WKData.getEventManager().onEvent(false, eventId, paramsMap, time, duration);
			}
		});

	}
}
