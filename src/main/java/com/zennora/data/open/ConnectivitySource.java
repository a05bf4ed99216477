/*
 * A singleton ReportCallback. init stores the context that later reads use, and getTrigger hands
 * out the instance itself so it can be registered.
 */
package com.zennora.data.open;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Records "$net" {net, conn, wifi} with the current connectivity when it is triggered.
 */
class ConnectivitySource implements ReportCallback {
	private static final ConnectivitySource INSTANCE = new ConnectivitySource();
	private Context context;

	static ConnectivitySource getInstance() {
		return INSTANCE;
	}

	void init(Context context) {
		this.context = context;
	}

	ReportCallback getTrigger() {
		return this;
	}

	@Override
	public void onReport(Context ctx, String source, int type) {
		Map<String, String> params = new HashMap<>();
		// Uses the context from init, not the one passed to onReport. Before init that context is
		// null; NetworkUtil catches the failure and reports no network, with net "", conn "0" and
		// wifi "0".
		params.put("net", NetworkUtil.getNetModel(context));
		params.put("conn", NetworkUtil.isNetworkConnected(context) ? "1" : "0");
		params.put("wifi", NetworkUtil.isWifiConnected(context) ? "1" : "0");
		EventSender.postEvent("$net", params, System.currentTimeMillis(), -1);
	}
}
