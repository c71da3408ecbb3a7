package com.valtavo.lib.feature.paywall

/** The paywall's two screens: every plan, or the time-limited winback discount. */
enum class PaywallMode { FULL, WINBACK }
