/*
 * Each runTest launches one coroutine that walks config.testOrder, runs the matching SpeedMeter
 * call for each step and reports after each one. Aborting goes through the Worker and PingStream
 * flags, which the blocking SpeedMeter loops poll. stop sets those flags and cancels the
 * coroutines of job.
 */
package com.valtavo.lib.feature.vpndiagnostics

import com.valtavo.lib.speedtest.core.config.SpeedtestConfig
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * The LibreSpeed-style speed test: against a server's getIP.php, empty.php (ping and upload) and
 * garbage.php (download), in the config's order. Results go to the callback from a worker thread.
 */
class SpeedTestHelper {

    interface SpeedTestUpdateCallback {
        fun onSpeedUpdate(
            downloadSpeed: String, uploadSpeed: String, ping: Double, jitter: Double,
            ipAddress: String?, testState: String?, liveSpeedMbps: Double, isUpload: Boolean
        )

        /** On failure downloadSpeed carries the error text. */
        fun onTestComplete(downloadSpeed: String, uploadSpeed: String, ping: Double, jitter: Double, success: Boolean)
    }

    /** The transfer under way; abort ends it. */
    class Worker {
        @Volatile
        var aborted = false

        fun abort() {
            aborted = true
        }
    }

    class Pinger {
        @Volatile
        var stopRequested = false
    }

    class PingStream(var pinger: Pinger?) {
        @Volatile
        var stopRequested = false
    }

    /**
     * True from runTest until its coroutine finishes or stop is called.
     */
    var isTesting = false
    var isAborted = false
    var worker: Worker? = null
    var pingStream: PingStream? = null
    /**
     * A SupervisorJob, so a failed run doesn't cancel job; later runs can still launch on scope.
     */
    val job: Job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    fun runTest(url: String, config: SpeedtestConfig, callback: SpeedTestUpdateCallback) {
        val base = buildServerUrl(url)
        isTesting = true
        isAborted = false
        // Each run gets a fresh Worker and PingStream. The coroutine captures these locals, so a
        // later run replacing the fields doesn't touch an earlier run.
        val work = Worker().also { worker = it }
        val stream = PingStream(Pinger()).also { pingStream = it }
        scope.launch {
            var ip: String? = null
            var ping = 0.0
            var jitter = 0.0
            var download = ""
            var upload = ""
            try {
                // testOrder is read as step letters such as "IPDU". A letter that matches no
                // branch still sends an onSpeedUpdate with the current values.
                for (step in config.testOrder) {
                    // An abort between steps returns without calling onTestComplete.
                    if (work.aborted) return@launch
                    when (step) {
                        'I' -> ip = SpeedMeter.text(base + "getIP.php")
                        'P' -> SpeedMeter.ping(base + "empty.php", config.countPing) {
                            stream.stopRequested || stream.pinger?.stopRequested == true
                        }.let { ping = it.first; jitter = it.second }
                        'D' -> download = format(SpeedMeter.download(base + "garbage.php?ckSize=8", config.timeDownloadMax, { work.aborted }) {
                            callback.onSpeedUpdate(format(it), upload, ping, jitter, ip, "Downloading", it, false)
                        })
                        'U' -> upload = format(SpeedMeter.upload(base + "empty.php", config.timeUploadMax) { work.aborted })
                    }
                    // After each step the totals so far are reported; isUpload is true only after
                    // the 'U' step.
                    callback.onSpeedUpdate(download, upload, ping, jitter, ip, null, 0.0, step == 'U')
                }
                callback.onTestComplete(download, upload, ping, jitter, true)
            } catch (e: Exception) {
                // An abort that makes a transfer throw is not reported as a failure.
                if (!work.aborted) callback.onTestComplete("Failed to fetch: " + e.message, "", 0.0, 0.0, false)
            } finally {
                isTesting = false
            }
        }
    }

    /**
     * stop can be called from any thread and does nothing harmful when no test runs.
     */
    fun stop() {
        isAborted = true
        worker?.abort()
        pingStream?.stopRequested = true
        // The SpeedMeter calls block and don't check for cancellation, so a running transfer ends
        // through the flags set just above.
        job.cancelChildren()
        isTesting = false
    }

    companion object {
        /** The server's directory, ending in "/": an Ookla-style upload URL loses its file name. */
        fun buildServerUrl(url: String): String {
            val base = if (url.endsWith(".php")) url.substring(0, url.lastIndexOf('/') + 1) else url
            return if (base.endsWith("/")) base else "$base/"
        }

        /**
         * Locale.US keeps a dot as the decimal sign: 7.5 gives "7.50 Mbps".
         */
        fun format(mbps: Double): String = String.format(Locale.US, "%.2f Mbps", mbps)
    }
}
