/*
 * Runs the shadowsocks emergency profile and reports whether it is up. connect switches Core to a
 * profile with this name and starts the service. refresh then passes CONNECTED or IDLE to
 * stateListener, which EmergencyMode sets.
 */
package com.valtavo.lib.troubleshooting

import android.app.Activity
import android.content.Context
import com.github.shadowsocks.Core
import com.github.shadowsocks.database.Profile

/** The emergency tunnel, a shadowsocks profile named "Emergency mode". */
class EmergencyModeConnectionManager(context: Context) {

    private var context: Context = context.applicationContext
    var stateListener: ((EmergencyMode.State) -> Unit)? = null
    var state = EmergencyMode.State.IDLE
        private set

    fun bind(activity: Activity) {
        // Only the application context is kept, so no activity is held.
        context = activity.applicationContext
    }

    fun connect(config: String) {
        Core.switchProfile(Profile(PROFILE_NAME, config))
        Core.startService(context)
        refresh()
    }

    /** Reads the tunnel's state and tells the listener. */
    fun refresh() {
        // A running service on a profile with another name counts as IDLE.
        val up = Core.isRunning && Core.currentProfile?.first?.name == PROFILE_NAME
        state = if (up) EmergencyMode.State.CONNECTED else EmergencyMode.State.IDLE
        stateListener?.invoke(state)
    }

    companion object {
        const val PROFILE_NAME = "Emergency mode"
    }
}
