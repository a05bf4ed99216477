package com.zennora.data.open;

import java.util.Map;

/**
 * Deferred onEvent that carries the caller's original timestamp. The map is stored as given,
 * not copied.
 */
final class WKData$1 extends Task {
	final boolean isUserEvent;
	final String eventName;
	final Map properties;
	final long timestamp;
	final long duration;
	WKData$1(final boolean d, final String s, final Map m, final long n, final long n2) {
		super();
		this.isUserEvent = d;
		this.eventName = s;
		this.properties = m;
		this.timestamp = n;
		this.duration = n2;
	}

	@Override
	public final void perform() {
		WKData.eventManager.onEvent(this.isUserEvent, this.eventName, this.properties, this.timestamp, this.duration);
	}
}
