package com.zennora.data.open;

/**
 * Queues a page start received over the binder, keeping the sender's timestamp.
 */
class WKDataMultiprocessService$1$1 extends Task {
	final WKDataMultiprocessService$1 binder;
	final String eventName;
	final int count;
	final long timestamp;
	WKDataMultiprocessService$1$1(final WKDataMultiprocessService$1 binder, final String s, final int n, final long n2) {
		super();
		this.binder = binder;
		this.eventName = s;
		this.count = n;
		this.timestamp = n2;
	}

	@Override
	public void perform() {
		WKData.getEventManager().onPageStart(this.eventName, this.count, this.timestamp, true);
	}
}
