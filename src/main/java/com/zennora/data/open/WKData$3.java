package com.zennora.data.open;

/**
 * Deferred page end, stamped with the time onPageEnd was called.
 */
final class WKData$3 extends Task {
	final String pageName;
	final long timestamp;
	WKData$3(final String s, final long n) {
		super();
		this.pageName = s;
		this.timestamp = n;
	}

	@Override
	public final void perform() {
		WKData.getEventManager().trackPageEnd(this.pageName, this.timestamp);
	}
}
