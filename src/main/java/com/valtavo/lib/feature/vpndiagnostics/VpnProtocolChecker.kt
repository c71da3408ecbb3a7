/*
 * Runs one diagnostic pass for a single protocol. check starts the tunnel through connect, which
 * dispatches to the OpenVPN, shadowsocks or WireGuard engine. It then fetches IP, ping, download
 * and upload figures through SpeedMeter from paths under speedTestUrl. Both the failure path and
 * the success path end by calling disconnect for the same protocol. One GoBackend and one fixed
 * Tunnel object are kept per checker, so the WireGuard UP and DOWN calls act on the same tunnel.
 */
package com.valtavo.lib.feature.vpndiagnostics

import android.content.Context
import com.github.shadowsocks.Core
import com.github.shadowsocks.database.Profile
import com.valtavo.lib.util.Protocol
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Tunnel
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VPNLaunchHelper
import de.blinkt.openvpn.core.VpnStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Checks one protocol: brings its tunnel up with the server's config through the protocol's
 * engine, then measures the IP, ping, download and upload against the speed-test server, and
 * takes the tunnel down again.
 */
class VpnProtocolChecker(private val context: Context, private val speedTestUrl: String) {

    enum class ProtocolCheckStatus { NOT_CHECKED, CHECKING, OK, FAILED }

    /** What a check found; connection is "OK" when the tunnel came up. */
    data class DetailedStatus(
        val connection: String,
        val ip: String? = null,
        val ping: Int? = null,
        val stability: Int? = null,
        val downloadSpeed: Double? = null,
        val downloadError: String? = null,
        val uploadSpeed: Double? = null,
        val uploadError: String? = null
    )

    /**
     * Created once per checker. connect and disconnect both pass wireGuardTunnel to it, so DOWN
     * targets the tunnel that UP raised.
     */
    private val wireGuard = GoBackend(context)
    /**
     * Its state callbacks are ignored; connect reads the state that setState returns instead.
     */
    private val wireGuardTunnel = object : Tunnel {
        override fun getName() = "diagnostics"
        override fun onStateChange(newState: Tunnel.State) {}
    }

    /**
     * A tunnel that fails gives a DetailedStatus holding only a connection message. Otherwise ip
     * and ping are null on failure, while download and upload errors are kept as text. Progress
     * runs 10, 30, 40, 50, 55, 70, 85, 100.
     */
    suspend fun check(protocol: Protocol, config: String, progress: (Int, DiagnosticsProgressPhase) -> Unit): DetailedStatus {
        progress(10, DiagnosticsProgressPhase.VPN_CONNECT)
        if (!connect(protocol, config)) {
            // The engine was already started, for example OpenVPN after a timeout, so it is
            // stopped even though connect reported failure.
            disconnect(protocol)
            return DetailedStatus("Tunnel did not come up")
        }
        try {
            progress(30, DiagnosticsProgressPhase.STABILIZE_TUNNEL)
            delay(1000)
            progress(40, DiagnosticsProgressPhase.IP_CHECK)
            // Each measurement runs on the IO dispatcher inside runCatching, so one failing step
            // does not stop the steps after it.
            val ip = withContext(Dispatchers.IO) { runCatching { SpeedMeter.text(speedTestUrl + "getIP.php") }.getOrNull() }
            progress(50, DiagnosticsProgressPhase.SPEED_PREPARE)
            progress(55, DiagnosticsProgressPhase.PING)
            val ping = withContext(Dispatchers.IO) { runCatching { SpeedMeter.ping(speedTestUrl + "empty.php", 5) }.getOrNull() }
            progress(70, DiagnosticsProgressPhase.DOWNLOAD)
            // The whole Result is kept so an exception's message, or its class name when the
            // message is null, becomes downloadError or uploadError.
            val download = withContext(Dispatchers.IO) { runCatching { SpeedMeter.download(speedTestUrl + "garbage.php?ckSize=4", 10) } }
            progress(85, DiagnosticsProgressPhase.UPLOAD)
            val upload = withContext(Dispatchers.IO) { runCatching { SpeedMeter.upload(speedTestUrl + "empty.php", 10) } }
            progress(100, DiagnosticsProgressPhase.UPLOAD)
            // The ping pair maps by position: first to ping, second to stability, both truncated
            // to Int.
            return DetailedStatus(
                "OK", ip, ping?.first?.toInt(), ping?.second?.toInt(),
                download.getOrNull(), download.exceptionOrNull()?.let { it.message ?: it.javaClass.simpleName },
                upload.getOrNull(), upload.exceptionOrNull()?.let { it.message ?: it.javaClass.simpleName }
            )
        } finally {
            // Runs on return, on any exception and on coroutine cancellation, so the tunnel is
            // always taken down.
            disconnect(protocol)
        }
    }

    /** Starts the tunnel and waits up to 15 s for it to come up. */
    private suspend fun connect(protocol: Protocol, config: String): Boolean = when (protocol) {
        // Polls every 100 ms. LEVEL_NOTCONNECTED ends the wait at once with false. After 15 s,
        // withTimeoutOrNull yields null, which maps to false.
        Protocol.OPENVPN -> {
            VPNLaunchHelper.startOpenVpn(config, "Diagnostics", context)
            withTimeoutOrNull(15_000) {
                while (VpnStatus.getLastLevel() != ConnectionStatus.LEVEL_CONNECTED) {
                    if (VpnStatus.getLastLevel() == ConnectionStatus.LEVEL_NOTCONNECTED) return@withTimeoutOrNull false
                    delay(100)
                }
                true
            } ?: false
        }
        Protocol.SS -> {
            Core.switchProfile(Profile("Diagnostics", config))
            Core.startService(context)
            // Reads isRunning right after startService without waiting.
            Core.isRunning
        }
        // True only when the backend reports the tunnel UP after the call.
        Protocol.WG -> wireGuard.setState(wireGuardTunnel, Tunnel.State.UP, config) == Tunnel.State.UP
    }

    /**
     * Public so callers can stop a protocol outside check. WireGuard goes DOWN with no config.
     */
    fun disconnect(protocol: Protocol) {
        when (protocol) {
            Protocol.OPENVPN -> VPNLaunchHelper.stopOpenVpn(context)
            Protocol.SS -> Core.stopService(context)
            Protocol.WG -> wireGuard.setState(wireGuardTunnel, Tunnel.State.DOWN, null)
        }
    }
}
