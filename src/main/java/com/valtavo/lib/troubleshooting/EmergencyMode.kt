/*
 * Drives the emergency tunnel through four states. start either opens a config dialog
 * (MANUAL_ENTERING) or moves to CONNECTING and launches the permission request. connect hands the
 * config to EmergencyModeConnectionManager. The manager reports back through onConnectionState,
 * which moves to CONNECTED and runs handler, or back to IDLE when the tunnel drops. A valid manual
 * entry is saved in shared preferences, where storedConfig reads it.
 */
package com.valtavo.lib.troubleshooting

import android.app.Activity
import android.content.Context
import android.widget.EditText
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference
import vpn.turkey.R

/**
 * Reaches the backend through an emergency tunnel when it is blocked: the stored config (a
 * shadowsocks "ss://" link) is connected after the VPN permission, or the user enters one.
 * handler runs once the tunnel is up.
 */
class EmergencyMode(
    val configProvider: () -> Any?,
    val connectionManager: EmergencyModeConnectionManager,
    private val handler: Runnable
) {
    enum class State { IDLE, MANUAL_ENTERING, CONNECTING, CONNECTED }

    var state = State.IDLE
        private set
    var fragmentManagerRef: WeakReference<FragmentManager>? = null
    /** The config last entered by hand. */
    var manualConfig: String? = null
    private var listener: ((State) -> Unit)? = null

    init {
        // Registered at construction so every report from the manager reaches this instance. A
        // later EmergencyMode built on the same manager replaces this registration.
        connectionManager.stateListener = ::onConnectionState
    }

    fun setListener(listener: ((State) -> Unit)?) {
        this.listener = listener
    }

    /**
     * Sets any state without checks and notifies the listener.
     */
    fun changeState(newState: State) {
        state = newState
        listener?.invoke(newState)
    }

    /** With a stored config, asks for the VPN permission (then connect runs); else asks for one. */
    fun start(activity: Activity, fm: FragmentManager, launcher: ActivityResultLauncher<Void?>) {
        // Calls made while entering, connecting or connected are ignored.
        if (state != State.IDLE) return
        // configProvider returns Any?, and the cast throws if it yields a non-String. Null or
        // empty leads to the dialog.
        if ((configProvider() as String?).isNullOrEmpty()) {
            changeState(State.MANUAL_ENTERING)
            showManualConfig(activity, fm, launcher, manualConfig, null)
        } else {
            changeState(State.CONNECTING)
            launcher.launch(null)
        }
    }

    fun connect() {
        // Without a config nothing happens, and state stays as it was, which is CONNECTING after
        // start.
        val config = configProvider() as String? ?: return
        changeState(State.CONNECTING)
        connectionManager.connect(config)
    }

    /** The tunnel's state as the connection manager reports it. */
    fun onConnectionState(tunnel: State) {
        // Compared with the current state so handler runs once, even when the manager reports
        // CONNECTED again on a later refresh.
        if (tunnel == State.CONNECTED && state != State.CONNECTED) {
            changeState(State.CONNECTED)
            handler.run()
        } else if (tunnel == State.IDLE && state == State.CONNECTED) {
            // An IDLE report leaves MANUAL_ENTERING and CONNECTING alone. One example is the IDLE
            // from the refresh right after connect, when the service is not running yet.
            changeState(State.IDLE)
        }
    }

    /** Asks for a config; a valid one is stored and connected. */
    fun showManualConfig(
        activity: Activity, fm: FragmentManager, launcher: ActivityResultLauncher<Void?>,
        config: String?, error: String?
    ) {
        val prefs = prefs(activity)
        // True while the dialog is open; both buttons clear it.
        prefs.edit().putBoolean(KEY_AWAITING, true).apply()
        val input = EditText(activity).apply { id = R.id.emergency_config; setText(config ?: ""); hint = "ss://" }
        AlertDialog.Builder(activity)
            .setTitle(R.string.emergency_config_title)
            .setMessage(error ?: activity.getString(R.string.emergency_config_message))
            .setView(input)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val entered = input.text.toString().trim()
                // Kept even when invalid, so the reopened dialog shows the text that was typed.
                manualConfig = entered
                prefs.edit().putBoolean(KEY_AWAITING, false).apply()
                if (entered.startsWith("ss://")) {
                    prefs.edit().putString(KEY_CONFIG, entered).apply()
                    // Reset to IDLE first because start returns at once in any other state. start
                    // then takes the CONNECTING path only if configProvider now returns a
                    // non-empty config.
                    changeState(State.IDLE)
                    start(activity, fm, launcher)
                } else {
                    showManualConfig(activity, fm, launcher, entered, activity.getString(R.string.emergency_config_invalid))
                }
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                prefs.edit().putBoolean(KEY_AWAITING, false).apply()
                // Returning to IDLE lets a later start run again.
                changeState(State.IDLE)
            }
            .show()
    }

    companion object {
        private const val KEY_AWAITING = "keyEmergencyAwaitingManualConfig"
        private const val KEY_CONFIG = "keyEmergencyConfig"

        /**
         * The application context makes every caller read and write the same preferences file.
         */
        private fun prefs(context: Context) =
            context.applicationContext.getSharedPreferences("flexVPNPreferences", Context.MODE_PRIVATE)

        @JvmStatic
        fun storedConfig(context: Context): String = prefs(context).getString(KEY_CONFIG, "") ?: ""
    }
}
