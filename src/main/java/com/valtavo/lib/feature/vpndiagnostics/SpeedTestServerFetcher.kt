/*
 * Reads the server-list URL from the settings, then fetches and parses the list on a new thread.
 * Either callback method runs on that thread, not on the main thread.
 */
package com.valtavo.lib.feature.vpndiagnostics

import com.google.gson.Gson
import com.valtavo.lib.App
import com.valtavo.lib.SettingPreferences
import kotlin.concurrent.thread

/** Fetches the central list of speed-test servers (the speed test servers URL setting). */
class SpeedTestServerFetcher {

    /**
     * Field names must match the keys of the JSON objects, since Gson maps them by name.
     */
    class SpeedTestServer(val url: String, val name: String?, val sponsor: String, val distance: Double, val host: String)

    interface ServerFetchCallback {
        fun onSuccess(list: List<SpeedTestServer>)
        fun onFailure(errorMessage: String)
    }

    fun fetchServers(callback: ServerFetchCallback) {
        val url = SettingPreferences(App.instance, Gson()).speedTestServersUrl
        thread {
            try {
                // The body must be a JSON array of server objects. A network error, an HTTP error
                // or unparseable JSON all end in onFailure.
                callback.onSuccess(Gson().fromJson(SpeedMeter.text(url), Array<SpeedTestServer>::class.java).toList())
            } catch (e: Exception) {
                callback.onFailure(e.message ?: e.javaClass.simpleName)
            }
        }
    }
}
