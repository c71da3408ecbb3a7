/*
 * Connects to Google Play Billing and turns the store's answers into callbacks. connect builds a
 * client whose purchase updates and successful setup both lead to refreshStatus. refreshStatus
 * queries the user's subscriptions, stores currentStatus, then calls the purchase listeners and
 * the status listeners. getInstance keeps one shared connection, while the public constructor
 * opens a separate one that, once ready, loads product details and reports each product's
 * base-plan price. loadProductDetails has to finish before launchPurchase can start a flow for
 * that product.
 */
package com.services;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.valtavo.lib.feature.paywall.SubscriptionKind;
import com.valtavo.lib.feature.paywall.SubscriptionStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;
import kotlin.Triple;

/**
 * Google Play Billing for the whole app: one connection, the user's subscriptions, and the
 * listeners that wait for them.
 */
public class BillingClientHelper {

    /** The pro check: isPro, (product, purchase token, purchase time) of the subscription, error. */
    public interface ProListener {
        /**
         * subscriptionData is null whenever isPro is false; error is set when the response code
         * was not OK, yet isPro still reflects whatever purchases came back.
         */
        void onProStatusChecked(boolean isPro, Triple subscriptionData, Throwable error);
    }

    /** The billing connection: ready, or the error it failed with. */
    public interface StateListener {
        void onBillingStateChanged(boolean ready, Throwable error);
    }

    /** The subscription as the management screen shows it. */
    public interface StatusListener {
        void onStatusChanged(SubscriptionStatus status);
    }

    /** Prices by product id: the store's label, and the amount in micros. */
    public interface SkuDetailsListener {
        /**
         * The constructor passes the formatted price labels first and the micros amounts second,
         * both keyed by product id.
         */
        void onSkuDetailsLoaded(Map skuDetails, Map purchasesList);
    }

    /**
     * Created and connected by the first getInstance call; the public constructor does not set it.
     */
    private static BillingClientHelper instance;

    /**
     * Copy-on-write lists, so listeners can be added or removed while a callback loop iterates
     * without a ConcurrentModificationException.
     */
    public final List<ProListener> purchaseListeners = new CopyOnWriteArrayList<>();
    public final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    public final List<StatusListener> listeners = new CopyOnWriteArrayList<>();
    public BillingClient billingClient;
    /** Null until the store has described the products. */
    public Map<String, ProductDetails> productDetails;
    /**
     * Null until the first refreshStatus answer arrives.
     */
    public SubscriptionStatus currentStatus;
    /** The product whose purchase flow was launched last, with its quantity index. */
    public Pair<String, Integer> pendingPurchase;

    private BillingClientHelper() {
    }

    /** A connection of its own, which reports the products' prices and the pro status. */
    public BillingClientHelper(Activity activity, SkuDetailsListener skuDetailsListener, ProListener proListener,
            ArrayList<String> productIds) {
        purchaseListeners.add(proListener);
        // Registered before connect so it receives this connection's setup result; a failed setup
        // or a disconnect does nothing here.
        addStateListener((ready, error) -> {
            // Each successful setup callback starts a fresh load and a fresh onSkuDetailsLoaded
            // call.
            if (ready) loadProductDetails(productIds, () -> {
                Map<String, String> labels = new HashMap<>();
                Map<String, Long> micros = new HashMap<>();
                for (ProductDetails details : productDetails.values()) {
                    // The first pricing phase of the first untagged offer, so a product that also
                    // has a trial offer reports its regular price.
                    ProductDetails.PricingPhase price = basePrice(details);
                    labels.put(details.getProductId(), price.getFormattedPrice());
                    micros.put(details.getProductId(), price.getPriceAmountMicros());
                }
                skuDetailsListener.onSkuDetailsLoaded(labels, micros);
            });
        });
        // The application context keeps the client from being tied to the activity's lifetime.
        connect(activity.getApplicationContext());
    }

