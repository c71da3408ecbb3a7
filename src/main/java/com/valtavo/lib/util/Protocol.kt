package com.valtavo.lib.util

/** The VPN protocols the app offers. */
enum class Protocol {
    OPENVPN, SS, WG
}
