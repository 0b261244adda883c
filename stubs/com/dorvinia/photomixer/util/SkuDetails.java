// Stand-in for Google Play's billing helper (no store is reachable here): a product's store details.
package com.dorvinia.photomixer.util;

/**
 * Holds store details taken field by field, unlike the billing helper's class, which parses them
 * from the store's JSON reply.
 */
public class SkuDetails {
    private final String sku, type, price, priceCurrencyCode, title, description;
    private final long priceAmountMicros;

    public SkuDetails(String sku, String type, String price, String priceCurrencyCode, long priceAmountMicros,
                      String title, String description) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmountMicros = priceAmountMicros;
        this.title = title;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
