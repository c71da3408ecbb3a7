/*
 * Runs ping, download and upload one after another on an IO coroutine kept in testJob. Each step
 * reports to the callback from that worker thread, and onTestComplete follows at the end.
 * Cancelling testJob ends the loops through their stop lambdas.
 */
package com.valtavo.lib.feature.vpndiagnostics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The speed test against a server from the central list: latency.txt (ping), random.jpg (download)
 * and the server's upload URL, in the server's directory.
 */
class OoklaSpeedTestHelper {

    var testJob: Job? = null

    fun runFullTest(baseUrl: String, callback: SpeedTestHelper.SpeedTestUpdateCallback, host: String) {
        val directory = baseUrl.substring(0, baseUrl.lastIndexOf('/') + 1)
        testJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                // The stop lambdas read the coroutine's isActive, so cancelling testJob ends the
                // ping, download and upload loops early.
                val (ping, jitter) = SpeedMeter.ping(directory + "latency.txt", 5) { !isActive }
                callback.onSpeedUpdate("", "", ping, jitter, host, null, 0.0, false)
                val download = SpeedTestHelper.format(SpeedMeter.download(directory + "random.jpg", 10, { !isActive }) {
                    callback.onSpeedUpdate(SpeedTestHelper.format(it), "", ping, jitter, host, "Downloading", it, false)
                })
                // The upload goes to the full baseUrl, not the directory.
                val upload = SpeedTestHelper.format(SpeedMeter.upload(baseUrl, 10) { !isActive })
                callback.onSpeedUpdate(download, upload, ping, jitter, host, null, 0.0, true)
                callback.onTestComplete(download, upload, ping, jitter, true)
            } catch (e: Exception) {
                // After cancellation isActive is false, so a cancelled test reports no failure.
                if (isActive) callback.onTestComplete("Failed to fetch: " + e.message, "", 0.0, 0.0, false)
            }
        }
    }
}
