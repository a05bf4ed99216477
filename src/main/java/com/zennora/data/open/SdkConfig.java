package com.zennora.data.open;

import android.content.Context;

/**
 * The SDK's process-wide settings.
 */
class SdkConfig {
	static volatile boolean isOverSea;
	static boolean encryptEnabled;
	/** The app-supplied device id (WKData.setAppDeviceId), sent as uhid "id3". */
	static volatile String id3;
	static final WKDataConfig config = new WKDataConfig();
	static boolean connectivityEnabled = true;
	static boolean connectivityMainOnly = false;
	static boolean screenStateEnabled = true;
	static boolean activityStateEnabled = true;

	/**
	 * 0 = off, 1 = on: Logger's debug, info and print lines reach the log only when on.
	 */
	static void setDebugLevel(int level, Context context) {
		Logger.debugEnabled = level > 0;
	}
}
