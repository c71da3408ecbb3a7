/*
 * Stand-in for the shadowsocks-android core module (com.github.shadowsocks, not served here). A
 * device's VPN tunnel is not rebuilt: starting the service marks the current profile's tunnel as
 * up, and stopping it as down, which is the state the app listens for.
 */
package com.github.shadowsocks

import android.content.Context
import com.github.shadowsocks.database.Profile

object Core {
    /** The selected profile, and the profile it is chained to. */
    var currentProfile: Pair<Profile, Profile?>? = null

    var isRunning = false
        private set

    fun switchProfile(profile: Profile) {
        currentProfile = Pair(profile, null)
    }

    fun startService(context: Context) {
        isRunning = currentProfile != null
    }

    fun stopService(context: Context) {
        isRunning = false
    }
}
