package com.zennora.data.open;

/**
 * Deferred page start, stamped with the time onPageStart was called.
 */
final class WKData$2 extends Task {
	final String pageName;
	final long timestamp;
	WKData$2(final String s, final long n) {
		super();
		this.pageName = s;
		this.timestamp = n;
	}

	@Override
	public final void perform() {
		WKData.getEventManager().trackPage(this.pageName, this.timestamp);
	}
}
