/*
 * Reports the active network's transport as a short label, plus the network's extra info as a name
 * when it isn't blank. With no active network, or no capabilities for it, the result is "Offline"
 * with no name.
 */
package com.valtavo.lib.feature.vpndiagnostics

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** The kind of network the device is on, and its name where one is known. */
class NetworkInfoHelper(private val context: Context) {

    class ConnectionInfo(val connectionType: String, val networkName: String?)

    fun getConnectionInfo(): ConnectionInfo {
        val manager = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
            ?: return ConnectionInfo("Offline", null)
        /**
         * VPN is tested first, so a VPN network is labelled "VPN" even when it also lists a Wi-Fi
         * or cellular transport.
         */
        val type = when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "VPN"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            else -> "Other"
        }
        /**
         * A blank or missing extraInfo becomes a null name.
         */
        return ConnectionInfo(type, manager.getNetworkInfo(manager.activeNetwork)?.extraInfo?.takeIf { it.isNotBlank() })
    }
}
