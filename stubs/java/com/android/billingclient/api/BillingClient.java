/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing, not served here). There is
 * no store behind it: the connection succeeds, the products and prices are the table below, the
 * user owns nothing and every purchase ends unpaid (USER_CANCELED).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    /**
     * Only eight of the real response codes, with their real values; others such as
     * DEVELOPER_ERROR or ITEM_NOT_OWNED are not defined in this stub.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class ProductType {
        public static final String SUBS = "subs";
        public static final String INAPP = "inapp";
    }

    /** What the user owns on this device: nothing, unless a test adds to it. */
    static final List<Purchase> ownedPurchases = new ArrayList<>();

    /** The store's subscriptions: a base plan, and a discounted first period tagged "winback". */
    static final Map<String, ProductDetails> products = new LinkedHashMap<>();

    static {
        add("vpn_month_trial", "4,99 €", 4_990_000L, "P1M", "2,49 €", 2_490_000L)
                .offer(List.of("trial"), phase("0,00 €", 0L, "P7D"), phase("4,99 €", 4_990_000L, "P1M"));
        add("vpn_month", "4,99 €", 4_990_000L, "P1M", "2,49 €", 2_490_000L);
        add("vpn_six_months", "19,99 €", 19_990_000L, "P6M", "15,99 €", 15_990_000L);
        add("vpn_year", "29,99 €", 29_990_000L, "P1Y", "23,99 €", 23_990_000L);
    }

    private static ProductDetails add(String id, String price, long micros, String period,
            String winbackPrice, long winbackMicros) {
        ProductDetails details = new ProductDetails(id)
                .offer(Collections.emptyList(), phase(price, micros, period))
                .offer(List.of("winback"), phase(winbackPrice, winbackMicros, period), phase(price, micros, period));
        products.put(id, details);
        return details;
    }

    private static ProductDetails.PricingPhase phase(String price, long micros, String period) {
        return new ProductDetails.PricingPhase(price, micros, "EUR", period);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, since no Play service is bound.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Unlike the real client, which binds to the Play Store service, this stub always reports OK
     * on the next main-loop turn and never calls onBillingServiceDisconnected.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * The product type in the params is ignored: every owned purchase comes back, subscription or
     * not.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>(ownedPurchases);
        handler.post(() -> responseListener.onQueryPurchasesResponse(
                new BillingResult(BillingResponseCode.OK, ""), owned));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            ProductDetails details = products.get(product.productId);
            if (details != null) found.add(details);
        }
        handler.post(() -> responseListener.onProductDetailsResponse(
                new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /**
     * Shows no purchase screen: a product the user owns comes back as bought, any other ends as
     * cancelled, since nobody pays here.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        String productId = params.productDetailsParams.get(0).productDetails.getProductId();
        if (!products.containsKey(productId)) return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, productId);
        List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getProducts().contains(productId)) bought.add(purchase);
        }
        handler.post(() -> listener.onPurchasesUpdated(bought.isEmpty()
                ? new BillingResult(BillingResponseCode.USER_CANCELED, "Cancelled")
                : new BillingResult(BillingResponseCode.OK, ""), bought.isEmpty() ? null : bought));
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
