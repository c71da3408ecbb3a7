package com.valtavo.lib.feature.splash

import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.View
import com.valtavo.lib.App
import com.valtavo.lib.dialog.EmergencyApiErrorDialog
import com.valtavo.lib.dialog.UnableToConnectServiceDialog
import com.valtavo.lib.troubleshooting.ConnectionDiagnosticManager
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/** The splash's timed steps, by case: see each branch. */
class BillingPurchaseAction(private val activity: SplashActivity, private val case: Int) : Runnable {
    override fun run() {
        when (case) {
            // 12 s without settings (and not on Firestore): try the fallback.
            0 -> if (!activity.settingsFailed && !App.firestoreMode) activity.retryLoading()
            // 15 s after the settings came: open the app if the steps hung.
            1 -> if (!activity.navigationOpened && !activity.isFinishing) activity.openNavigationScreen()
            3 -> activity.onFirestoreFailed()
            // After onCreate: the first progress text.
            4 -> activity.updateProgressText(null)
            5 -> activity.openNavigationScreen()
            7 -> activity.retryStep++
        }
    }
}

/** The pro check of the billing client. */
class BillingRetryAction(activity: SplashActivity) : SplashStepAction(activity, 15)

/** The billing connection's state. */
class BillingStateAction(activity: SplashActivity) : SplashStepAction(activity, 16)

/** The device registered: the key is in; with googleReg the settings step follows. */
class ListenerAction(private val activity: SplashActivity, private val googleReg: Boolean) : Action {
    override fun run() {
        activity.markStepDone(SplashActivity.PreparingSteps.IMAGE)
        if (googleReg) {
            if (activity.isUpdateRequired(activity.settingPreferences.getAdSettings()) && !App.isTv()) {
                activity.showUpdateDialog()
            } else {
                activity.markStepDone(SplashActivity.PreparingSteps.SETTING)
            }
        }
    }
}

/** Callbacks with nothing to do but log: a timeout fallback, swallowed errors, diagnostics logs. */
class DiagnosticAction : Action, Consumer<Throwable>, ConnectionDiagnosticManager.LogListener {
    override fun run() {}
    override fun accept(t: Throwable) = t.printStackTrace()
    override fun onLog(message: String) {
        Log.d("Diagnostics", message)
    }
}

/** The stat answer: {"servers_count": n}, the number of PRO servers the dialogs show. */
class SettingsStatCallback(private val activity: SplashActivity) : Callback {
    override fun onFailure(call: Call, e: IOException) {}

    override fun onResponse(call: Call, response: Response) {
        response.use {
            if (!it.isSuccessful) return
            val json = JSONObject(it.body()!!.string())
            if (json.has("servers_count")) saveStat(activity, mapOf("servers_count" to json.getInt("servers_count")))
        }
    }

    companion object {
        @JvmStatic
        fun saveStat(activity: SplashActivity, stat: Map<*, *>) {
            val count = (stat["servers_count"] as? Number)?.toInt() ?: return
            activity.settingPreferences.prefs.edit().putInt("key_servers_count", count).apply()
        }
    }
}

class ClickAction(private val activity: SplashActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.showManualActivation()
}

/** Diagnostics finished: fail over to the reachable hosts, or give up when there are none. */
class ShowDialogAction(private val activity: SplashActivity, private val retryAction: Runnable) : Runnable {
    override fun run() {
        if (activity.settingsFailed || activity.isFinishing) return
        if (activity.diagnosticManager!!.pingResults.isEmpty()) {
            activity.handleFinalFailure()
        } else {
            activity.failoverStarted = true
            retryAction.run()
        }
    }
}

/** 0: start the intent's activity and finish the splash; 1: run the runnable. */
class DelayedAction(private val activity: SplashActivity, private val value: Any, private val case: Int) : Runnable {
    override fun run() {
        if (case == 0) {
            activity.startActivity(value as Intent)
            activity.finish()
        } else {
            (value as Runnable).run()
        }
    }
}

/** 0: diagnostics found the backend blocked: start emergency mode; 1: the emergency tunnel is up. */
class ConnectionHandlerAction(private val activity: SplashActivity, private val case: Int) : Runnable {
    override fun run() {
        if (case == 0) {
            activity.startEmergencyMode()
        } else {
            activity.retryStep = 0
            activity.failoverStarted = false
            activity.errorDialogShown = false
            activity.loadSettings()
        }
    }
}

/** The optional update dialog was dismissed: go on. */
class DismissAction(private val activity: SplashActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) = activity.markStepDone(SplashActivity.PreparingSteps.SETTING)
}

class ApiErrorCallback(private val activity: SplashActivity) : EmergencyApiErrorDialog.Callback {
    override fun onRetry() = activity.loadSettings()
    override fun onManualSettings() = activity.showManualActivation()
}

class UnableToConnectCallback(
    private val activity: SplashActivity,
    private val dialog: UnableToConnectServiceDialog
) : UnableToConnectServiceDialog.Listener {
    override fun onEmergencyMode() {
        dialog.dismiss()
        activity.startEmergencyMode()
    }

    override fun onManualSettings() = activity.showManualActivation()
    override fun onRestartApp() = activity.restartActivity()
    override fun onDismissed() {
        activity.errorDialogShown = false
    }
}

/** Loads the settings again; case tells why: 0 network, 1 bad 500 body, 2 other HTTP code, 3 error. */
class RetryRequestAction(private val callback: SettingsCallback, private val case: Int) : Runnable {
    override fun run() = callback.activity.loadSettings()
}
