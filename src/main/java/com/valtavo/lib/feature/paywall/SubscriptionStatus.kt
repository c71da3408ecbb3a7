package com.valtavo.lib.feature.paywall

/** The state of the user's subscription in the store. */
enum class SubscriptionKind { ACTIVE, CANCELLED_ACTIVE, PENDING, ON_HOLD, UNKNOWN }

/**
 * The subscription: its product, purchase token, purchase time and the days before the first
 * charge, from which the next billing date is counted.
 */
data class SubscriptionStatus(
    val kind: SubscriptionKind,
    val sku: String? = null,
    val purchaseToken: String? = null,
    val startMillis: Long = 0,
    val extraDays: Int? = null,
)
