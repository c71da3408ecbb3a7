/*
 * Connects one paywall screen to the shared BillingClientHelper. start registers this class as a
 * state and purchase listener, and once the client is ready it loads product details and turns
 * them into PaywallPrices with monthly prices, savings and winback figures. Every purchase goes
 * through launch. launch first stops a new subscription for a pro account, an unready client and a
 * second flow, then sets purchaseInProgress. The pro status check or a delayed BillingRetryAction
 * clears that flag. Outcomes reach the Listener, some posted to the main-looper handler and some
 * called straight from the helper's callbacks, and release stops both.
 */
package com.valtavo.lib.feature.paywall

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.services.BillingClientHelper
import com.valtavo.lib.data.repo.Repository
import java.text.NumberFormat
import java.util.Currency

/**
 * Store billing for one paywall screen, over the app's BillingClientHelper: loads the catalog's
 * prices, launches purchases and plan changes, and reports their outcome to the listener on the
 * main thread. A bought subscription makes the account pro.
 */
class PaywallBillingHelper(
    val activity: FragmentActivity,
    val repository: Repository,
    val catalog: PaywallCatalog,
    val listener: Listener,
) : BillingClientHelper.ProListener, BillingClientHelper.StateListener {

    interface Listener {
        fun onPricesLoaded(prices: PaywallPrices) {}
        fun onBillingUnavailable() {}
        fun onAlreadyPro() {}
        fun onPurchaseFlowEnded(resetCta: Boolean) {}
        fun onPurchaseCompleted() {}
        fun onPurchasePending() {}
    }

    /**
     * dispatch and the retry delay post here; release clears every pending post.
     */
    val handler = Handler(Looper.getMainLooper())
    var billingClientHelper: BillingClientHelper? = null
    var prices: PaywallPrices? = null
    /**
     * Set only after a launch returns OK. It is cleared by BillingRetryAction, by a failed launch,
     * or by a pro status that reports completion.
     */
    var purchaseInProgress = false
    /**
     * Once true, dispatch posts nothing, and launch, the price callback and the status callback
     * return early.
     */
    var released = false

    fun start() {
        val helper = BillingClientHelper.getInstance(activity)
        billingClientHelper = helper
        helper.addStateListener(this)
        helper.addPurchaseListener(this)
        // If the client is not ready yet, prices load later, when onBillingStateChanged reports
        // ready.
        if (isBillingReady()) loadPrices()
    }

    fun release() {
        released = true
        handler.removeCallbacksAndMessages(null)
        billingClientHelper?.removeStateListener(this)
        billingClientHelper?.purchaseListeners?.remove(this)
    }

    fun isBillingReady(): Boolean = billingClientHelper?.billingClient?.isReady == true

    fun dispatch(action: Runnable) {
        if (!released) handler.post(action)
    }

    /** Buys the product: a new subscription, or with replace one that replaces the current. */
    fun purchase(sku: String, replace: Boolean, downgrade: Boolean) {
        // Without a current status the token is null, so the call is treated as a new purchase and
        // a pro account gets onAlreadyPro.
        launch(sku, if (replace) billingClientHelper?.currentStatus?.purchaseToken else null, downgrade)
    }

    /** Changes the subscription of the old purchase to the plan, at once or, downgrading, at renewal. */
    fun launchFlow(newPlan: PaywallPlan, oldPurchaseToken: String, isDowngrade: Boolean) {
        launch(catalog.idFor(newPlan), oldPurchaseToken, isDowngrade)
    }

    private fun launch(sku: String, oldPurchaseToken: String?, downgrade: Boolean) {
        if (released) return
        // Only new subscriptions are refused for a pro account (state 1); plan changes, which
        // carry an old token, go on.
        if (oldPurchaseToken == null && repository.getProState() == 1) {
            dispatch { listener.onAlreadyPro() }
            return
        }
        val helper = billingClientHelper
        // A tap while a flow is still running ends here, and handleBillingNotReady reports
        // onPurchaseFlowEnded(false) rather than unavailable.
        if (helper == null || !isBillingReady() || purchaseInProgress) {
            handleBillingNotReady()
            return
        }
        // A downgrade takes effect at renewal; any other change applies at once and credits the
        // time left.
        val mode = if (downgrade) BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.DEFERRED
        else BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION
        val result = helper.launchPurchase(activity, sku, oldPurchaseToken, mode)
        // A null result counts as a failure too.
        if (result?.responseCode != BillingClient.BillingResponseCode.OK) {
            dispatch(BillingPurchaseAction(this, 6))
            return
        }
        purchaseInProgress = true
        // After 1.2 s, kind 3 clears the flag and lets the listener re-enable the CTA, unless the
        // helper was released.
        handler.postDelayed(BillingRetryAction(this, 3), 1200L)
    }

    /** A flow still open keeps its screen waiting; otherwise the store can't be reached. */
    fun handleBillingNotReady() {
        dispatch { if (purchaseInProgress) listener.onPurchaseFlowEnded(false) else listener.onBillingUnavailable() }
    }

    override fun onBillingStateChanged(ready: Boolean, error: Throwable?) {
        if (ready) loadPrices() else dispatch { listener.onBillingUnavailable() }
    }

    override fun onProStatusChecked(isPro: Boolean, subscriptionData: Triple<*, *, *>?, error: Throwable?) {
        if (released) return
        val helper = billingClientHelper ?: return
        if (isPro) {
            if (repository.getProState() != 1) repository.setProState(1)
            // Completion is reported only when this screen started a purchase or the helper holds
            // a pending one. Both are cleared, so it fires once.
            if (purchaseInProgress || helper.pendingPurchase != null) {
                purchaseInProgress = false
                helper.pendingPurchase = null
                listener.onPurchaseCompleted()
            }
        } else if (helper.currentStatus?.kind == SubscriptionKind.PENDING) {
            listener.onPurchasePending()
        }
    }

    private fun loadPrices() {
        val helper = billingClientHelper ?: return
        // The listener is called here directly, not through dispatch.
        helper.loadProductDetails(catalog.ids) {
            if (released) return@loadProductDetails
            val loaded = pricesOf(helper)
            if (loaded == null) {
                listener.onBillingUnavailable()
            } else {
                prices = loaded
                listener.onPricesLoaded(loaded)
            }
        }
    }

    private fun pricesOf(helper: BillingClientHelper): PaywallPrices? {
        fun base(sku: String) = helper.getProductDetails(sku)?.let { BillingClientHelper.basePrice(it) }
        // The winback price is the first pricing phase of the product's offer tagged winback.
        fun winback(sku: String) = helper.getProductDetails(sku)?.let { BillingClientHelper.findOffer(it, "winback") }
            ?.pricingPhases?.pricingPhaseList?.firstOrNull()
        // The month price falls back to the trial product. If neither exists, or the year price is
        // missing, the result is null and loadPrices reports billing unavailable.
        val month = base(catalog.monthId) ?: base(catalog.trialId) ?: return null
        val year = base(catalog.yearId) ?: return null
        val half = base(catalog.halfYearId)
        val winbackYear = winback(catalog.yearId)
        val winbackHalf = winback(catalog.halfYearId)
        // Example: month 5,000,000 micros and year 36,000,000 give a yearly monthly price of
        // 3,000,000, savings of 60,000,000 − 36,000,000 = 24,000,000 and a save percent of 100 −
        // 60 = 40. A winback year of 18,000,000 gives a discount of 50.
        return PaywallPrices(
            monthPrice = month.formattedPrice,
            yearPrice = year.formattedPrice,
            halfYearPrice = half?.formattedPrice,
            yearMonthlyPrice = money(year.priceAmountMicros / 12, year),
            halfYearMonthlyPrice = half?.let { money(it.priceAmountMicros / 6, it) },
            yearSavings = money(month.priceAmountMicros * 12 - year.priceAmountMicros, year),
            yearSavePercent = savePercent(month, year, 12),
            halfYearSavePercent = half?.let { savePercent(month, it, 6) },
            winbackMonthPrice = winback(catalog.idFor(PaywallPlan.MONTH))?.formattedPrice,
            winbackHalfYearPrice = winbackHalf?.formattedPrice,
            winbackYearPrice = winbackYear?.formattedPrice,
            winbackHalfYearMonthlyPrice = winbackHalf?.let { money(it.priceAmountMicros / 6, it) },
            winbackYearMonthlyPrice = winbackYear?.let { money(it.priceAmountMicros / 12, it) },
            winbackDiscountPercent = winbackYear?.let { Math.round(100 - it.priceAmountMicros * 100.0 / year.priceAmountMicros).toInt() },
        )
    }

    /**
     * The plan is compared with the monthly price times its months, and the result is rounded to
     * the nearest whole percent.
     */
    private fun savePercent(month: ProductDetails.PricingPhase, plan: ProductDetails.PricingPhase, months: Int): Int =
        Math.round(100 - plan.priceAmountMicros * 100.0 / (month.priceAmountMicros * months)).toInt()

    /**
     * Formats in the default locale's currency style but with the plan's own currency, turning
     * micros into units by dividing by one million.
     */
    private fun money(micros: Long, currencyOf: ProductDetails.PricingPhase): String =
        NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance(currencyOf.priceCurrencyCode) }
            .format(micros / 1_000_000.0)
}
