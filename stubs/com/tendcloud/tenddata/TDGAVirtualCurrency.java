// Stand-in for TalkingData's TDGAVirtualCurrency: keeps each charge order and its state here, no upload.
package com.tendcloud.tenddata;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TDGAVirtualCurrency {
    /** Order id to "request iapId amount currency virtualAmount payType", then "success". */
    public static final Map<String, String> orders = new ConcurrentHashMap<>();

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
                                       double virtualCurrencyAmount, String paymentType) {
        orders.put(orderId, "request " + iapId + " " + currencyAmount + " " + currencyType + " "
                + virtualCurrencyAmount + " " + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        orders.computeIfPresent(orderId, (id, state) -> "success");
    }
}
