package com.zennora.data.open;

import java.util.Map;

/**
 * Binder stub that keeps no state of its own. Each incoming call is wrapped in a task and handed
 * to TaskRunner instead of recording inline.
 */
class WKDataMultiprocessService$1 extends IMultiprocessData.Stub {
	final WKDataMultiprocessService service;

	WKDataMultiprocessService$1(final WKDataMultiprocessService service) {
		super();
		this.service = service;
	}

	@Override
	public void recordRemote(final String eventName, final int count, final long timestamp) {
		TaskRunner.execute(new WKDataMultiprocessService$1$1(this, eventName, count, timestamp));
	}

	@Override
	public void recordRemote(final String eventName, final int count, final long timestamp, final long duration) {
		TaskRunner.execute(new WKDataMultiprocessService$1$2(this, eventName, count, timestamp, duration));
	}

	@Override
	public void recordEvent(final boolean isUserEvent, final String event, final Map params, final long timestamp, final long duration) {
		TaskRunner.execute(new WKDataMultiprocessService$1$3(this, isUserEvent, event, params, timestamp, duration));
	}
}
