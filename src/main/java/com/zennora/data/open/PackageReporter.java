/*
 * Sends an update event when the installed version code is higher than the one saved by an earlier
 * report, then saves the current code. onReport reads the package info and builds a map of install
 * and update times, version name and code, the stored code and the DeviceInfo pair. It passes that
 * map to EventReporter with the current session key. The save is queued on TaskRunner after the
 * comparison, so the comparison reads the value stored before this call. Any failure is caught and
 * logged.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Pair;

import java.util.HashMap;

public class PackageReporter implements ReportCallback{
	private Context context;
	private volatile SharedPreferences prefs;
	/**
	 * Opens the preferences lazily with double-checked locking; the volatile field makes the
	 * reference set by one thread visible to the others.
	 */
	final SharedPreferences getPrefs() {
		if (this.prefs == null) {
			synchronized (this) {
				if (this.prefs == null) {
					this.prefs = context.getSharedPreferences("__wk_agent_sdk_33", Context.MODE_PRIVATE);
				}

			}
		}

		return this.prefs;
	}
	public PackageReporter(Context context)
	{
		this.context = context;
	}
	@Override
	public void onReport(Context context, final String source, final int type) {
		     try
		      {
		        HashMap params = new HashMap();
		        PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
		        if (packageInfo == null)
		          return;
		        params.put("pkg", packageInfo.packageName);
		        params.put("fiTs", String.valueOf(packageInfo.firstInstallTime));
		        params.put("luTs", String.valueOf(packageInfo.lastUpdateTime));
		        params.put("vn", packageInfo.versionName);
		        params.put("vc", String.valueOf(packageInfo.versionCode));
		        // -1 marks that no version code has been saved yet.
		        long storedVersionCode = getPrefs().getLong("ab", -1L);
		        params.put("lvc", String.valueOf(storedVersionCode));

		        Pair pair = DeviceInfo.getWkcidPair(this.context);
		        params.put("wkcid", pair.first);
		        params.put("wktag", pair.second);

		        long now = System.currentTimeMillis();
		        String sessionKey =  UserSession.getInstance().getSessionKey();
		        // report an update only when a previously stored version code is older than the installed one
		        if (((packageInfo.firstInstallTime != packageInfo.lastUpdateTime) || (storedVersionCode != -1L)) && (packageInfo.firstInstallTime < packageInfo.lastUpdateTime) && (storedVersionCode != -1L) && (storedVersionCode < packageInfo.versionCode))
		        {
		          // Example: stored 5, installed 6 and lastUpdateTime after firstInstallTime sends
		          // $update; with stored -1 nothing is sent.
		          EventReporter.getInstance(this.context).report("$update", params, sessionKey, now);
		        }
		      // Saved even when no update was sent, so the next call compares against this
		      // version.
		      TaskRunner.execute(new SaveVersionCodeTask(this, packageInfo));
		      }
		      catch (Throwable e)
		      {
		        // Catching Throwable covers a missing package as well as any error from the
		        // helpers.
		        Logger.log(e);
		      }
	}

	/**
	 * Writes the version code under key "ab" with commit, which writes synchronously on the thread
	 * that runs the task.
	 */
	static class SaveVersionCodeTask extends Task {
		final PackageReporter reporter;
		final PackageInfo packageInfo;
		SaveVersionCodeTask(final PackageReporter reporter, final PackageInfo packageInfo) {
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
}
