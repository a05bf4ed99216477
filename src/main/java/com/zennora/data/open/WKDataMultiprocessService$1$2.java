package com.zennora.data.open;

/**
 * Queues a page end received over the binder, keeping the sender's timestamp and duration.
 */
class WKDataMultiprocessService$1$2 extends Task {
	final WKDataMultiprocessService$1 binder;
	final String eventName;
	final int count;
	final long timestamp;
	final long duration;
	WKDataMultiprocessService$1$2(final WKDataMultiprocessService$1 binder, final String s, final int n, final long n2, final long n3) {
		super();
		this.binder = binder;
		this.eventName = s;
		this.count = n;
		this.timestamp = n2;
		this.duration = n3;
	}

	@Override
	public void perform() {
		WKData.getEventManager().onPageEnd(this.eventName, this.count, this.timestamp, this.duration, true);
	}
}
