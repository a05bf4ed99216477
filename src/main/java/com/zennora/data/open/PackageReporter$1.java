package com.zennora.data.open;

import android.content.pm.PackageInfo;

/**
 * Saves the reported version code under "ab" for the next comparison. commit writes it
 * synchronously on the task's thread.
 */
class PackageReporter$1 extends Task {
	final PackageReporter reporter;
	final PackageInfo packageInfo;
	PackageReporter$1(final PackageReporter reporter, final PackageInfo packageInfo) {
		super();
		this.reporter = reporter;
		this.packageInfo = packageInfo;
	}

	@Override
	public void perform() {
		reporter.getPrefs().edit()
		.putLong("ab", this.packageInfo.versionCode).commit();
	}
}
