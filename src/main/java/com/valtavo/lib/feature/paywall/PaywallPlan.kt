package com.valtavo.lib.feature.paywall

/** A subscription length, in months. */
enum class PaywallPlan(val months: Int) {
    YEAR(12),
    HALF_YEAR(6),
    MONTH(1);

    companion object {
        val ALL = listOf(YEAR, HALF_YEAR, MONTH)

        /** The rows of the full paywall, top to bottom. */
        val FULL = ALL

        /** The rows of the winback offer, top to bottom. */
        val WINBACK = ALL
    }
}
