// Stand-in for the Play billing sample's Purchase: one purchase read from the Play purchase JSON.
package com.zennora.kukool.fish.payutils;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    final String itemType, originalJson, orderId, sku, developerPayload, token;
    final int purchaseState;

    /**
     * Unlike the sample's Purchase, this takes no signature, and reads the token only from
     * purchaseToken, not first from token.
     */
    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        originalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
    }

    public String getItemType() { return itemType; }
    public String getOrderId() { return orderId; }
    public String getSku() { return sku; }
    public int getPurchaseState() { return purchaseState; }
    public String getDeveloperPayload() { return developerPayload; }
    public String getToken() { return token; }
    public String getOriginalJson() { return originalJson; }

    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
