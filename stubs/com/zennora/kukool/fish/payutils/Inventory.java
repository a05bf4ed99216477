// Stand-in for the Play billing sample's Inventory: the purchases owned, by sku.
package com.zennora.kukool.fish.payutils;

import java.util.LinkedHashMap;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> purchases = new LinkedHashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }
}
