/*
 * Builds the form parameters that uploads send: app and device identifiers, network and cell data,
 * and a JSON "uhid" block. It then signs them with an MD5 over the sorted values plus an app key.
 * setContext must be called before any getter, because every device read goes through mContext.
 * Identifiers are read lazily and cached in fields, and an empty result is read again on the next
 * call. When encryption is on, signing replaces the whole map with a few plain fields plus the
 * AES-encrypted JSON of the original map.
 */
package com.zennora.data.open;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zennora.openapi.common.WKCommon;
import com.zennora.openapi.common.utils.DeviceUtils;
import com.zennora.openapi.common.utils.Md5Util;
import com.zennora.openapi.common.utils.WkUtils;
import com.zennora.openapi.common.wkid.WKID;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class RequestParams {

	private WKCommon wkCommon;
	private boolean encryptEnabled;
	private String deviceHashId;

	private Context mContext;

	private String cellId;
	private String imei;
	private String lac;
	private String mac;
	private String networkOperator;

	private static RequestParams instance;

	public static synchronized RequestParams getInstance() {
		if (instance == null) {
			instance = new RequestParams();
		}
		return instance;
	}

	private RequestParams() {
		wkCommon = WKCommon.getInstance();
		// Read once when the singleton is created, so a later change to SdkConfig.encryptEnabled
		// has no effect.
		encryptEnabled = SdkConfig.encryptEnabled;
	}

	public final void setContext(Context context) {
		this.mContext = context;
	}

	public final String getCellId() {
		// An empty value counts as not yet read, so a cell lookup that failed, for example without
		// location permission, is tried again on each call.
		if (TextUtils.isEmpty(cellId)) {
			cellId = CellInfoUtils.getCellId(mContext);
		}

		return cellId;
	}

	public final String getDeviceHashId() {
		if (TextUtils.isEmpty(deviceHashId)) {
			deviceHashId = WKID.getInstance().get(mContext);
		}

		return deviceHashId;
	}

	public final String getImei() {
		// The IMEI has its own validity test: null, empty or fifteen zeros all cause another read.
		if (!isValidImei(imei)) {
			imei = ImeiUtils.getImei(mContext);
		}

		return (imei == null ? "" : imei);
	}

	public final String getLac() {
		if (TextUtils.isEmpty(lac)) {
			lac = CellInfoUtils.getLac(mContext);
		}

		return lac;
	}

	public final String getMac() {
		if (TextUtils.isEmpty(mac)) {
			mac = DeviceUtils.getMac(mContext);
		}

		return mac == null ? "" : mac;
	}

	public final String getNetworkOperator() {
		if (TextUtils.isEmpty(networkOperator)) {
			networkOperator = CellInfoUtils.getNetworkOperator(mContext);
		}

		return networkOperator;
	}

	private boolean isValidImei(String imei) {
		return !(imei == null || imei.length() == 0 || "000000000000000".equals(imei));
	}

	/**
	 * Gets common params.
	 *
	 * @return the common params
	 */
	public final HashMap<String, String> getCommonParams() {
		HashMap<String, String> map = new HashMap<>();
		map.put("appId", wkCommon.getAppId());
		map.put("verName", WkUtils.getVersionName(mContext));
		map.put("verCode", "" + WkUtils.getVersionCode(mContext));
		map.put("chanId", wkCommon.getChannel());

		map.put("dhid", getDeviceHashId());
		map.put("imei", getImei());
		map.put("mac", getMac());

		String lang = CellInfoUtils.getLanguage();
		map.put("lang", lang);

		String netModel = NetworkUtil.getNetModel(this.mContext);
		map.put("netModel", netModel);
		// Wi-Fi identifiers are looked up only when the model is Wi-Fi. In every other case,
		// including a null WifiInfo, both keys are present but empty.
		if (!TextUtils.isEmpty(netModel) && netModel.startsWith("w")) {
			WifiInfo wi = WifiInfoProvider.getWifiInfo(this.mContext);
			if (wi != null) {
				map.put("capBssid", wi.bssid);
				map.put("capSsid", wi.ssid);
			} else {
				map.put("capBssid", "");
				map.put("capSsid", "");
			}
		} else {
			map.put("capBssid", "");
			map.put("capSsid", "");
		}

		// If a value fails to go into uhid, the exception is logged and the block is still added
		// with whatever was put in before the failure.
		JSONObject uhidObj = new JSONObject();
		try {
			uhidObj.put("dcVer", "3.1.0");
			uhidObj.put("aid", WkUtils.getAndroidId(this.mContext));
			uhidObj.put("netOperator", this.getNetworkOperator());

			uhidObj.put("cid", this.getCellId());
			uhidObj.put("lac", this.getLac());

			uhidObj.put("osVer", Build.VERSION.SDK_INT);
			uhidObj.put("os", "android");
			if (!TextUtils.isEmpty(SdkConfig.id3)) {
				uhidObj.put("id3", SdkConfig.id3);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		map.put("uhid", uhidObj.toString());

		map.put("ts", "" + System.currentTimeMillis());

		return map;
	}

	/**
	 * Gets display params.
	 *
	 * @return the display params
	 */
	public final HashMap<String, String> getDisplayParams() {
		HashMap<String, String> map = new HashMap<>();
		map.put("appId", wkCommon.getAppId());
		// This map reuses key names for other data: chanId holds the dcVer string, longi and lati
		// hold the manufacturer and model, and verCode holds the screen resolution.
		map.put("chanId", "3.1.0");

		map.put("dhid", getDeviceHashId());
		map.put("imei", getImei());
		map.put("mac", getMac());

		String lang = CellInfoUtils.getLanguage();
		map.put("lang", lang);

		map.put("longi", Build.MANUFACTURER);
		map.put("lati", Build.MODEL);

		String screenResolution = DeviceInfo.getScreenResolution(this.mContext);
		map.put("verCode", screenResolution);

		String netModel = NetworkUtil.getNetModel(this.mContext);
		map.put("netModel", netModel);
		if (!TextUtils.isEmpty(netModel) && netModel.startsWith("w")) {
			WifiInfo wi = WifiInfoProvider.getWifiInfo(this.mContext);
			if (wi != null) {
				map.put("capBssid", wi.bssid);
				map.put("capSsid", wi.ssid);
			} else {
				map.put("capBssid", "");
				map.put("capSsid", "");
			}
		} else {
			map.put("capBssid", "");
			map.put("capSsid", "");
		}

		JSONObject uhidObj = new JSONObject();
		try {
			uhidObj.put("dcVer", "3.1.0");
			uhidObj.put("aid", WkUtils.getAndroidId(this.mContext));
			uhidObj.put("netOperator", this.getNetworkOperator());

			uhidObj.put("cid", this.getCellId());
			uhidObj.put("lac", this.getLac());

			uhidObj.put("osVer", Build.VERSION.SDK_INT);
			uhidObj.put("os", "android");
			if (!TextUtils.isEmpty(SdkConfig.id3)) {
				uhidObj.put("id3", SdkConfig.id3);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		map.put("uhid", uhidObj.toString());
		map.put("ts", "" + System.currentTimeMillis());

		return map;
	}

	/**
	 * Sign event params.
	 *
	 * @param eventId the event id
	 * @param params  the params
	 * @return the hash map
	 */
	public final HashMap<String, String> signEventParams(String eventId,
					HashMap<String, String> params) {
		try {
			if (encryptEnabled) {
				// The whole map is serialized before clear, because clear empties the same map
				// that the caller passed in and will get back.
				String eventStr = new JSONObject(params).toString();

				params.clear();
				params.put("pid", eventId);
				params.put("appId", wkCommon.getAppId());
				// Reads the cached field, which getDeviceHashId fills; getCommonParams calls that
				// method while building the map.
				params.put("dhid", deviceHashId);
				params.put("verCode", "" + WkUtils.getVersionCode(this.mContext));
				params.put("et", "a");

				// The JSON is percent-encoded with Uri.encode, then encrypted and Base64-encoded
				// into ed.
				String ed = AesEncryptor.encrypt(Uri.encode(eventStr.trim(), "UTF-8"),
								wkCommon.getAesKey(), wkCommon.getAesIv());

				params.put("ed", ed);
			}

			// st and sign are added in both modes, and sign is computed after st, so st is one of
			// the signed values.
			params.put("st", "m");
			params.put("sign", signParams(params, wkCommon.getMd5Key()));

		} catch (Exception e) {
			Logger.logException(e);
		}

		return params;
	}

	public final HashMap<String, String> signScreenParams(String eventId,
					HashMap<String, String> params) {
		try {
			// Follows the same steps as signEventParams, except that verCode carries the screen
			// resolution.
			if (encryptEnabled) {
				String eventStr = new JSONObject(params).toString();

				params.clear();
				params.put("pid", eventId);
				params.put("appId", wkCommon.getAppId());
				params.put("dhid", deviceHashId);
				params.put("verCode", DeviceInfo.getScreenResolution(this.mContext));
				params.put("et", "a");

				String ed = AesEncryptor.encrypt(Uri.encode(eventStr.trim(), "UTF-8"),
								wkCommon.getAesKey(), wkCommon.getAesIv());

				params.put("ed", ed);
			}

			params.put("st", "m");
			params.put("sign", signParams(params, wkCommon.getMd5Key()));

		} catch (Exception e) {
			Logger.logException(e);
		}

		return params;
	}

	public final boolean isEncryptEnabled() {
		return encryptEnabled;
	}

	private static String signParams(Map<String, String> params, String md5Key) {
		Object[] keys = params.keySet().toArray();
		// Keys are sorted so the signature does not depend on HashMap order, and only values are
		// joined. For example, {a=1, b=2} with key k hashes "12k".
		Arrays.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (Object k : keys) {
			// A null value is appended as "null".
			sb.append(params.get(k));
		}
		sb.append(md5Key);

		return Md5Util.md5(sb.toString());
	}

}
