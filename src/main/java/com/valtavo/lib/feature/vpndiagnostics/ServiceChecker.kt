package com.valtavo.lib.feature.vpndiagnostics

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Tries to reach well-known services. blockingLevel says how often a service is blocked (1 seldom,
 * 3 often). A service answers at its own site, or at "<checkUrl>service/<name>" when a check URL is
 * set.
 */
class ServiceChecker(private val checkUrl: String) {

    class Service(val name: String, val icon: String, val blockingLevel: Int, val url: String)

    class ServiceCheckResult(val service: Service, val accessible: Boolean, val code: Int?, val errorType: String?)

    fun check(name: String): ServiceCheckResult {
        val known = SERVICES[name] ?: Service(name, "🌐", 2, "https://www.${name.lowercase()}.com/")
        val url = if (checkUrl.isEmpty()) known.url else checkUrl + "service/" + name
        return try {
            val connection = SpeedMeter.open(url)
            try {
                val code = connection.responseCode
                // A legal block (451) or a server error means the service can't be used.
                ServiceCheckResult(known, code != 451 && code < 500, code, null)
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            val type = when (e) {
                is UnknownHostException -> "DNS"
                is SocketTimeoutException -> "TIMEOUT"
                is ConnectException -> "REFUSED"
                is SSLException -> "SSL"
                else -> null
            }
            ServiceCheckResult(known, false, null, type)
        }
    }

    companion object {
        private val SERVICES = listOf(
            Service("Google", "🔍", 1, "https://www.google.com/"),
            Service("YouTube", "▶️", 2, "https://www.youtube.com/"),
            Service("Facebook", "📘", 3, "https://www.facebook.com/"),
            Service("Twitter", "🐦", 3, "https://twitter.com/"),
            Service("Instagram", "📷", 3, "https://www.instagram.com/"),
            Service("Netflix", "🎬", 2, "https://www.netflix.com/"),
            Service("Amazon", "📦", 1, "https://www.amazon.com/"),
            Service("Spotify", "🎵", 1, "https://open.spotify.com/")
        ).associateBy { it.name }
    }
}
