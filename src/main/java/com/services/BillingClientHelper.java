package com.services;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Triple;

/**
 * Google Play Billing for the whole app: one connection, the user's subscriptions, and the
 * listeners that wait for them.
 */
public class BillingClientHelper {

    /** The pro check: isPro, (product, purchase token, purchase time) of the subscription, error. */
    public interface ProListener {
        void onProStatusChecked(boolean isPro, Triple subscriptionData, Throwable error);
    }

    /** The billing connection: ready, or the error it failed with. */
    public interface StateListener {
        void onBillingStateChanged(boolean ready, Throwable error);
    }

    private static BillingClientHelper instance;

    public final List<ProListener> purchaseListeners = new CopyOnWriteArrayList<>();
    public final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    public BillingClient billingClient;

    public static synchronized BillingClientHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BillingClientHelper();
            instance.connect(context.getApplicationContext());
        }
        return instance;
    }

    private void connect(Context context) {
        billingClient = BillingClient.newBuilder(context)
                .setListener((result, purchases) -> refreshStatus())
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                boolean ready = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
                Throwable error = ready ? null : new IllegalStateException("Billing: " + result.getDebugMessage());
                for (StateListener listener : stateListeners) listener.onBillingStateChanged(ready, error);
                if (ready) refreshStatus();
            }

            @Override
            public void onBillingServiceDisconnected() {
                for (StateListener listener : stateListeners) {
                    listener.onBillingStateChanged(false, new IllegalStateException("Billing disconnected"));
                }
            }
        });
    }

    /** A listener added after the connection is up gets the current status at once. */
    public void addPurchaseListener(ProListener listener) {
        purchaseListeners.add(listener);
        if (billingClient.isReady()) refreshStatus();
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    /** Asks the store for the user's subscriptions and tells the purchase listeners. */
    public void refreshStatus() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (result, purchases) -> {
                    Purchase active = null;
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) active = purchase;
                    }
                    Throwable error = result.getResponseCode() == BillingClient.BillingResponseCode.OK
                            ? null : new IllegalStateException("Billing: " + result.getDebugMessage());
                    Triple data = active == null ? null : new Triple<>(active.getProducts().get(0),
                            active.getPurchaseToken(), active.getPurchaseTime());
                    for (ProListener listener : purchaseListeners) {
                        listener.onProStatusChecked(active != null, data, error);
                    }
                });
    }
}
