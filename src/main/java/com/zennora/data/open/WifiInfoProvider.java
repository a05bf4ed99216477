package com.zennora.data.open;

import android.content.Context;
import android.net.wifi.WifiManager;

class WifiInfoProvider {

	/**
	 * The connected network's BSSID and SSID (without quotes), or null under high privacy or when
	 * they can't be read.
	 */
	static WifiInfo getWifiInfo(Context context) {
		if (WKDataConfig.isHighPrivacy()) {
			return null;
		}
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			android.net.wifi.WifiInfo info = wm.getConnectionInfo();
			WifiInfo wi = new WifiInfo();
			wi.bssid = info.getBSSID() == null ? "" : info.getBSSID();
			wi.ssid = info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
			return wi;
		} catch (Throwable e) {
			return null;
		}
	}
}
