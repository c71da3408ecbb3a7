/*
 * Drives the diagnostics screen from a main-thread scope. startChecks runs the chosen protocols
 * one at a time, sending progress, status and ratings to the view. Auto mode and
 * applyRecommendation pick the protocol with the best stored OK result. The website, WebRTC and
 * services checks do their network work on IO and report back on main. Only one protocol check
 * runs at a time, tracked by checkJob and checking.
 */
package com.valtavo.lib.feature.vpndiagnostics

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.valtavo.lib.SettingPreferences
import com.valtavo.lib.data.repo.Repository
import com.valtavo.lib.feature.base.BasePresenter
import com.valtavo.lib.feature.base.BaseView
import com.valtavo.lib.feature.vpndiagnostics.VpnProtocolChecker.ProtocolCheckStatus
import com.valtavo.lib.util.Protocol
import java.net.NetworkInterface
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs the diagnostics: protocol checks (one, or all in turn) with their ratings, auto mode (the
 * best-rated protocol is the one to use), the services, website and WebRTC checks, and the speed
 * test's entry.
 */
class VpnDiagnosticsPresenter @Inject constructor(
    private val context: Context,
    private val settingPreferences: SettingPreferences,
    private val repository: Repository
) : BasePresenter<VpnDiagnosticsView>() {

    /**
     * Main dispatcher, so view calls stay on the UI thread. SupervisorJob keeps one failed child
     * from cancelling the others, and the scope stays usable after detachView cancels its
     * children.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val cache = DiagnosticsCache(context)
    /**
     * The one running protocol check; startChecks refuses to start while it is active.
     */
    private var checkJob: Job? = null
    /**
     * The protocol being checked right now, so the cancellation handler knows which one to mark
     * FAILED.
     */
    private var checking: Protocol? = null
    private var navigationListener: ((Boolean) -> Unit)? = null
    /**
     * Stays null until a preload succeeds; a null here makes the check load the config itself.
     */
    private var preloadedConfig: String? = null

    /** The view shows each protocol's stored check, or that it is unchecked. */
    override fun attachView(view: BaseView) {
        super.attachView(view)
        this.view?.restoreCachedResults()
    }

    override fun detachView() {
        // Cancelled coroutines may finish after the view is detached; they reach it only through
        // view?., which then does nothing.
        scope.coroutineContext.cancelChildren()
        super.detachView()
    }

    /** Leaving the screen ends a check, so no tunnel stays up behind it. */
    fun onPause() {
        // The check's cancellation handler marks the protocol in progress as FAILED.
        checkJob?.cancel()
    }

    fun setNavigationListener(listener: (Boolean) -> Unit) {
        navigationListener = listener
    }

    fun initAutoMode(enabled: Boolean) {
        view?.setAutoMode(enabled)
        // With no stored OK result, the view gets a null name.
        if (enabled) view?.showSelectedProtocol(bestProtocol()?.name)
    }

    fun onAutoModeEnabled() {
        settingPreferences.preferences.edit().putBoolean("key_diagnostics_auto_mode", true).apply()
        val best = bestProtocol()
        // With no stored OK result yet, every protocol is checked instead.
        if (best == null) onCheckAllProtocolsClicked() else view?.showSelectedProtocol(best.name)
    }

    fun onAutoModeDisabled() {
        settingPreferences.preferences.edit().putBoolean("key_diagnostics_auto_mode", false).apply()
        view?.setSelectedProtocol(null)
    }

    /** The protocol with the best stored OK rating. */
    private fun bestProtocol(): Protocol? = Protocol.values()
        .mapNotNull { p -> cache.getCachedResult(p)?.takeIf { it.status == "OK" }?.let { p to it.rating } }
        .maxByOrNull { it.second }?.first

    fun onCheckProtocolClicked(protocol: Protocol, activity: FragmentActivity) = startChecks(listOf(protocol), null)

    fun onCheckProtocolClickedWithPreloadedConfig(protocol: Protocol) = startChecks(listOf(protocol), preloadedConfig)

    /** Loads the diagnostics config while the backend is reachable (the VPN is up). */
    fun preloadDiagnosticsConfigsForEmergency() {
        // A failure leaves preloadedConfig null, replacing any value from an earlier preload.
        scope.launch { preloadedConfig = runCatching { loadConfig() }.getOrNull() }
    }

    fun onCheckAllProtocolsClicked() {
        view?.showChecking(true)
        startChecks(Protocol.values().toList(), null)
    }

    fun onStopCheckClicked() {
        checkJob?.cancel()
    }

    /** The config of the chosen server, else of the first server. */
    private suspend fun loadConfig(): String = withContext(Dispatchers.IO) {
        // blockingFirst blocks this IO thread. An empty server list makes first() throw, which the
        // check turns into a failed status.
        settingPreferences.selectedServer?.config ?: repository.getServers(false).blockingFirst().first().config
    }

    private fun startChecks(protocols: List<Protocol>, config: String?) {
        // A request made while a check is running is dropped, not queued.
        if (checkJob?.isActive == true) return
        val checker = VpnProtocolChecker(context, settingPreferences.speedTestUrl)
        // Ratings start empty for each run.
        val ratings = mutableMapOf<Protocol, Float>()
        checkJob = scope.launch {
            try {
                for (protocol in protocols) {
                    checking = protocol
                    view?.setCheckingEnabled(true, protocol)
                    view?.updateProtocolStatus(protocol, ProtocolCheckStatus.CHECKING, null, null, null)
                    view?.showDiagnosticsProgress(5, DiagnosticsProgressPhase.LOAD_CONFIG, protocol)
                    val result = try {
                        // With no config given, it is loaded again for each protocol.
                        checker.check(protocol, config ?: loadConfig()) { percent, phase ->
                            view?.showDiagnosticsProgress(percent, phase, protocol)
                        }
                    } catch (e: CancellationException) {
                        // Rethrown so the outer handler treats it as a stop, not as one failed
                        // protocol.
                        throw e
                    } catch (e: Exception) {
                        // Any other error becomes a status built from its message, and the loop
                        // goes on to the next protocol.
                        VpnProtocolChecker.DetailedStatus(e.message ?: e.javaClass.simpleName)
                    }
                    val rating = ProtocolRatingCalculator.calculateRating(protocol, result, ratings)
                    ratings[protocol] = rating
                    val ok = result.connection == "OK"
                    view?.updateProtocolStatus(protocol, if (ok) ProtocolCheckStatus.OK else ProtocolCheckStatus.FAILED,
                        if (ok) null else result.connection, result, rating)
                }
                // The ratings summary is sent only when more than one protocol was checked.
                if (protocols.size > 1) view?.updateRatings(ratings)
                if (settingPreferences.preferences.getBoolean("key_diagnostics_auto_mode", false)) {
                    // In auto mode the pick comes from the stored results, not from this run's
                    // ratings map.
                    view?.showSelectedProtocol(bestProtocol()?.name)
                }
            } catch (e: CancellationException) {
                // Only the protocol in progress is marked FAILED, without details; protocols not
                // yet reached keep their display.
                checking?.let { view?.updateProtocolStatus(it, ProtocolCheckStatus.FAILED, null, null, null) }
            } finally {
                // Runs on completion, failure and cancellation alike, so the check controls are
                // always released.
                checking = null
                view?.setCheckingEnabled(false, null)
            }
        }
    }

    suspend fun onSpeedTestClicked() {
        view?.openSpeedTest(settingPreferences.speedTestUrl)
    }

    /** Compares the public address seen through the tunnel with the device's own addresses. */
    suspend fun onCheckWebrtcLeakClicked() {
        val publicIp = withContext(Dispatchers.IO) {
            // null when the server can't be reached or answers with an HTTP error.
            runCatching { SpeedMeter.text(settingPreferences.speedTestUrl + "getIP.php") }.getOrNull()
        }
        val local = withContext(Dispatchers.IO) {
            // Interfaces named "tun…" are left out, so the tunnel's own address isn't counted as
            // the device's.
            NetworkInterface.getNetworkInterfaces().toList()
                .filter { it.isUp && !it.isLoopback && !it.name.startsWith("tun") }
                .flatMap { it.inetAddresses.toList() }.mapNotNull { it.hostAddress }
        }
        view?.showResult(
            when {
                publicIp == null -> "WebRTC: the public address could not be read"
                local.contains(publicIp) -> "WebRTC: leak, the device's own address $publicIp is visible"
                else -> "WebRTC: no leak, the public address is $publicIp"
            }
        )
    }

    suspend fun onCheckWebsiteClicked(url: String) {
        val address = url.trim().let { if (it.contains("://")) it else "http://$it" }
        view?.showUrlChecking()
        val reachable = withContext(Dispatchers.IO) {
            runCatching {
                val connection = SpeedMeter.open(address)
                try {
                    // A 2xx or 3xx answer counts as reachable; a 4xx or 5xx answer, or any
                    // exception, counts as not.
                    connection.responseCode in 200..399
                } finally {
                    connection.disconnect()
                }
            }.getOrDefault(false)
        }
        view?.showUrlCheckResult(url, reachable)
        view?.hideUrlChecking()
    }

    fun checkServices(names: List<String>, callback: (Map<String, ServiceChecker.ServiceCheckResult>) -> Unit) {
        val checker = ServiceChecker(settingPreferences.servicesCheckUrl)
        scope.launch {
            // Services are checked one after another; the LinkedHashMap keeps the order of names,
            // and a repeated name keeps one entry.
            val results = withContext(Dispatchers.IO) { names.associateWithTo(LinkedHashMap()) { checker.check(it) } }
            // Runs on the main thread after all checks finish.
            callback(results)
        }
    }

    /** Uses the best-rated protocol and goes back to the connection screen. */
    fun applyRecommendation() {
        // Does nothing when no protocol has a stored OK result.
        val best = bestProtocol() ?: return
        settingPreferences.preferences.edit().putString("key_protocol", best.name).apply()
        view?.setSelectedProtocol(best.name)
        view?.hideRecommendation()
        // Navigation follows the saved protocol choice.
        navigationListener?.invoke(true)
        view?.setCheckingEnabled(false, null)
    }
}
