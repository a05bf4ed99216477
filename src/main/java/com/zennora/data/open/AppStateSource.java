package com.zennora.data.open;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Records "$app_state" {trg, fg, net, sig} at each of its triggers: the trigger, foreground
 * state, network model and DeviceEnvironment's basic signals.
 */
class AppStateSource implements ReportCallback {

	static AppStateSource create(Context context) {
		return new AppStateSource();
	}

	@Override
	public void onReport(Context context, String source, int type) {
		Map<String, String> params = new HashMap<>();
		params.put("trg", source);
		params.put("fg", ActivityMonitor.getInstance().isForeground() ? "1" : "0");
		params.put("net", NetworkUtil.getNetModel(context));
		params.put("sig", DeviceEnvironment.collectBasicSignals(context).encode());
		EventSender.postEvent("$app_state", params, System.currentTimeMillis(), -1);
	}
}
