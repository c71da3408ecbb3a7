/*
 * Keeps the latest check of each protocol as JSON in a private preferences file, one key per
 * protocol. saveResult stamps the current wall-clock time and replaces whatever that protocol held
 * before, and getCachedResult reads it back.
 */
package com.valtavo.lib.feature.vpndiagnostics

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.valtavo.lib.feature.vpndiagnostics.VpnProtocolChecker.DetailedStatus
import com.valtavo.lib.feature.vpndiagnostics.VpnProtocolChecker.ProtocolCheckStatus
import com.valtavo.lib.util.Protocol

/** The last check of each protocol, kept across starts. */
class DiagnosticsCache(context: Context) {

    /**
     * status holds the ProtocolCheckStatus name as text, so readers compare strings such as "OK".
     * timestamp is milliseconds since the epoch at the moment of saving.
     */
    class CachedResult(val status: String, val rating: Float, val timestamp: Long, val detailedStatus: DetailedStatus?)

    val preferences: SharedPreferences =
        context.getSharedPreferences("vpn_diagnostics_cache", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun saveResult(protocol: Protocol, status: ProtocolCheckStatus, rating: Float, detailedStatus: DetailedStatus) {
        val result = CachedResult(status.name, rating, System.currentTimeMillis(), detailedStatus)
        preferences.edit().putString(getKey(protocol), gson.toJson(result)).apply()
    }

    fun getCachedResult(protocol: Protocol): CachedResult? =
        preferences.getString(getKey(protocol), null)?.let {
            // Stored text that Gson can't parse gives null, the same as having no entry.
            runCatching { gson.fromJson(it, CachedResult::class.java) }.getOrNull()
        }

    companion object {
        /**
         * The key is the fixed prefix plus the enum constant's name, so renaming a constant leaves
         * its stored result under a key nothing reads.
         */
        fun getKey(protocol: Protocol): String = "diagnostics_result_" + protocol.name
    }
}
