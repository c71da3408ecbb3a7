package com.valtavo.lib.feature.paywall

import android.content.Context
import android.content.SharedPreferences

/**
 * When the winback offer started (winbackStartedAt) and when it was used (winbackUsedAt), in epoch
 * milliseconds. The offer lasts 48 hours from its start.
 */
class WinbackStore(context: Context) {

    val prefs: SharedPreferences = context.getSharedPreferences("winback", Context.MODE_PRIVATE)

    fun now(): Long = System.currentTimeMillis()

    /** WINBACK while a started offer has time left, else FULL. */
    fun mode(): PaywallMode {
        val startedAt = prefs.getLong("winbackStartedAt", 0L)
        return if (startedAt != 0L && now() < startedAt + 172_800_000L) PaywallMode.WINBACK else PaywallMode.FULL
    }

    /** Starts the offer once: never again after it started or was used. */
    fun startOnce() {
        if (prefs.contains("winbackStartedAt") || prefs.contains("winbackUsedAt")) return
        prefs.edit().putLong("winbackStartedAt", now()).apply()
    }
}
