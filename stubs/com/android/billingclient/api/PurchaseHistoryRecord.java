// Stand-in for the billing library, not the real one: see BillingClient.java and the README.
package com.android.billingclient.api;

// A product that was bought once, as the purchase history lists it
public class PurchaseHistoryRecord {
    private final String sku;

    PurchaseHistoryRecord(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
