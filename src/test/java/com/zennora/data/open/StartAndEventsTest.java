/*
 * Exercises SDK startup and event recording under Robolectric, with each test beginning from
 * Sdk.reset so the shared singletons start empty. Events sent through WKData and WKDataExt are
 * read back with Sdk.stored or Sdk.one, and the tests always call Sdk.idle first so pending work
 * has run. The tests check several things: which configuration wins when init runs twice, how
 * overseas mode blanks network identifiers, and how custom event names are trimmed or prefixed and
 * enriched with account fields. They also check how page timing pairs start and end events, both
 * from explicit calls and from the activity lifecycle.
 */
package com.zennora.data.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.zennora.openapi.WKConfig;
import com.zennora.openapi.common.WKCommon;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartAndEventsTest {

	@Before
	public void setUp() throws Exception {
		Sdk.reset();
	}

	@Test
	public void startKeepsTheFirstGoodArguments() throws Exception {
		// Each row must make WKConfig.build throw IllegalArgumentException: an empty app id, the
		// key cut to its first 32 characters, and a null key.
		String[][] bad = {{"", Sdk.KEY}, {"app1", Sdk.KEY.substring(0, 32)}, {"app1", null}};
		for (String[] args : bad) {
			try {
				WKConfig.build(Sdk.app(), args[0], args[1], "c", "1", "p");
				fail("accepted " + args[0] + "/" + args[1]);
			} catch (IllegalArgumentException expected) {
			}
		}
		// A null Application is rejected the same way as bad strings.
		try {
			WKConfig.build(null, "app1", Sdk.KEY, "c", "1", "p");
			fail("accepted a null app");
		} catch (IllegalArgumentException expected) {
		}
		// Sent before any start; the later assertion that nothing is stored under early shows the
		// event was dropped rather than buffered until init.
		WKData.onEvent("early");
		Sdk.start();
		WKCommon common = WKCommon.getInstance();
		assertEquals("app1", common.getAppId());
		assertEquals("0123456789abcdef", common.getAesKey());
		assertEquals("FEDCBA9876543210", common.getAesIv());
		assertEquals("salt", common.getMd5Key());
		// A second init with a different app id, key and channel must leave the first
		// configuration in place, as the next two assertions show.
		WKConfig.init(Sdk.app(), "app2", Sdk.KEY + "x", "ch2", "2", "p");
		assertEquals("app1", common.getAppId());
		assertEquals("ch1", common.getChannel());
		WKData.onEvent("later");
		Sdk.idle();
		assertTrue(Sdk.stored("early").isEmpty());
		assertEquals(1, Sdk.stored("later").size());
		// Without setOverSea on the builder, high privacy stays off.
		assertFalse(WKDataConfig.isHighPrivacy());
	}

	@Test
	public void overSeaTurnsHighPrivacyOn() throws Exception {
		// setOverSea(true) on the builder before init turns high privacy on and leaves capSsid and
		// mac in the common parameters as empty strings rather than removing them.
		WKConfig.build(Sdk.app(), "app1", Sdk.KEY, "c", "1", "p").setOverSea(true).init();
		assertTrue(WKDataConfig.isHighPrivacy());
		assertTrue(SdkConfig.isOverSea);
		assertEquals("", RequestParams.getInstance().getCommonParams().get("capSsid"));
		assertEquals("", RequestParams.getInstance().getCommonParams().get("mac"));
	}

	@Test
	public void customEvents() throws Exception {
		Sdk.start();
		WKDataExt.onProfileSignIn("g", "u1");
		WKDataExt.setCurrentServerId("sg1");
		WKDataExt.loginRole("r1", "s1");
		Map<String, String> params = new HashMap<>();
		params.put("a", "1");
		// Taken before sending so the stored ts can be bounded on both sides.
		long before = System.currentTimeMillis();
		// The name is trimmed to buy, and the duration 5 appears as the string parameter dur
		// beside the caller's a and the four account fields set above: six entries in all.
		WKData.onEvent("  buy ", params, 5);
		Map<String, String> own = new HashMap<>();
		// A caller-supplied $uid takes precedence over the signed-in user id, as the c_pages
		// assertion shows.
		own.put("$uid", "mine");
		// pages, $x, sessions and pagee are stored with a c_ prefix (buy is not), so nothing lands
		// under the plain built-in name pages.
		WKData.onEvent("pages", own);
		// A zero duration adds no dur parameter.
		WKData.onEvent("$x", null, 0);
		WKData.onEvent("sessions");
		WKData.onEvent("pagee");
		// Blank and null names store nothing, which the empty-id lookup below confirms.
		WKData.onEvent(" ");
		WKData.onEvent(null);
		Sdk.idle();
		JSONObject buy = Sdk.stored("buy").get(0);
		JSONObject p = buy.getJSONObject("params");
		assertEquals(6, p.length());
		assertEquals("1", p.getString("a"));
		assertEquals("5", p.getString("dur"));
		assertEquals("u1", p.getString("$uid"));
		assertEquals("sg1", p.getString("$sg"));
		assertEquals("r1", p.getString("$rid"));
		assertEquals("s1", p.getString("$r"));
		// Each event carries the current session key and a millisecond timestamp taken when it was
		// sent.
		assertEquals(UserSession.getInstance().getSessionKey(), buy.getString("sk"));
		assertTrue(buy.getLong("ts") >= before && buy.getLong("ts") <= System.currentTimeMillis());
		assertEquals("mine", Sdk.one("c_pages").getString("$uid"));
		assertFalse(Sdk.one("c_$x").has("dur"));
		assertEquals(1, Sdk.stored("c_sessions").size());
		assertEquals(1, Sdk.stored("c_pagee").size());
		assertTrue(Sdk.stored("").isEmpty() && Sdk.stored("pages").isEmpty());
	}

	@Test
	public void pageTiming() throws Exception {
		Sdk.start();
		// Starting P2 while P1 is open records P1 as P2's pre; the first pages event has no pre.
		WKData.onPageStart("P1");
		WKData.onPageStart("P2");
		// The sleep makes the measured duration of P2 at least 5 ms.
		Thread.sleep(5);
		WKData.onPageEnd("P2");
		// An empty page name on end is ignored, so a single pagee event exists.
		WKData.onPageEnd("");
		Sdk.idle();
		assertEquals(2, Sdk.stored("pages").size());
		assertFalse(Sdk.stored("pages").get(0).getJSONObject("params").has("pre"));
		assertEquals("P1", Sdk.stored("pages").get(1).getJSONObject("params").getString("pre"));
		JSONObject end = Sdk.one("pagee");
		assertEquals("P2", end.getString("page"));
		assertTrue(end.getLong("dur") >= 5);

		// Activity lifecycle produces automatic page events named after the activity class. The
		// first pause ends that page with a measured dur, and the second activity's start records
		// the first activity as pre.
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		Thread.sleep(5);
		first.pause();
		Robolectric.buildActivity(Activity.class).setup();
		Sdk.idle();
		assertEquals(2, Sdk.stored("$auto_page_s").size());
		JSONObject start2 = Sdk.stored("$auto_page_s").get(1).getJSONObject("params");
		assertEquals(Activity.class.getName(), start2.getString("pre"));
		JSONObject autoEnd = Sdk.one("$auto_page_e");
		assertEquals(Activity.class.getName(), autoEnd.getString("page"));
		assertTrue(autoEnd.getLong("dur") >= 5);
		// Automatic end events carry no sub field.
		assertNull(autoEnd.optString("sub", null));
	}
}
