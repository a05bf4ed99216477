package com.zennora.data.open;

/**
 * App-level options of the SDK. The instance in SdkConfig.config holds them.
 */
public class WKDataConfig {
	volatile boolean highPrivacy;
	/** Where events are uploaded; null = the shipped setting wk_data_url, empty = nothing sent. */
	volatile String reportUrl;

	/**
	 * Under high privacy the SDK collects no imei, cell, operator or Wi-Fi data.
	 */
	public static void setHighPrivacy(boolean highPrivacy) {
		SdkConfig.config.highPrivacy = highPrivacy;
	}

	public static boolean isHighPrivacy() {
		return SdkConfig.config.highPrivacy;
	}

	/**
	 * Points the upload at url instead of the shipped setting wk_data_url; empty = nothing sent.
	 */
	public static void setReportUrl(String url) {
		SdkConfig.config.reportUrl = url;
	}
}
