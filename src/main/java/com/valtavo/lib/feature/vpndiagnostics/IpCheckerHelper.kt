package com.valtavo.lib.feature.vpndiagnostics

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.valtavo.lib.App
import com.valtavo.lib.SettingPreferences
import kotlin.concurrent.thread

/** The device's public address, as the speed-test server (the speed test URL setting) sees it. */
class IpCheckerHelper {

    interface IpCheckCallback {
        fun onIpChecked(ipAddress: String?, errorMessage: String?)
    }

    /** The answer comes on the main thread. */
    fun checkIp(callback: IpCheckCallback) {
        val url = SettingPreferences(App.instance, Gson()).speedTestUrl + "getIP.php"
        val main = Handler(Looper.getMainLooper())
        thread {
            try {
                val ip = SpeedMeter.text(url)
                main.post { callback.onIpChecked(ip, null) }
            } catch (e: Exception) {
                main.post { callback.onIpChecked(null, e.message ?: e.javaClass.simpleName) }
            }
        }
    }
}
