/*
 * Covers the account, role, payment and item reports of WKDataExt, each test starting from a
 * freshly reset and started SDK and reading events after Sdk.idle. The account test shows that
 * sign-in, server and role state is attached to later events and to $logout, then cleared by
 * sign-off. The payment test shows that pay and charge starts are remembered per order id. Each
 * start's details are copied into that order's success, error or cancel event and then used up, so
 * a repeated outcome finds no details.
 */
package com.zennora.data.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WKDataExtTest {

	@Before
	public void setUp() throws Exception {
		Sdk.reset();
		Sdk.start();
	}

	@Test
	public void accountsAndRoles() throws Exception {
		WKDataExt.onRegister("mail", "u1");
		WKDataExt.onRegister("mail", "");
		// A null provider leaves provider out of the $login params.
		WKDataExt.onProfileSignIn(null, "u1");
		WKDataExt.setCurrentServerId("sg1");
		// The second argument appears as $r and the first as $rid.
		WKDataExt.newRole("r1", "s1");
		WKDataExt.newRole("");
		WKDataExt.loginRole("r1", "s1");
		// e1 is sent while signed in, so it carries user id, server, role id and role fields.
		WKData.onEvent("e1");
		Sdk.idle();
		// Sign-off records $logout with the fields still set, then clears them: e2 has empty
		// params and the user id becomes null.
		WKDataExt.onProfileSignOff();
		WKData.onEvent("e2");
		Sdk.idle();
		assertEquals("mail", Sdk.one("$register").getString("provider"));
		JSONObject login = Sdk.one("$login");
		assertEquals("u1", login.getString("$uid"));
		assertFalse(login.has("provider"));
		assertEquals("s1", Sdk.one("$new_role").getString("$r"));
		assertEquals("r1", Sdk.one("$login_role").getString("$rid"));
		JSONObject e1 = Sdk.one("e1");
		assertEquals("u1 sg1 r1 s1", e1.getString("$uid") + " " + e1.getString("$sg") + " "
				+ e1.getString("$rid") + " " + e1.getString("$r"));
		JSONObject logout = Sdk.one("$logout");
		assertEquals("u1 sg1 r1 s1", logout.getString("$uid") + " " + logout.getString("$sg") + " "
				+ logout.getString("$rid") + " " + logout.getString("$r"));
		assertEquals(0, Sdk.one("e2").length());
		assertNull(UserSession.getInstance().getUserId());
	}

	@Test
	public void paymentsAndItems() throws Exception {
		WKDataExt.onProfileSignIn("g", "u1");
		// The o1 success event carries the start's amount, currency and item, plus number, source
		// and order id and the signed-in user.
		WKDataExt.onPayStart("o1", 1, "USD", "gem", 0, WKDataExt.PaySource.GooglePlay);
		WKDataExt.onPaySuccess("o1");
		// Null currency and item are accepted; the error for o2 keeps its label with number 3 and
		// source 2.
		WKDataExt.onPayStart("o2", 1, null, null, 3, 2);
		WKDataExt.onPayError("o2", "declined");
		// A charge start keeps its fifth argument as vcy, and its cancel event carries no number.
		WKDataExt.onChargeStart("o3", 99, "USD", "pack", 7, 1);
		WKDataExt.onChargeCancel("o3");
		// With these two calls rejected, there are three $paystart events, from o1, o2 and o3.
		WKDataExt.onPayStart("o4", -1, "USD", "gem", 1, 1);
		WKDataExt.onPayStart("", 1, "USD", "gem", 1, 1);
		WKDataExt.onPaySuccess("");
		WKDataExt.onReward(10, "quest");
		WKDataExt.onReward(-1, "quest");
		WKDataExt.onPurchase("sword", 2, 50);
		WKDataExt.onPurchase("sword", 2, -1);
		WKDataExt.onPurchase("", 2, 5);
		WKDataExt.onUse("potion", 1);
		WKDataExt.onUse("", 1);
		Sdk.idle();
		assertEquals(3, Sdk.stored("$paystart").size());
		JSONObject success = Sdk.one("$paysuccess");
		assertEquals("1 USD gem 1 1 o1 u1", success.getString("cy") + " " + success.getString("cy_t") + " "
				+ success.getString("item") + " " + success.getString("number") + " "
				+ success.getString("source") + " " + success.getString("orderId") + " "
				+ success.getString("$uid"));
		JSONObject error = Sdk.one("$payerror");
		assertEquals("declined 3 2", error.getString("label") + " " + error.getString("number") + " "
				+ error.getString("source"));
		JSONObject cancel = Sdk.one("$paycancel");
		assertEquals("99 7 pack", cancel.getString("cy") + " " + cancel.getString("vcy") + " "
				+ cancel.getString("item"));
		assertFalse(cancel.has("number"));
		// A second success for o1 has no remembered start, so its params lack item.
		WKDataExt.onPaySuccess("o1");
		Sdk.idle();
		assertFalse(Sdk.stored("$paysuccess").get(1).getJSONObject("params").has("item"));
		assertEquals("quest 10", Sdk.one("$reward").getString("reason") + " " + Sdk.one("$reward").getString("vcy"));
		assertEquals("sword 2 50", Sdk.one("$purchase").getString("item") + " "
				+ Sdk.one("$purchase").getString("number") + " " + Sdk.one("$purchase").getString("vcy"));
		assertEquals("potion 1", Sdk.one("$use").getString("item") + " " + Sdk.one("$use").getString("number"));
		// Item events also carry the signed-in user id.
		assertTrue(Sdk.one("$use").has("$uid"));
	}
}
