// Stand-in for Google Play's billing helper (no store is reachable here): what the store reported.
package com.dorvinia.photomixer.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each SKU to its store details and to its purchase; an unknown SKU gives null or false.
 */
public class Inventory {
    final Map<String, SkuDetails> skuMap = new HashMap<>();
    final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public boolean hasDetails(String sku) {
        return skuMap.containsKey(sku);
    }

    public String toString() {
        return "Inventory: details " + skuMap.keySet() + ", purchases " + purchaseMap.keySet();
    }
}
