package com.android.billingclient.api;

import java.util.List;

/** Test code alone: the billing stand-in's user owns a subscription, as if paid for. */
public final class PaidStore {

    private PaidStore() {
    }

    public static void own(String productId) {
        BillingClient.ownedPurchases.add(new Purchase(List.of(productId), Purchase.PurchaseState.PURCHASED,
                "token-" + productId, System.currentTimeMillis(), true));
    }

    public static void reset() {
        BillingClient.ownedPurchases.clear();
    }
}
