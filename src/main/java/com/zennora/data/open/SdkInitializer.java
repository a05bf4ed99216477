package com.zennora.data.open;

import android.app.Application;

/**
 * Fills the options the app left unset from the shipped settings: the upload endpoint comes from
 * the string wk_data_url unless WKDataConfig.setReportUrl gave one.
 */
class SdkInitializer {
	static SdkInitializer instance;

	static synchronized SdkInitializer getInstance() {
		if (instance == null) {
			instance = new SdkInitializer();
		}
		return instance;
	}

	void init(Application application, WKDataConfig config) {
		if (config.reportUrl == null) {
			int id = application.getResources().getIdentifier("wk_data_url", "string", application.getPackageName());
			config.reportUrl = id == 0 ? "" : application.getString(id).trim();
		}
	}
}
