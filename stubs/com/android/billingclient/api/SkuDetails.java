// Stand-in for the billing library, not the real one: see BillingClient.java and the README.
package com.android.billingclient.api;

// A product that the store lists, with its price
public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
