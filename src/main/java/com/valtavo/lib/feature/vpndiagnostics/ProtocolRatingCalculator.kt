package com.valtavo.lib.feature.vpndiagnostics

import com.valtavo.lib.feature.vpndiagnostics.VpnProtocolChecker.DetailedStatus
import com.valtavo.lib.util.Protocol
import kotlin.math.roundToInt

/**
 * Rates a check from 1 to 5: the mean of the stars its ping, stability, download and upload earn
 * (the thresholds the details panel shows); a tunnel that didn't come up rates 1.
 */
object ProtocolRatingCalculator {

    /** others: the ratings of protocols checked before; the scale is absolute, so they don't weigh in. */
    fun calculateRating(protocol: Protocol, status: DetailedStatus, others: Map<Protocol, Float>): Float {
        if (status.connection != "OK") return 1f
        val stars = listOfNotNull(
            status.ping?.let { if (it < 80) 5 else if (it <= 150) 3 else 1 },
            status.stability?.let { if (it < 20) 5 else if (it <= 55) 3 else 1 },
            if (status.downloadError != null) 1 else status.downloadSpeed?.let { if (it >= 10) 5 else if (it >= 5) 3 else 1 },
            if (status.uploadError != null) 1 else status.uploadSpeed?.let { if (it >= 5) 5 else if (it >= 2) 3 else 1 }
        )
        return if (stars.isEmpty()) 3f else stars.average().toFloat()
    }

    fun roundRating(rating: Float): Number = rating.roundToInt()
}
