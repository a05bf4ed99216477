/*
 * Helpers that turn registration, login, payment, reward, item and role actions into system events
 * through WKData.recordSystemEvent. Payment starts are kept in pendingPayments under their order
 * id. The later success, cancel or error call for that id merges those start details into its own
 * event and drops the entry. Server and role values set here are attached to the logout event and
 * cleared there. The user id comes from UserSession, and the static map and fields have no
 * synchronization.
 */
package com.zennora.data.open;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class WKDataExt {
	/**
	 * One parameter map per open order id, from recordCharge until a success, cancel or error call
	 * removes it; ids that never finish stay in the map.
	 */
	private static Map<String, Map<String, String>> pendingPayments =
			new HashMap<>();
	public static String currentServerId = null;
	public static String currentRoleId = null;
	public static String currentRoleType = null;

	/**
	 * An empty name drops the event; an empty provider is just left out of the map.
	 */
	public static void onRegister(String provider, String registerName) {
		if (TextUtils.isEmpty(registerName)) {
			Log.w("WKData", "onRegisterUser userId is empty");
			return;
		}
		Map<String, String> map = new HashMap<>(2);
		if (!TextUtils.isEmpty(provider)) {
			map.put("provider", provider);
		}
		map.put("$uid", registerName);
		WKData.recordSystemEvent("$register", map);
	}

	public static void onProfileSignIn(String provider, String profileName) {
		if (TextUtils.isEmpty(profileName)) {
			Log.w("WKData", "onProfileSignIn userId is empty");
			return;
		}
		Map<String, String> map = new HashMap<>(2);
		if (!TextUtils.isEmpty(provider)) {
			map.put("provider", provider);
		}
		map.put("$uid", profileName);
		WKData.recordSystemEvent("$login", map);
		// The session user id is set after the event is queued, so only later events carry it.
		UserSession.getInstance().setUserId(profileName);
	}

	public static void onProfileSignOff() {
		Map<String, String> map = new HashMap<>(1);
		// $uid is put even when no user is signed in, since HashMap accepts a null value.
		map.put("$uid", UserSession.getInstance().getUserId());
		if (!TextUtils.isEmpty(currentServerId)) {
			map.put("$sg", currentServerId);
			currentServerId = null;
		}
		if (!TextUtils.isEmpty(currentRoleId)) {
			map.put("$rid", currentRoleId);
			currentRoleId = null;
		}
		if (!TextUtils.isEmpty(currentRoleType)) {
			map.put("$r", currentRoleType);
			currentRoleType = null;
		}
		WKData.recordSystemEvent("$logout", map);
		// The map was built before logout, so the event still holds the signed-in id.
		UserSession.getInstance().logout();
	}

	/**
	 * Shared by onPayStart and onChargeStart. isCash chooses between quantity under vcy and amount
	 * under number. Example: onPayStart with amount 0 records number "1", while a negative payType
	 * or an empty bizId records nothing.
	 */
	private static void recordCharge(String bizId, int payType, String currency, String productName, int amount, int quantity, int payMethod, boolean isCash) {
		if (payType < 0) {
			return;
		}
		if (TextUtils.isEmpty(bizId)) {
			return;
		}
		Map<String, String> map = new HashMap<>(6);
		map.put("cy", String.valueOf(payType));
		if (!TextUtils.isEmpty(currency)) {
			map.put("cy_t", currency);
		}
		if (!TextUtils.isEmpty(productName)) {
			map.put("item", productName);
		}
		if (isCash) {
			map.put("vcy", String.valueOf(quantity));
		} else {
			if (amount == 0) {
				map.put("number", "1");
			} else {
				map.put("number", String.valueOf(amount));
			}
		}
		map.put("source", String.valueOf(payMethod));
		map.put("orderId", bizId);
		String userId = UserSession.getInstance().getUserId();
		if (!TextUtils.isEmpty(userId)) {
			map.put("$uid", userId);
		}
		// The same map object is stored here and queued as the event; a repeated bizId replaces
		// the earlier pending entry.
		pendingPayments.put(bizId, map);
		WKData.recordSystemEvent("$paystart", map);
	}

	public static void onPayStart(String bizId, int payType, String currency, String productName, int amount, int payMethod) {
		recordCharge(bizId, payType, currency, productName, amount, 0, payMethod, false);
	}

	public static void onPaySuccess(String bizId) {
		if (TextUtils.isEmpty(bizId)) {
			return;
		}
		Map<String, String> map = new HashMap<>(2);
		map.put("orderId", bizId);
		String userId = UserSession.getInstance().getUserId();
		if (!TextUtils.isEmpty(userId)) {
			map.put("$uid", userId);
		}
		// Start entries are added after orderId and $uid, so on a key clash the start's values
		// win; for example, a $uid saved at start replaces the current user id.
		if (pendingPayments.containsKey(bizId)) {
			Map<String, String> pendingEntry = pendingPayments.get(bizId);
			if (pendingEntry != null) {
				map.putAll(pendingEntry);
			}
			// Removing the entry closes the order, so a second result call for it sends only
			// orderId and $uid.
			pendingPayments.remove(bizId);
		}
		WKData.recordSystemEvent("$paysuccess", map);
	}

	public static void onPayCancel(String bizId) {
		if (TextUtils.isEmpty(bizId)) {
			return;
		}
		Map<String, String> map = new HashMap<>(2);
		map.put("orderId", bizId);
		String userId = UserSession.getInstance().getUserId();
		if (!TextUtils.isEmpty(userId)) {
			map.put("$uid", userId);
		}
		if (pendingPayments.containsKey(bizId)) {
			Map<String, String> pendingEntry = pendingPayments.get(bizId);
			if (pendingEntry != null) {
				map.putAll(pendingEntry);
			}
			pendingPayments.remove(bizId);
		}
		WKData.recordSystemEvent("$paycancel", map);
	}

	public static void onPayError(String bizId, String errorMsg) {
		if (TextUtils.isEmpty(bizId)) {
			return;
		}
		Map<String, String> map = new HashMap<>(3);
		map.put("orderId", bizId);
		// errorMsg is put even when null or empty.
		map.put("label", errorMsg);
		String userId = UserSession.getInstance().getUserId();
		if (!TextUtils.isEmpty(userId)) {
			map.put("$uid", userId);
		}
		if (pendingPayments.containsKey(bizId)) {
			Map<String, String> pendingEntry = pendingPayments.get(bizId);
			if (pendingEntry != null) {
				map.putAll(pendingEntry);
			}
			pendingPayments.remove(bizId);
		}
		WKData.recordSystemEvent("$payerror", map);
	}

	/**
	 * The cash amount is passed as payType, so a negative value drops the event; quantity is
	 * recorded under vcy.
	 */
	public static void onChargeStart(String bizId, int cash, String currency, String productName, int quantity, int payMethod) {
		recordCharge(bizId, cash, currency, productName, 0, quantity, payMethod, true);
	}

	/**
	 * Charge results reuse the pay handlers and so send the same $pay event names.
	 */
	public static void onChargeSuccess(String bizId) {
		onPaySuccess(bizId);
	}

	public static void onChargeCancel(String bizId) {
		onPayCancel(bizId);
	}

	public static void onChargeError(String bizId, String errorMsg) {
		onPayError(bizId, errorMsg);
	}

	/**
	 * Zero is accepted; only negative amounts are dropped.
	 */
	public static void onReward(int rewardAmount, String rewardReason) {
		if (rewardAmount < 0) {
			return;
		}
		Map<String, String> map = new HashMap<>(3);
		map.put("reason", rewardReason);
		map.put("vcy", String.valueOf(rewardAmount));
		String userId = UserSession.getInstance().getUserId();
		if (!TextUtils.isEmpty(userId)) {
			map.put("$uid", userId);
		}
		WKData.recordSystemEvent("$reward", map);
	}

	public static void onPurchase(String itemName, int count, int totalAmount) {
		// An empty item name or a negative total drops the event; a negative count is still sent.
		if (!TextUtils.isEmpty(itemName) && totalAmount >= 0) {
			Map<String, String> map = new HashMap<>(4);
			map.put("item", itemName);
			map.put("number", String.valueOf(count));
			map.put("vcy", String.valueOf(totalAmount));
			String userId = UserSession.getInstance().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				map.put("$uid", userId);
			}
			WKData.recordSystemEvent("$purchase", map);
		}
	}

	public static void onUse(String itemName, int count) {
		if (TextUtils.isEmpty(itemName)) {
			return;
		}
		Map<String, String> map = new HashMap<>(3);
		map.put("item", itemName);
		map.put("number", String.valueOf(count));
		String userId = UserSession.getInstance().getUserId();
		if (!TextUtils.isEmpty(userId)) {
			map.put("$uid", userId);
		}
		WKData.recordSystemEvent("$use", map);
	}

	/**
	 * Only stored; it is sent as $sg with the next logout event and then cleared.
	 */
	public static void setCurrentServerId(String serverId) {
		currentServerId = serverId;
	}

	public static void newRole(String roleId) {
		newRole(roleId, null);
	}

	public static void newRole(String roleId, String serverId) {
		if (TextUtils.isEmpty(roleId)) {
			return;
		}
		Map<String, String> map = new HashMap<>(3);
		map.put("$rid", roleId);
		if (!TextUtils.isEmpty(serverId)) {
			// serverId goes under $r, the key logout uses for currentRoleType.
			map.put("$r", serverId);
		}
		WKData.recordSystemEvent("$new_role", map);
	}

	/**
	 * The role fields are set before validation, then both are cleared when roleId is empty, so an
	 * empty id ends the current role without sending an event.
	 */
	public static void loginRole(String roleId, String serverId) {
		currentRoleId = roleId;
		currentRoleType = serverId;
		if (TextUtils.isEmpty(roleId)) {
			currentRoleId = null;
			currentRoleType = null;
			return;
		}
		Map<String, String> map = new HashMap<>(3);
		map.put("$rid", roleId);
		if (!TextUtils.isEmpty(serverId)) {
			map.put("$r", serverId);
		}
		WKData.recordSystemEvent("$login_role", map);
	}

	public static void loginRole(String roleId) {
		loginRole(roleId, null);
	}

	/**
	 * Numeric codes for the payMethod argument, which recordCharge sends under the source key.
	 */
	public static final class PaySource {
		public static final int GooglePlay = 1;
		public static final int Alipay = 2;
		public static final int Unipay = 3;
		public static final int Tenpay = 4;
		public static final int ChinaMobile = 5;
		public static final int ChinaUnicom = 6;
		public static final int ChinaTelecom = 7;
		public static final int Paypal = 8;
		public static final int Shengpay = 9;
	}
}
