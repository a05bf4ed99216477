package com.zennora.data.open;

/**
 * The connected Wi-Fi network.
 */
class WifiInfo {
	String bssid;
	String ssid;
}
