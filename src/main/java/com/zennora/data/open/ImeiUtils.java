package com.zennora.data.open;

import android.content.Context;
import android.telephony.TelephonyManager;

class ImeiUtils {

	/**
	 * "" under high privacy, without READ_PHONE_STATE, or when the system refuses (API 29+).
	 */
	static String getImei(Context context) {
		if (WKDataConfig.isHighPrivacy() || !PermissionUtil.has(context, "android.permission.READ_PHONE_STATE")) {
			return "";
		}
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (Throwable e) {
			return "";
		}
	}
}
