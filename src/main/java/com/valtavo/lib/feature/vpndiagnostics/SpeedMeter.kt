package com.valtavo.lib.feature.vpndiagnostics

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.abs

/**
 * The measurements of a speed test, made over HTTP with a speed-test server. Each call blocks;
 * speeds come from the bytes transferred and the time taken.
 */
object SpeedMeter {

    private const val TIMEOUT_MS = 10_000
    private const val UPLOAD_BYTES = 4 shl 20

    fun open(url: String): HttpURLConnection = (URL(url).openConnection() as HttpURLConnection).apply {
        connectTimeout = TIMEOUT_MS
        readTimeout = TIMEOUT_MS
        useCaches = false
    }

    /** The body of a GET, as text. */
    fun text(url: String): String {
        val connection = open(url)
        try {
            if (connection.responseCode >= 400) throw IllegalStateException("HTTP ${connection.responseCode}")
            return connection.inputStream.bufferedReader().readText().trim()
        } finally {
            connection.disconnect()
        }
    }

    /** Average round trip (ms) of count GETs, and the jitter (mean change between trips). */
    fun ping(url: String, count: Int, stop: () -> Boolean = { false }): Pair<Double, Double> {
        val times = ArrayList<Double>()
        repeat(count) {
            if (stop()) return@repeat
            val start = System.nanoTime()
            text(url)
            times.add((System.nanoTime() - start) / 1e6)
        }
        if (times.isEmpty()) throw IllegalStateException("No ping")
        val jitter = if (times.size < 2) 0.0 else times.zipWithNext { a, b -> abs(b - a) }.average()
        return Pair(times.average(), jitter)
    }

    /** Reads the download until it ends or maxSeconds pass; Mbps, reported as it goes. */
    fun download(url: String, maxSeconds: Int, stop: () -> Boolean = { false }, live: (Double) -> Unit = {}): Double {
        val connection = open(url)
        try {
            val start = System.nanoTime()
            var bytes = 0L
            val input: InputStream = connection.inputStream
            val buffer = ByteArray(64 * 1024)
            while (!stop()) {
                val read = input.read(buffer)
                if (read < 0) break
                bytes += read
                val seconds = (System.nanoTime() - start) / 1e9
                if (bytes % (1 shl 20) < read) live(mbps(bytes, seconds))
                if (seconds > maxSeconds) break
            }
            return mbps(bytes, (System.nanoTime() - start) / 1e9)
        } finally {
            connection.disconnect()
        }
    }

    /** Posts data for the upload; Mbps. */
    fun upload(url: String, maxSeconds: Int, stop: () -> Boolean = { false }): Double {
        val connection = open(url)
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setChunkedStreamingMode(64 * 1024)
            val start = System.nanoTime()
            val chunk = ByteArray(64 * 1024)
            var sent = 0L
            connection.outputStream.use { out ->
                while (sent < UPLOAD_BYTES && !stop() && (System.nanoTime() - start) / 1e9 <= maxSeconds) {
                    out.write(chunk)
                    sent += chunk.size
                }
            }
            if (connection.responseCode >= 400) throw IllegalStateException("HTTP ${connection.responseCode}")
            return mbps(sent, (System.nanoTime() - start) / 1e9)
        } finally {
            connection.disconnect()
        }
    }

    private fun mbps(bytes: Long, seconds: Double): Double = bytes * 8 / 1e6 / seconds.coerceAtLeast(1e-3)
}
