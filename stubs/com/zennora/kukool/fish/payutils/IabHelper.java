// Stand-in for the Play billing sample's IabHelper, with no Play Store: setup succeeds, and the purchase screen
// answers at once through handleActivityResult. Unpaid (the only state outside tests), a purchase is canceled
// and nothing is owned; tests may set paid, and then a purchase is owned until consumed.
package com.zennora.kukool.fish.payutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;
    public static final String ITEM_TYPE_INAPP = "inapp", ITEM_TYPE_SUBS = "subs";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    /** Only test code sets this. */
    static boolean paid;
    /** The Play account's owned purchases, kept for the process. */
    static final Inventory owned = new Inventory();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private boolean setupDone, debug;
    private int requestCode;
    private String purchasingItemType;
    private OnIabPurchaseFinishedListener purchaseListener;

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The key is ignored: no purchase signature is ever checked, unlike the sample, which verifies
     * each purchase with it.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        setupDone = true;
        main.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    /**
     * Never throws, unlike the sample, which throws while an async operation is running and also
     * unbinds the billing service.
     */
    public void dispose() throws IabAsyncInProgressException {
        setupDone = false;
        purchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        launch(sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launch(sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * The activity goes unused and no async operation is flagged, so a second launch never throws
     * as the sample's would; it just replaces the pending listener.
     */
    private void launch(String sku, String itemType, final int rc, OnIabPurchaseFinishedListener listener,
                        String extraData) {
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up.");
        requestCode = rc;
        purchasingItemType = itemType;
        purchaseListener = listener;
        final Intent data = new Intent();
        int resultCode = Activity.RESULT_CANCELED;
        if (paid) {
            try {
                data.putExtra(RESPONSE_INAPP_PURCHASE_DATA, new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                        .put("packageName", context.getPackageName()).put("productId", sku)
                        .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                        .put("developerPayload", extraData).put("purchaseToken", UUID.randomUUID().toString())
                        .toString());
                resultCode = Activity.RESULT_OK;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        final int result = resultCode;
        main.post(() -> handleActivityResult(rc, result, data));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || purchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        String json = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        if (resultCode != Activity.RESULT_OK || json == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        // Unlike the sample, no RESPONSE_CODE extra and no signature are checked before the
        // purchase is accepted.
        try {
            Purchase purchase = new Purchase(purchasingItemType, json);
            synchronized (owned) {
                owned.purchases.put(purchase.getSku(), purchase);
            }
            logDebug("Purchase successful: " + purchase);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * The sku-detail arguments are ignored and setup is not checked, so the inventory holds only
     * purchases, never sku details.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        main.post(() -> {
            Inventory inventory = new Inventory();
            synchronized (owned) {
                inventory.purchases.putAll(owned.purchases);
            }
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                    inventory);
        });
    }

    /**
     * Consumes by sku rather than by purchase token, and, unlike the sample, checks neither setup
     * nor an async operation in progress.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        final IabResult result;
        synchronized (owned) {
            if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                result = new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.getItemType()
                        + "' can't be consumed.");
            } else if (owned.purchases.remove(purchase.getSku()) == null) {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
            } else {
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
            }
        }
        main.post(() -> listener.onConsumeFinished(purchase, result));
    }

    private void logDebug(String msg) {
        if (debug) Log.d("IabHelper", msg);
    }
}
