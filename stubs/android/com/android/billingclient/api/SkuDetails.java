// Stand-in for the Google Play Billing library (3.x surface this SDK calls); not the real library.
package com.android.billingclient.api;

public class SkuDetails {
    final String sku;
    final String type;
    private final String price;
    private final String priceCurrencyCode;

    /**
     * The library parses SkuDetails from JSON; this stub takes the fields directly.
     */
    SkuDetails(String sku, String type, String price, String priceCurrencyCode) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails: {sku=" + sku + ", type=" + type + ", price=" + price
                + ", currency=" + priceCurrencyCode + "}";
    }
}
