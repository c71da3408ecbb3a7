package com.valtavo.lib.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.valtavo.lib.App
import java.util.concurrent.atomic.AtomicReference

/** The app's analytics events. */
object FirebaseAnalyticsHelper {

    /** elapsedRealtime when the splash started, until the launch time is logged. */
    val launchStartTime = AtomicReference<Long?>(null)

    fun logEvent(params: Bundle?, name: String) {
        FirebaseAnalytics.getInstance(App.instance).logEvent(name, params)
    }
}
