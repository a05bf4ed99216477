/*
 * Starts the SDK and initialises the install referrer channel. It then checks that the referrer is
 * fetched once, stored as a single gp_referrer event and saved to shared preferences. A second
 * init must neither fetch nor record again.
 */
package com.zennora.data.open;

import static org.junit.Assert.assertEquals;

import com.zennora.openapi.gpchannel.GooglePlayChannel;
import com.zennora.openapi.gpchannel.GooglePlayChannelTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlayStoreReferrerService;

/** The game's start: WKConfig.init, then GooglePlayChannel.init reports through WKData. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayReferrerStartTest {

	@Test
	public void startRecordsTheInstallReferrerOnce() throws Exception {
		Sdk.reset();
		PlayStoreReferrerService store = GooglePlayChannelTest.freshPlayStore(Sdk.app());
		Sdk.start();
		GooglePlayChannel.init(Sdk.app());
		// The referrer arrives on another thread, so the test waits for the service to count one
		// call before idling the SDK's threads to store the event.
		GooglePlayChannelTest.idleUntil(() -> store.calls.get() == 1);
		Sdk.idle();
		JSONObject p = Sdk.one("gp_referrer");
		assertEquals("utm_source=standin&utm_medium=test 1700000000 1700000060",
				p.getString("ref") + " " + p.getString("ref_ts") + " " + p.getString("install_ts"));
		assertEquals("utm_source=standin&utm_medium=test",
				Sdk.app().getSharedPreferences("__wk_agent_ch_gp", 0).getString("ch_gp", null));

		GooglePlayChannel.init(Sdk.app());
		// The false condition never ends the wait early, which gives the second init time to act
		// before the counts are checked.
		GooglePlayChannelTest.idle(() -> false, 25);
		Sdk.idle();
		assertEquals(1, store.calls.get());
		assertEquals(1, Sdk.stored("gp_referrer").size());
	}
}
