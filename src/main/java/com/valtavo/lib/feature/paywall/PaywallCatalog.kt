/*
 * Holds the four subscription product IDs the paywall sells and picks the ID to buy for a plan.
 * fromResources reads them from string resources, ids lists all four in a fixed order, and idFor
 * maps each plan to one of them.
 */
package com.valtavo.lib.feature.paywall

import androidx.fragment.app.FragmentActivity
import vpn.turkey.R

/**
 * The set of subscription product IDs the paywall sells.
 */
data class PaywallCatalog(
    val trialId: String,
    val monthId: String,
    val halfYearId: String,
    val yearId: String,
) {
    /**
     * Built once from the constructor values; as a body property it is left out of the data
     * class's equals, hashCode and toString.
     */
    val ids: List<String> = listOf(trialId, monthId, halfYearId, yearId)

    /** Product ID to purchase for [plan]. */
    fun idFor(plan: PaywallPlan): String = when (plan) {
        // MONTH resolves to trialId, so monthId is reached only through ids.
        PaywallPlan.MONTH -> trialId
        PaywallPlan.HALF_YEAR -> halfYearId
        PaywallPlan.YEAR -> yearId
    }

    companion object {
        /** Reads the product IDs from the app's string resources. */
        fun fromResources(activity: FragmentActivity): PaywallCatalog = PaywallCatalog(
            trialId = activity.getString(R.string.one_month_subscription_id),
            monthId = activity.getString(R.string.one_month_subscription_no_trial_id),
            halfYearId = activity.getString(R.string.six_month_subscription_id),
            yearId = activity.getString(R.string.one_year_subscription_id),
        )
    }
}
