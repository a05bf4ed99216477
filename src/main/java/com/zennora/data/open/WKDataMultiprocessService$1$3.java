package com.zennora.data.open;

import java.util.Map;

/**
 * Passes an event from another process to the same onEvent used by local calls. The sender's
 * timestamp is kept.
 */
class WKDataMultiprocessService$1$3 extends Task {
	final WKDataMultiprocessService$1 binder;
	final boolean isUserEvent;
	final String eventName;
	final Map properties;
	final long timestamp;
	final long duration;
	WKDataMultiprocessService$1$3(final WKDataMultiprocessService$1 binder, final boolean d, final String s, final Map m, final long n, final long n2) {
		super();
		this.binder = binder;
		this.isUserEvent = d;
		this.eventName = s;
		this.properties = m;
		this.timestamp = n;
		this.duration = n2;
	}

	@Override
	public void perform() {
		WKData.getEventManager().onEvent(this.isUserEvent, this.eventName, this.properties, this.timestamp, this.duration);
	}
}
