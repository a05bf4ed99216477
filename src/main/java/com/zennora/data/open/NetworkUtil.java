/*
 * Reads the active network from ConnectivityManager and reduces it to a one-letter model and two
 * flags. Any failure counts as no connection.
 */
package com.zennora.data.open;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkUtil {

	private static NetworkInfo active(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A network that exists but is not connected is treated the same as no network.
			return info != null && info.isConnected() ? info : null;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * "w" on Wi-Fi, "g" on mobile data, "o" on another network, "" when not connected.
	 */
	static String getNetModel(Context context) {
		NetworkInfo info = active(context);
		if (info == null) {
			return "";
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return "w";
			case ConnectivityManager.TYPE_MOBILE:
				return "g";
			default:
				return "o";
		}
	}

	static boolean isNetworkConnected(Context context) {
		return active(context) != null;
	}

	static boolean isWifiConnected(Context context) {
		// Derived from the model, so it is true only when the active network is a connected Wi-Fi
		// network.
		return "w".equals(getNetModel(context));
	}
}