    /**
     * Synchronized so that concurrent first calls create one instance; the context is read only on
     * the first call.
     */
    public static synchronized BillingClientHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BillingClientHelper();
            instance.connect(context.getApplicationContext());
        }
        return instance;
    }

    private void connect(Context context) {
        // The purchases-updated callback ignores the result and list it receives and re-queries
        // all subscriptions instead.
        billingClient = BillingClient.newBuilder(context)
                .setListener((result, purchases) -> refreshStatus())
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                boolean ready = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
                Throwable error = ready ? null : new IllegalStateException("Billing: " + result.getDebugMessage());
                // State listeners hear of readiness before refreshStatus starts, so the
                // constructor's product load and the status query run side by side.
                for (StateListener listener : stateListeners) listener.onBillingStateChanged(ready, error);
                if (ready) refreshStatus();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Listeners get ready=false with an error here as well as on failed setup, so one
                // callback covers both cases.
                for (StateListener listener : stateListeners) {
                    listener.onBillingStateChanged(false, new IllegalStateException("Billing disconnected"));
                }
            }
        });
    }

    /** A listener added after the connection is up gets the current status at once. */
    public void addPurchaseListener(ProListener listener) {
        purchaseListeners.add(listener);
        // refreshStatus notifies every purchase listener, so those already registered are called
        // again. Before setup, the new listener waits for the query that follows a successful
        // setup.
        if (billingClient.isReady()) refreshStatus();
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    /** Asks the store to describe the products; done runs on the main thread once it has. */
    public void loadProductDetails(List<String> productIds, Runnable done) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id)
                    .setProductType(BillingClient.ProductType.SUBS).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (result, list) -> {
                    // Merges into a copy, then swaps the reference: ids in the answer overwrite
                    // earlier entries, and other ids keep their earlier details. For example,
                    // stored {a} plus an answer with b gives {a, b}.
                    Map<String, ProductDetails> found = productDetails == null ? new HashMap<>() : new HashMap<>(productDetails);
                    for (ProductDetails details : list) found.put(details.getProductId(), details);
                    productDetails = found;
                    // done runs whatever the response code, even when the answer adds nothing.
                    done.run();
                });
    }

    public ProductDetails getProductDetails(String productId) {
        // Null before any load has finished, and for an id the store did not describe.
        return productDetails == null ? null : productDetails.get(productId);
    }

    /** The product's offer with the tag, or null. */
    public static ProductDetails.SubscriptionOfferDetails findOffer(ProductDetails details, String tag) {
        for (ProductDetails.SubscriptionOfferDetails offer : details.getSubscriptionOfferDetails()) {
            if (offer.getOfferTags().contains(tag)) return offer;
        }
        return null;
    }

    /** The price of the base plan, the offer without tags. */
    public static ProductDetails.PricingPhase basePrice(ProductDetails details) {
        for (ProductDetails.SubscriptionOfferDetails offer : details.getSubscriptionOfferDetails()) {
            // The first untagged offer in the store's order wins; if every offer carries a tag,
            // the method returns null.
            if (offer.getOfferTags().isEmpty()) return offer.getPricingPhases().getPricingPhaseList().get(0);
        }
        return null;
    }

    public void launchPurchase(Activity activity, String productId) {
        // Replaces no subscription; the 0 mode has no effect without a token, and the
        // BillingResult is discarded.
        launchPurchase(activity, productId, null, 0);
    }

    /**
     * Starts the store's purchase flow with the product's free trial where it has one, else its
     * base plan; with an old purchase token the new plan replaces that subscription.
     */
    public BillingResult launchPurchase(Activity activity, String productId, String oldPurchaseToken, int replacementMode) {
        ProductDetails details = getProductDetails(productId);
        // Nothing is launched until loadProductDetails has stored this product.
        if (details == null) return null;
        ProductDetails.SubscriptionOfferDetails offer = findOffer(details, "trial");
        // Fills offer only while it is still null, so it ends as the first untagged offer when no
        // offer is tagged trial.
        for (ProductDetails.SubscriptionOfferDetails each : details.getSubscriptionOfferDetails()) {
            if (offer == null && each.getOfferTags().isEmpty()) offer = each;
        }
        BillingFlowParams.Builder params = BillingFlowParams.newBuilder().setProductDetailsParamsList(List.of(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
                        .setOfferToken(offer.getOfferToken()).build()));
        // replacementMode takes effect only together with an old token.
        if (oldPurchaseToken != null) {
            params.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(oldPurchaseToken).setSubscriptionReplacementMode(replacementMode).build());
        }
        // Set before the flow starts, whatever the flow returns; the index is always 0 here.
        pendingPurchase = new Pair<>(productId, 0);
        return billingClient.launchBillingFlow(activity, params.build());
    }

    /** Asks the store for the user's subscriptions and tells the purchase listeners. */
    public void refreshStatus() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (result, purchases) -> {
                    // When several purchases share a state, the last one in the list is kept.
                    Purchase active = null;
                    Purchase pending = null;
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) active = purchase;
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) pending = purchase;
                    }
                    Throwable error = result.getResponseCode() == BillingClient.BillingResponseCode.OK
                            ? null : new IllegalStateException("Billing: " + result.getDebugMessage());
                    Triple data = active == null ? null : new Triple<>(active.getProducts().get(0),
                            active.getPurchaseToken(), active.getPurchaseTime());
                    // An active subscription outranks a pending one, and with neither statusOf
                    // gives UNKNOWN. For example, [PENDING p1, PURCHASED p2] reports isPro true
                    // and a status built from p2.
                    currentStatus = statusOf(active != null ? active : pending);
                    for (ProListener listener : purchaseListeners) {
                        listener.onProStatusChecked(active != null, data, error);
                    }
                    for (StatusListener listener : listeners) listener.onStatusChanged(currentStatus);
                });
    }

    /**
     * refreshStatus passes only a PURCHASED purchase, a PENDING purchase, or null.
     */
    private static SubscriptionStatus statusOf(Purchase purchase) {
        if (purchase == null) return new SubscriptionStatus(SubscriptionKind.UNKNOWN, null, null, 0, null);
        // A purchased subscription that still auto-renews is ACTIVE; one that no longer renews is
        // CANCELLED_ACTIVE.
        SubscriptionKind kind = purchase.getPurchaseState() == Purchase.PurchaseState.PENDING ? SubscriptionKind.PENDING
                : purchase.isAutoRenewing() ? SubscriptionKind.ACTIVE : SubscriptionKind.CANCELLED_ACTIVE;
        return new SubscriptionStatus(kind, purchase.getProducts().get(0), purchase.getPurchaseToken(),
                purchase.getPurchaseTime(), 0);
    }
}
