package com.valtavo.lib.feature.vpndiagnostics

/** The steps of a protocol check, in order. */
enum class DiagnosticsProgressPhase {
    LOAD_CONFIG, VPN_CONNECT, STABILIZE_TUNNEL, IP_CHECK, SPEED_PREPARE, PING, DOWNLOAD, UPLOAD
}
