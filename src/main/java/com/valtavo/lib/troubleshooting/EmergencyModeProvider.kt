package com.valtavo.lib.troubleshooting

/** The emergency mode of the running splash. */
object EmergencyModeProvider {
    var instance: EmergencyMode? = null
}
