/*
 * Checks uploads, install and version reports, debug logging and device ids. The upload test
 * points the report URL at a local Collector and triggers sends in three ways: a screen-off
 * broadcast, maxCount being reached, or the app going to background. It then decodes the posted
 * form and verifies the MD5 sign computed over the values in key order followed by the salt.
 * Stored events are deleted after a 2xx answer, while a 500 keeps them until a retry a few seconds
 * later succeeds. Other tests seed shared preferences and package timestamps to drive the $update
 * and $new_deviceid reports, which are sent once, and the sdk_version upgrade reports.
 */
package com.zennora.data.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;

import com.zennora.openapi.common.utils.Md5Util;
import com.zennora.openapi.common.utils.VersionUtils;
import com.zennora.openapi.common.wkid.WKID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import standin.Collector;

@RunWith(RobolectricTestRunner.class)
public class UploadAndReportsTest {

	@Before
	public void setUp() throws Exception {
		Sdk.reset();
	}

	/**
	 * Decodes a form-urlencoded body into a TreeMap so iteration follows key order, which the sign
	 * check depends on; a pair without an equals sign would throw on kv[1].
	 */
	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> map = new TreeMap<>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			map.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		return map;
	}

	/**
	 * A screen-off broadcast is one upload trigger, and idling afterwards lets the send and its
	 * response handling finish.
	 */
	private static void screenOff() throws Exception {
		Sdk.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Sdk.idle();
	}

	@Test
	public void uploadsOnTriggersAndKeepsEventsUntil2xx() throws Exception {
		Collector collector = new Collector().start();
		try {
			WKDataConfig.setReportUrl(collector.url() + "/e");
			Sdk.start();
			WKData.onEvent("buy");
			Sdk.idle();
			assertEquals(1, Sdk.stored("buy").size());
			// Clears anything sent during start, so the following count reflects only the
			// screen-off upload.
			collector.received.clear();
			screenOff();
			assertEquals(1, collector.received.size());
			Collector.Request request = collector.received.get(0);
			assertEquals("POST /e", request.method + " " + request.path);
			Map<String, String> form = form(request.body);
			assertEquals("app1", form.get("appId"));
			assertEquals("m", form.get("st"));
			// Concatenates every value except sign in key order; the expected sign is the MD5 of
			// that string followed by the salt given at start.
			StringBuilder values = new StringBuilder();
			for (Map.Entry<String, String> e : form.entrySet()) {
				values.append(e.getKey().equals("sign") ? "" : e.getValue());
			}
			assertEquals(Md5Util.md5(values + "salt"), form.get("sign"));
			assertTrue(form.get("events").contains("\"id\":\"buy\""));
			assertTrue(Sdk.stored("buy").isEmpty());

			// With a 500 answer the request is still made (two received), but the kept event stays
			// stored.
			collector.status = 500;
			WKData.onEvent("kept");
			screenOff();
			assertEquals(2, collector.received.size());
			assertEquals(1, Sdk.stored("kept").size());

			collector.status = 200;
			// Advancing the main looper three seconds runs the retry scheduled after the failure,
			// now answered with 200, which removes the kept event.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Sdk.idle();
			assertEquals(3, collector.received.size());
			assertTrue(Sdk.stored("kept").isEmpty());

			// With maxCount at 3, the third queued event triggers an upload by itself, leaving no
			// max events stored.
			ConfigManager.getInstance().maxCount = 3;
			for (int i = 0; i < 3; i++) {
				WKData.onEvent("max");
			}
			Sdk.idle();
			assertTrue(Sdk.stored("max").isEmpty());

			ConfigManager.getInstance().maxCount = 30;
			WKData.onEvent("bg");
			// Moving an activity through pause and stop sends the app to background, which also
			// uploads.
			Robolectric.buildActivity(Activity.class).setup().pause().stop();
			Sdk.idle();
			assertTrue(Sdk.stored("bg").isEmpty());

			// An empty report URL suppresses sending: no request arrives and both events stay
			// stored.
			WKDataConfig.setReportUrl("");
			int sent = collector.received.size();
			WKData.onEvent("unsent");
			WKData.onEvent("unsent");
			screenOff();
			assertEquals(sent, collector.received.size());
			assertEquals(2, Sdk.stored("unsent").size());
		} finally {
			collector.stop();
		}
	}

	@Test
	public void newDeviceUpdateAndSdkVersionReports() throws Exception {
		// The ab preference holds the last version code. Seeding it with 0 against the app's code
		// 1 produces $update with lvc 0, vc 1 and luTs 2000, and start rewrites ab to 1.
		SharedPreferences sp = Sdk.app().getSharedPreferences("__wk_agent_sdk_33", 0);
		sp.edit().putLong("ab", 0).commit();
		PackageInfo info = shadowOf(Sdk.app().getPackageManager())
				.getInternalMutablePackageInfo(Sdk.app().getPackageName());
		info.firstInstallTime = 1000;
		info.lastUpdateTime = 2000;
		Sdk.start();
		// The default report URL is empty, so nothing is uploaded during this test and the reports
		// stay readable.
		assertEquals("", SdkConfig.config.reportUrl);
		JSONObject update = Sdk.one("$update");
		assertEquals("0 1 2000", update.getString("lvc") + " " + update.getString("vc") + " " + update.getString("luTs"));
		assertEquals(1, sp.getLong("ab", -1));
		assertEquals(UserSession.getInstance().getSessionKey(), Sdk.stored("$update").get(0).getString("sk"));
		JSONObject device = Sdk.one("$new_deviceid");
		assertEquals("1000", device.getString("fiTs"));
		assertTrue(device.has("wktag"));
		// The device id is saved under did, and the event name is recorded in __wk_agent_ds.
		assertEquals(WKID.getInstance().get(Sdk.app()), sp.getString("did", null));
		assertTrue(Sdk.app().getSharedPreferences("__wk_agent_ds", 0).getString("rec", "").contains("$new_deviceid"));
		SharedPreferences ver = Sdk.app().getSharedPreferences("__wk_agent_sdkver", 0);
		// The SDK version preference is written asynchronously, so the loop polls for it for up to
		// about four seconds.
		for (int i = 0; i < 200 && ver.getString("ver", null) == null; i++) {
			Thread.sleep(20);
		}
		Sdk.idle();

		// A reset and restart over the same stored preferences must not repeat $update or
		// $new_deviceid.
		Sdk.reset();
		Sdk.start();
		assertEquals(1, Sdk.stored("$update").size());
		assertEquals(1, Sdk.stored("$new_deviceid").size());
		// Two checks yield two sdk_version events; the second, moving from 2.1.9 to 2.2.0, carries
		// the new ver and the previous lver.
		VersionUtils.checkSDKVersion(Sdk.app(), "2.1.9");
		VersionUtils.checkSDKVersion(Sdk.app(), "2.2.0");
		Sdk.idle();
		assertEquals(2, Sdk.stored("sdk_version").size());
		JSONObject upgrade = Sdk.stored("sdk_version").get(1).getJSONObject("params");
		assertEquals("2.2.0 2.1.9", upgrade.getString("ver") + " " + upgrade.getString("lver"));
	}

	@Test
	public void debugModeAndDeviceIds() throws Exception {
		// In debug mode events are logged at INFO under tag WKData; after switching it off, quiet
		// never appears.
		WKData.setDebugMode(true);
		Sdk.start();
		ShadowLog.clear();
		WKData.onEvent("loud");
		Sdk.idle();
		WKData.setDebugMode(false);
		WKData.onEvent("quiet");
		Sdk.idle();
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WKData")) {
			log.append(item.type == Log.INFO ? item.msg : "");
		}
		assertTrue(log.toString().contains("event loud"));
		assertFalse(log.toString().contains("quiet"));

		// The app device id is trimmed and stored as id3 in the uhid JSON; a blank value is
		// ignored, while an empty string removes id3.
		WKData.setAppDeviceId(" dev9 ");
		WKData.setAppDeviceId("  ");
		assertEquals("dev9", new JSONObject(RequestParams.getInstance().getCommonParams().get("uhid")).getString("id3"));
		WKData.setAppDeviceId("");
		assertFalse(new JSONObject(RequestParams.getInstance().getCommonParams().get("uhid")).has("id3"));

		// The SDK device id is a 32-character string that is the same on repeated calls, and a
		// null context yields null.
		String id = WKData.getSDKDeviceId(Sdk.app());
		assertEquals(32, id.length());
		assertEquals(id, WKData.getSDKDeviceId(Sdk.app()));
		assertNull(WKData.getSDKDeviceId(null));
		assertEquals("3.1.0", WKData.getSDKVersion());
	}
}
