package com.valtavo.lib.troubleshooting

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.valtavo.lib.data.repo.Repository
import com.valtavo.lib.injection.NetworkModule
import okhttp3.Request
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.ssl.SSLException

/**
 * Checks which backend hosts answer when the backend can't be reached: the stored reserve URLs
 * (urls, the built-in list, until others are stored). Each host is reachable (timed), unreachable
 * (refused or timed out) or blocked (no name, or the TLS connection cut).
 */
class ConnectionDiagnosticManager(
    val activity: Activity,
    private val urls: String,
    private val repository: Repository
) {
    fun interface LogListener {
        fun onLog(message: String)
    }

    var fragmentManager: FragmentManager? = null
    var logListener: LogListener? = null
    /** Run when every host is blocked: the backend needs another way in. */
    var connectionHandler: Runnable? = null
    /** Run on the main thread when a check ends. */
    var resultListener: Runnable? = null
    val isRunning = AtomicBoolean(false)
    val executor: Executor = Executors.newSingleThreadExecutor()

    @Volatile
    var state = DiagnosticState.IDLE

    /** Reachable hosts and their answer time in ms. */
    val pingResults: MutableMap<String, Long> = ConcurrentHashMap()
    var reachableCount = 0
    var unreachableCount = 0
    var blockedCount = 0

    fun hosts(): List<String> {
        if (repository.getReserveUrls().urls.isEmpty()) repository.setReserveUrls(urls)
        return repository.getReserveUrls().urls
    }

    /** Checks every host; runs on the executor. */
    fun run() {
        state = DiagnosticState.PROCESSING
        pingResults.clear()
        reachableCount = 0
        unreachableCount = 0
        blockedCount = 0
        val client = NetworkModule.provideOkHttpClient().newBuilder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build()
        for (host in hosts()) {
            if (state == DiagnosticState.CANCELLED) break
            val start = System.nanoTime()
            try {
                client.newCall(Request.Builder().url(host).head().build()).execute().close()
                pingResults[host] = (System.nanoTime() - start) / 1_000_000
                reachableCount++
                logListener?.onLog("$host reachable")
            } catch (e: Exception) {
                if (e is UnknownHostException || e is SSLException) blockedCount++ else unreachableCount++
                logListener?.onLog("$host failed: ${e.javaClass.simpleName}")
            }
        }
        isRunning.set(false)
        if (state == DiagnosticState.CANCELLED) return
        state = DiagnosticState.DONE
        activity.runOnUiThread {
            if (reachableCount == 0 && blockedCount > 0) connectionHandler?.run()
            resultListener?.run()
        }
    }

    /** Stops a check under way: its result is dropped. */
    fun stop() {
        if (state == DiagnosticState.PROCESSING) state = DiagnosticState.CANCELLED
    }
}
