package com.zennora.kukool.fish.payutils;

/** Test-only access to the billing stand-in: paid or unpaid, and the Play account's purchases. */
public class PlayStore {
    public static void reset(boolean paid) {
        IabHelper.paid = paid;
        synchronized (IabHelper.owned) {
            IabHelper.owned.purchases.clear();
        }
    }

    public static boolean owns(String sku) {
        synchronized (IabHelper.owned) {
            return IabHelper.owned.hasPurchase(sku);
        }
    }
}
