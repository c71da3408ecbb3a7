/*
 * Shows the splash screen: it gathers five preparation steps into stepResults, drives the progress
 * bar and text, and opens NavigationActivity once enough steps are done. onCreate registers
 * billing listeners, starts Remote Config, chooses between the HTTP API and Firestore (honouring a
 * stored "sticky" Firestore period) and calls loadSettings. Failed HTTP requests go through
 * handleConnectionFailure: first a ping diagnostic, then a failover across hosts ordered by ping,
 * then retryLoading, which switches to Firestore once before handleFinalFailure shows an error
 * dialog. The flags settingsFailed, fallbackStarted, fallbackDone and errorDialogShown gate these
 * stages, and three main-thread Handlers carry the delayed retries and timeouts that several
 * methods cancel.
 */
package com.valtavo.lib.feature.splash

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.URLUtil
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat

import com.github.shadowsocks.Core
import com.github.shadowsocks.utils.StartService
import com.google.gson.Gson
import com.services.BillingClientHelper
import com.services.RemoteConfigHelper
import com.valtavo.lib.App
import com.valtavo.lib.Preferences
import com.valtavo.lib.SettingPreferences
import com.valtavo.lib.analytics.FirebaseAnalyticsHelper
import com.valtavo.lib.consent.GoogleMobileAdsConsentManager
import com.valtavo.lib.data.api.ApiService
import com.valtavo.lib.data.pojo.AdSettings
import com.valtavo.lib.data.repo.Repository
import com.valtavo.lib.dialog.EmergencyApiErrorDialog
import com.valtavo.lib.dialog.ManualActivationDialog
import com.valtavo.lib.dialog.ManualActivationDialogTV
import com.valtavo.lib.dialog.UnableToConnectServiceDialog
import com.valtavo.lib.feature.naviagation.NavigationActivity
import com.valtavo.lib.feature.naviagation.UpdateAppDialog
import com.valtavo.lib.injection.NetworkModule
import com.valtavo.lib.pem.PemGenerationException
import com.valtavo.lib.saveLongWithCommit
import com.valtavo.lib.troubleshooting.ConnectionDiagnosticManager
import com.valtavo.lib.troubleshooting.DiagnosticState
import com.valtavo.lib.troubleshooting.EmergencyMode
import com.valtavo.lib.troubleshooting.EmergencyModeConnectionManager
import com.valtavo.lib.troubleshooting.EmergencyModeProvider
import com.valtavo.lib.util.LocaleHelper

import dagger.android.AndroidInjection

import de.blinkt.openvpn.core.BuildConfig

import diagnostics.DiagnosticRunAction

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import okhttp3.Request

import retrofit2.Call

import vpn.turkey.R

/**
 * All shown state is read and written from main-thread callbacks: Handlers on the main looper, Rx
 * observers on AndroidSchedulers.mainThread, and UI listeners.
 */
class SplashActivity : AppCompatActivity() {

    /**
     * Holds the HTTP settings call currently in flight so that it can be cancelled before a new
     * one starts, or once settings have arrived.
     */
    var settingsCall: Call<AdSettings>? = null

    /**
     * Each value is true when the step finished without an error. Only the number of keys matters
     * for progress (20 per key) and for completion.
     */
    val stepResults = HashMap<PreparingSteps, Boolean>()

    var progressTimer: CountDownTimer? = null
    var navigationOpened = false

    @Inject
    lateinit var repository: Repository

    /**
     * Chooses the branch in handleConnectionFailure, and at 3 shows the manual button. It is set
     * back to 0 before the Firestore-to-HTTP fallback and when a manual URL is accepted.
     */
    var retryStep = 0
    var disposables: CompositeDisposable? = null
    var googlePending = false
    var progressBar: ProgressBar? = null

    enum class PreparingSteps {
        IMAGE, CONFIG, BILLING, SETTING, ADS
    }

    var billingClient: BillingClientHelper? = null
    var billingListener: BillingRetryAction? = null
    var billingStateListener: BillingStateAction? = null
    var diagnosticManager: ConnectionDiagnosticManager? = null
    var emergencyConnectionManager: EmergencyModeConnectionManager? = null
    var emergencyMode: EmergencyMode? = null
    var vpnLauncher: ActivityResultLauncher<Void?>? = null

    /**
     * Position in the ping-sorted host list that the next failover attempt uses. It is reset to 0
     * whenever a fresh diagnostic or fallback starts.
     */
    var failoverIndex = 0
    var hostFailed = false
    var errorDialogShown = false

    var fallbackStarted = false
    var stickyFallback = false
    var fallbackDone = false
    /**
     * Set to true by onSettingsReceived. From then on, handleConnectionFailure, SettingsCallback
     * and showUnableToConnectDialog (except for code 123) ignore later failures.
     */
    var settingsFailed = false
    var hasPendingSteps = false
    var hasPendingRetry = false
    var adsInitialized = false
    var firestoreFailed = false

    /**
     * Carries the delayed failover retries. removeCallbacksAndMessages(null) on it cancels every
     * pending retry at once.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    var failoverStarted = false

    @Inject
    lateinit var settingPreferences: SettingPreferences

    var currentProgress = 0
    var lastProgress = 0
    var lastBackPressTime = 0L
    val timeoutHandler = Handler(Looper.getMainLooper())
    var remoteConfigHelper: RemoteConfigHelper? = null
    /**
     * Posted for 25 s whenever a Firestore settings load starts, and removed as soon as settings
     * arrive or Firestore fails.
     */
    val timeoutRunnable = BillingPurchaseAction(this, 3)

    val fallbackHandler = Handler(Looper.getMainLooper())
    /**
     * Posted 12 s after onCreate when settings were not already loaded.
     */
    val fallbackRunnable = BillingPurchaseAction(this, 0)

    /**
     * Re-armed for 15 s each time onSettingsReceived runs.
     */
    val settingsTimeoutRunnable = BillingPurchaseAction(this, 1)

    val pingResults = HashMap<String, Long>()


    /**
     * Runs before onCreate, so the injected settingPreferences is not yet available and a
     * temporary SettingPreferences is built instead. Any failure reading key_eng keeps the system
     * locale.
     */
    override fun attachBaseContext(base: Context) {
        val isEnglish = try {
            SettingPreferences(base, Gson()).prefs.getBoolean("key_eng", false)
        } catch (_: Exception) {
            false
        }
        if (isEnglish) {
            super.attachBaseContext(LocaleHelper.wrapEnglish(base))
        } else {
            super.attachBaseContext(base)
        }
    }


    /**
     * Cancels only a call that is not already cancelled, then forgets it, so repeated calls do
     * nothing. A cancelled call reaches SettingsCallback.onFailure, which returns early on
     * isCanceled.
     */
    fun cancelSettingsCall() {
        try {
            settingsCall?.takeIf { !it.isCanceled }?.cancel()
        } catch (_: Exception) {
        }
        settingsCall = null
    }

    // Loads the settings from Firestore or from the API
    fun loadSettings() {
        // In Firestore mode, the 25 s timeout is re-armed first. The result is routed to
        // SplashStepAction 6 on success and 7 on error, and the HTTP path is skipped.
        if (App.firestoreMode) {
            updateProgressText(getString(R.string.app_settings_loading))
            timeoutHandler.removeCallbacks(timeoutRunnable)
            timeoutHandler.postDelayed(timeoutRunnable, 25000)
            disposables?.add(
                repository.getFirestoreSettings().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        SplashStepAction(this, 6),
                        SplashStepAction(this, 7)
                    )
            )
            return
        }
        // A new Retrofit instance is built from the current base URL on every call. After failover
        // replaces a URL, the next request therefore goes to the new host.
        val rawApi = try {
            NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(), repository.getBaseUrl(), Gson())
                .create(ApiService::class.java)
        } catch (e: Exception) {
            // If the client cannot be built from the stored base URL, the URL is reset and the
            // splash restarts in one second; this call makes no request.
            repository.resetBaseUrl()
            e.printStackTrace()
            restartActivity()
            null
        }

        if (rawApi == null) return
        // The previous request is cancelled first, so at most one HTTP settings call is in flight.
        cancelSettingsCall()
        // Make network call...
        settingsCall = rawApi.getSettings("${App.appKey}-settings")
        settingsCall?.enqueue(SettingsCallback(this))
    }

    /**
     * Called when Firestore gives up. It clears the sticky period and leaves Firestore mode, so
     * later loads use HTTP.
     */
    fun onFirestoreFailed() {
        timeoutHandler.removeCallbacks(timeoutRunnable)
        Log.e("FirebaseFallback", "Firestore settings failed after retry")

        Preferences(this).prefs.edit().remove("key_firestore_sticky_until").apply()
        App.firestoreMode = false
        firestoreFailed = false
        repository.disableFirestore()

        // A splash that started in sticky Firestore mode gets one HTTP attempt with fresh failover
        // counters. fallbackDone makes sure this happens only once, and fallbackStarted keeps
        // retryLoading from switching back to Firestore.
        if (stickyFallback && !fallbackDone) {
            stickyFallback = false
            fallbackDone = true
            fallbackStarted = true
            retryStep = 0
            failoverIndex = 0
            failoverStarted = false
            mainHandler.removeCallbacksAndMessages(null)
            loadSettings()
        } else {
            handleFinalFailure()
        }
    }

    /**
     * Only the second dot-separated number is compared. For example, version "2.9.0" against
     * minVersion "2.10.0" gives 9 < 10, so an update is required. Any parse error, such as a
     * version with fewer than two parts, counts as no update.
     */
    fun isUpdateRequired(settings: AdSettings?): Boolean {
        if (settings != null) {
            if (!PemGenerationException.isUpdateCheckEnabled(this)) return false
            try {
                val myBuild = App.versionName.split(".")[1].toInt()
                val strictBuild = settings.minVersion.split(".")[1].toInt()
                return myBuild < strictBuild
            } catch (_: Exception) {
            }
        }
        return false

    }


    /**
     * Two presses within 2000 ms restart the splash. A single press only records the time and
     * shows a hint.
     */
    fun handleBackPress() {
        val now = System.currentTimeMillis()
        if (now - lastBackPressTime < 2000) {
            restartActivity()
        } else {
            lastBackPressTime = now
            Toast.makeText(this, R.string.press_back_again_to_restart, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * The order of checks matters. An active Firestore load is left alone, a finished fallback
     * ends in the final failure, and the first call switches to Firestore after cancelling pending
     * HTTP retries and the open call. Any later call ends in handleFinalFailure.
     */
    fun retryLoading() {
        if (App.firestoreMode) return
        if (fallbackDone) {
            handleFinalFailure(); return
        }
        if (!fallbackStarted) {
            fallbackStarted = true
            App.firestoreMode = true
            mainHandler.removeCallbacksAndMessages(null)
            cancelSettingsCall()
            updateProgressText(getString(R.string.app_settings_loading))
            timeoutHandler.removeCallbacks(timeoutRunnable)
            timeoutHandler.postDelayed(timeoutRunnable, 25000)
            loadSettings()
        } else {
            handleFinalFailure()
        }
    }

    /**
     * Accepts settings from either source. It cancels every pending retry, timeout and open call,
     * closes any "UnableToConnectService" dialog and lets errors be shown again. forceBrotli is
     * false when called from SettingsCallback.
     */
    fun onSettingsReceived(sBody: AdSettings?, forceBrotli: Boolean) {
        settingsFailed = true
        fallbackHandler.removeCallbacks(settingsTimeoutRunnable)
        fallbackHandler.postDelayed(settingsTimeoutRunnable, 15000)
        timeoutHandler.removeCallbacks(timeoutRunnable)
        mainHandler.removeCallbacksAndMessages(null)
        cancelSettingsCall()
        try {
            (supportFragmentManager.findFragmentByTag("UnableToConnectService") as? UnableToConnectServiceDialog)?.dismissAllowingStateLoss()
        } catch (_: Exception) {
        }
        errorDialogShown = false
        try {
            diagnosticManager?.let { it.activity.runOnUiThread(DiagnosticRunAction(it, 2)) }
        } catch (_: Exception) {
        }

        // A new sticky period starts only when none is active. For example, with a TTL of 2 days
        // the period ends 2 × 86400000 = 172800000 ms from now.
        if (forceBrotli) {
            Preferences(this).apply {
                val now = System.currentTimeMillis()
                val current = prefs.getLong("key_firestore_sticky_until", 0L)
                if (current <= now) {
                    prefs.saveLongWithCommit(
                        "key_firestore_sticky_until",
                        getStickyTtlDays() * 86400000L + now
                    )
                }
            }
        }


        var googleReg = false
        if (sBody != null) {

            settingPreferences.saveAdSettings(sBody)
            // googleReg is true only when the server asks for Google mode, no registration is
            // pending yet and key_fc is not set. googlePending keeps a second delivery from
            // registering again.
            googleReg = sBody.google == 1 && !googlePending &&
                    !settingPreferences.prefs.getBoolean("key_fc", false)
            googlePending = googleReg

            // A non-empty key_force_key overrides both Google and default keys: its UTF-8 bytes
            // become App.keyBytes and IMAGE is done at once.
            if (settingPreferences.prefs.getString("key_force_key", "")!!.isNotEmpty()) {
                repository.setKeyMode(1)
                App.useGoogleAuth = false
                App.keyBytes = settingPreferences.prefs.getString("key_force_key", "")!!
                    .toByteArray(StandardCharsets.UTF_8)
                markStepDone(PreparingSteps.IMAGE)
            } else {
                if (settingPreferences.getAdSettings().google == 1) {
                    App.useGoogleAuth = true
                    if (!settingPreferences.prefs.getBoolean("key_fc", false)) {
                        // Registration gets 34000 ms. On timeout, Completable.timeout switches to
                        // the fallback Completable built from DiagnosticAction instead of failing,
                        // so ListenerAction still receives completion.
                        disposables?.add(
                            repository.registerDevice(false).timeout(
                                34000L, TimeUnit.MILLISECONDS, Schedulers.computation(),
                                Completable.fromAction(DiagnosticAction())
                            ).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    ListenerAction(this, googleReg),
                                    SplashStepAction(this, 0)
                                )
                        )
                    } else {
                        NetworkModule.initDefaultKey(this)
                        if (googleReg) markStepDone(PreparingSteps.SETTING)
                        markStepDone(PreparingSteps.IMAGE)
                    }
                } else {
                    App.useGoogleAuth = false
                    NetworkModule.initDefaultKey(this)
                    markStepDone(PreparingSteps.IMAGE)
                }
            }

            // When googleReg is true, neither the update check nor SETTING happens here. SETTING
            // is then left to the registration path.
            if (!googleReg) {
                // A required update on a non-TV device shows the update dialog instead of marking
                // SETTING. A mandatory dialog therefore keeps the splash from completing.
                if (isUpdateRequired(sBody) && !App.isTv()) {
                    showUpdateDialog()
                } else {
                    markStepDone(PreparingSteps.SETTING)
                }
            }

            // The stat request goes to the same source that supplied the settings: an HTTP GET to
            // baseUrl + "stat/" + appKey, or Firestore.
            if (!App.firestoreMode) {
                val request = Request.Builder()
                    .url(repository.getBaseUrl() + "stat/" + App.appKey)
                    .build()
                NetworkModule.provideOkHttpClient().newCall(request).enqueue(SettingsStatCallback(this))
            } else {
                disposables?.add(
                    repository.getFirestoreStat().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(SplashStepAction(this, 8), DiagnosticAction())
                )

                if (App.firestoreMode) {
                    val lastCheck = settingPreferences.prefs.getLong(
                        "key_shortcode_check_time", 0L
                    )
                    val oneDay = 24 * 60 * 60 * 1000L
                    // The shortcode check runs only in Firestore mode, and only if the stored
                    // check time is more than 24 h old. A stored value of 0 always qualifies.
                    if (System.currentTimeMillis() - lastCheck > oneDay) {
                        disposables?.add(
                            repository.checkShortcode().subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(SplashStepAction(this, 12), DiagnosticAction())
                        )
                    }
                }

            }

        } else markStepDone(PreparingSteps.SETTING)

    }

    /**
     * navigationOpened makes this run once, even if several completion triggers fire.
     */
    fun openNavigationScreen() {
        if (navigationOpened) return
        navigationOpened = true

        // Makes sure a key is loaded before leaving: Google mode uses initKey, and anything else
        // uses the default key.
        val keyBytes = App.keyBytes
        if (keyBytes == null || keyBytes.size <= 0) {
            val settings = settingPreferences.getAdSettings()
            if (settings != null && settings.google == 1) {
                NetworkModule.initKey(App.instance, BuildConfig.stringOne)
            } else {
                NetworkModule.initDefaultKey(this)
            }
        }

        Throwable("openNavigationScreen TV").printStackTrace()
        // The repository gets an ApiService bound to the base URL in use now, which may be a
        // failover host.
        repository.setApiService(
            NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(), repository.getBaseUrl(), Gson()).create(
                ApiService::class.java
            )
        )

        val intent = Intent(this, NavigationActivity::class.java)
        // The intent action, such as a shortcut's "fast", "country" or "default", is forwarded. A
        // missing data URI or query makes the "code" lookup throw, and that is only logged.
        if (getIntent() != null) {
            intent.putExtra("action", getIntent().action)
            try {
                intent.putExtra("code", parseQueryParams(getIntent().data!!)["code"])
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (!App.sessionStarted) {

            // getAndSet(null) makes the launch time reported once. For example, 2500 ms is logged
            // as duration_ms 2500 and value 2.5.
            FirebaseAnalyticsHelper.launchStartTime.getAndSet(null)?.let { startMs ->
                val durationMs = (SystemClock.elapsedRealtime() - startMs).coerceAtLeast(0)
                val durationSec = durationMs / 1000.0
                FirebaseAnalyticsHelper.logEvent(
                    bundleOf(
                        "duration_ms" to durationMs,
                        "value" to durationSec
                    ), "session_launch_time"
                )
            }

            FirebaseAnalyticsHelper.logEvent(null, "session_start_success")

        }
        App.sessionStarted = true


        // The back stack is cleared only for launches that carry an action. Plain launches keep
        // the normal task.
        if (getIntent() != null && getIntent().action != null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)

        finish()
    }

    /**
     * Records a step and recomputes progress as 20 per recorded step, so three steps give 60. It
     * may call itself for ADS on TV.
     */
    fun markStepDone(step: PreparingSteps, error: Throwable? = null) {

        stepResults[step] = error == null

        // True only when this call adds the second of SETTING and BILLING, in either order.
        // adsInitialized then makes sure consent is gathered at most once.
        val needGoogle =
            (stepResults.containsKey(PreparingSteps.BILLING) && step == PreparingSteps.SETTING) ||
                    (stepResults.containsKey(PreparingSteps.SETTING) && step == PreparingSteps.BILLING)

        if (needGoogle && !adsInitialized) {
            adsInitialized = true
            // Ads initialize
            if (App.isTv()) {
                markStepDone(PreparingSteps.ADS)
            } else {
                GoogleMobileAdsConsentManager.gatherConsent(this, SplashStepAction(this, 3))
            }

        }

        val total = 20 * stepResults.size
        updateProgress(total)

        // Completion needs all five steps, or all of them except CONFIG. The next stage is posted
        // with a 500 ms delay.
        if (stepResults.size == 5 || (stepResults.containsKey(PreparingSteps.ADS) &&
                    stepResults.containsKey(PreparingSteps.IMAGE) &&
                    stepResults.containsKey(PreparingSteps.BILLING) &&
                    stepResults.containsKey(PreparingSteps.SETTING))
        ) {
            Handler(Looper.getMainLooper()).postDelayed(BillingPurchaseAction(this, 5), 500)
        }


    }


    /**
     * The listener is cleared even if the method then returns early. Starting requires an
     * emergency mode, a registered VPN launcher and the IDLE state.
     */
    fun startEmergencyMode() {
        emergencyMode?.setListener(null)

        val manager = emergencyMode ?: return
        val fm = supportFragmentManager
        val launcher = vpnLauncher ?: return

        if (manager.state != EmergencyMode.State.IDLE) {
            return
        }

        manager.fragmentManagerRef = WeakReference(fm)
        manager.connectionManager.bind(this)

        val context = applicationContext

        // Check if awaiting manual config
        val awaiting = context.getSharedPreferences("flexVPNPreferences", Context.MODE_PRIVATE)
            .getBoolean("keyEmergencyAwaitingManualConfig", false)

        // A saved "awaiting manual config" flag skips the automatic start and reopens manual entry
        // directly.
        if (awaiting) {
            manager.changeState(EmergencyMode.State.MANUAL_ENTERING)
            manager.showManualConfig(this, fm, launcher, manager.manualConfig, null)
            return
        }

        // Not awaiting manual config: wait longer when no config is stored yet
        val config = manager.configProvider.invoke() as String?
        val delay = if ((config ?: "").isEmpty()) 5000L else 500L

        Handler(Looper.getMainLooper()).postDelayed(
            { manager.start(this, fm, launcher) },
            delay
        )
    }

    /**
     * The TV dialog gets only the pro flag and a code listener. The phone dialog also gets a close
     * listener, debug extras and diagnostic counts.
     */
    fun showManualActivation() {

        // calculate counts
        val retryCount: Int = repository.getReserveUrls().urls.size
        val limitedCount: Int = repository.getLocalUrls().urls.size
        val isPro: Boolean
        if (App.isTv()) {
            val dialog = ManualActivationDialogTV(this)
            isPro = repository.getProState() == 1
            dialog.isPro = isPro
            dialog.setCodeActivatedListener(SplashStepAction(this, 9))
            dialog.show()
        } else {
            val dialog = ManualActivationDialog()
            isPro = repository.getProState() == 1
            dialog.isPro = isPro
            dialog.setCodeActivatedListener(SplashStepAction(this, 10))
            dialog.setCloseListener(SplashStepAction(this, 11))
            // For example, retryStep 2 with 3 reserve URLs, 1 local URL and 4 ping results gives
            // "rtry:2/3r/1l/4p".
            dialog.setExtraData(
                "rtry:" + retryStep + "/" + retryCount +
                        "r/" + limitedCount + "l/" + (diagnosticManager?.pingResults?.size ?: 0) + "p"
            )
            // --- pass detection counts from diagnostics ---
            val manager = diagnosticManager
            if (manager != null) {
                dialog.setManualConfigDiagnosticCounts(
                    manager.reachableCount,
                    manager.unreachableCount,
                    manager.blockedCount
                )
            }
            dialog.show(supportFragmentManager, "ManualDialog")
        }

        FirebaseAnalyticsHelper.logEvent(null, "manual_shown")
    }


    /**
     * Drives the HTTP retry ladder. retryStep 0 starts diagnostics, failover then walks
     * ping-sorted hosts, and running out of hosts hands over to retryLoading.
     */
    fun handleConnectionFailure(retryAction: Runnable) {
        // Don't interfere if Firebase fallback is running
        if (App.firestoreMode || settingsFailed) return

        // The host that failed
        try {
            val failedHost = repository.getBaseUrl()
            val bundle = Bundle().apply {
                // The host is cut to at most 100 characters before logging. With no host, the
                // event is logged without a bundle.
                failedHost?.let { putString("host", it.substring(0, minOf(100, it.length))) }
            }
            FirebaseAnalyticsHelper.logEvent(if (bundle.isEmpty) null else bundle, "host_fail")
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // While the user is typing a manual emergency config, failures change nothing on screen.
        if (emergencyMode?.state == EmergencyMode.State.MANUAL_ENTERING) return
        if (retryStep == 3) {
            findViewById<View>(R.id.manualBtn).visibility = View.VISIBLE
            findViewById<View>(R.id.manualBtn).setOnClickListener(ClickAction(this))
        }

        if (settingsFailed) return
        if (retryStep == 0) {
            // Start of diagnostic test
            failoverIndex = 0
            failoverStarted = false
            settingsFailed = false
            // Start ping diagnostics
            val pingDialog = diagnosticManager!!
            pingDialog.resultListener = ShowDialogAction(this, retryAction)
            if (pingDialog.isRunning.compareAndSet(false, true)) {
                pingDialog.executor.execute(DiagnosticRunAction(pingDialog, 1))
            }


            // Both follow-ups wait one second. mainHandler.removeCallbacksAndMessages(null)
            // elsewhere cancels them together.
            mainHandler.postDelayed(BillingPurchaseAction(this, 7), 1000)
            mainHandler.postDelayed(DelayedAction(this, retryAction, 1), 1000)
            return
        }

        if (retryStep == 1 && !failoverStarted) {
            updateProgressText(getString(R.string.primary_domain_is_unavailable))
            return
        }
        // Failover waits until the diagnostic has left PROCESSING; until then only the text is
        // updated.
        if (failoverStarted && diagnosticManager!!.state !== DiagnosticState.PROCESSING) {
            // Failover mode logic
            val localFailoverIndex = failoverIndex
            val hosts = diagnosticManager!!.pingResults
            var nextHost: String? = null
            if (localFailoverIndex >= 0 && !hosts.isEmpty()) {
                // Hosts ordered by their ping result
                val sortedEntries = hosts.entries.sortedBy { it.value }

                val hostsList = sortedEntries.map { it.key }
                if (localFailoverIndex < hostsList.size) {
                    nextHost = hostsList[localFailoverIndex]
                }
            }

            if (nextHost != null) {
                try {
                    // If the host cannot be set as the reserve URL, the default URL is used for
                    // this attempt.
                    repository.replaceReserveUrl(nextHost)
                } catch (e: Exception) {
                    Log.e(
                        "SplashActivity",
                        "replaceReserveUrl: Error changing reserve URL to $nextHost, falling back to default",
                        e
                    )
                    e.printStackTrace()
                    repository.useDefaultUrl()
                }

                failoverIndex++

                val baseProgress = 100 / (Math.max(1, diagnosticManager!!.pingResults.size) + 1)

                updateProgressText(getString(R.string.primary_domain_is_unavailable))
                updateProgress((baseProgress * (failoverIndex + 1)))

                mainHandler.postDelayed(BillingPurchaseAction(this, 7), 500)
                mainHandler.postDelayed(DelayedAction(this, retryAction, 1), 500)
            } else {
                // Failover hosts exhausted
                retryLoading()
            }
        } else {
            updateProgressText(getString(R.string.primary_domain_is_unavailable))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The billing helper reference is fetched again after any activity result.
        billingClient = BillingClientHelper.getInstance(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must happen before super.onCreate and before any use of repository or
        // settingPreferences.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        FirebaseAnalyticsHelper.launchStartTime.set(SystemClock.elapsedRealtime())


        // Shortcuts
        if (!App.isTv() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val shortcutManager = getSystemService(
                ShortcutManager::class.java
            )
            val fastIntent = Intent("fast", Uri.EMPTY, this, SplashActivity::class.java)
            // CLEAR_TASK makes a shortcut launch start a fresh splash.
            fastIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK

            val shortcutFast = ShortcutInfo.Builder(this, "fast")
                .setShortLabel(getString(R.string.min_clients))
                .setLongLabel(getString(R.string.min_clients))
                .setIcon(Icon.createWithResource(this, R.drawable.ic_fast_connection))
                .setIntent(fastIntent).build()

            val countryIntent = Intent("country", Uri.EMPTY, this, SplashActivity::class.java)
            countryIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            val shortcutCountry = ShortcutInfo.Builder(this, "country")
                .setShortLabel(getString(R.string.app_name))
                .setLongLabel(getString(R.string.app_name))
                .setIcon(Icon.createWithResource(this, R.drawable.ic_flag))
                .setIntent(countryIntent)
                .build()

            // The default-server shortcut is offered only when a default server exists and both
            // automatic choices are off. key_find_min_clients_server defaults to true, so it must
            // be explicitly stored as false.
            val shortcutDefault: ShortcutInfo? =
                if (settingPreferences.getDefaultServer() != null && !settingPreferences.prefs.getBoolean(
                        "key_ping_server", false
                    ) && !settingPreferences.prefs.getBoolean(
                        "key_find_min_clients_server", true
                    )
                )
                    ShortcutInfo.Builder(this, "default")
                        .setShortLabel(getString(R.string.default_server))
                        .setLongLabel(getString(R.string.default_server))
                        .setIcon(Icon.createWithResource(this, R.drawable.ic_default_server))
                        .setIntent(
                            Intent(
                                "default",
                                Uri.EMPTY,
                                this,
                                SplashActivity::class.java
                            ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        )
                        .build()
                else
                    null

            if (shortcutDefault != null)
                shortcutManager!!.setDynamicShortcuts(
                    Arrays.asList(
                        shortcutFast,
                        shortcutCountry,
                        shortcutDefault
                    )
                )
            else
                shortcutManager!!.setDynamicShortcuts(Arrays.asList(shortcutFast, shortcutCountry))
        }

        App.statusMessage = ""

        when (settingPreferences.prefs.getInt("key_theme", 0)) {
            0 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            2 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            else -> {}
        }


        disposables = CompositeDisposable()

        val settingPrefs = settingPreferences.prefs
        // Clear the activation code once it has expired
        val vpnCode = if (settingPrefs.getLong(
                "key_ex_time", 0
            ) < System.currentTimeMillis()
        ) {
            settingPreferences.saveCode("")
            ""
        } else
            settingPrefs.getString("key_code", "")!!

        // Reserve URLs are seeded from the build constant only when none are stored.
        try {
            if (repository.getReserveUrls().urls.isEmpty())
                repository.setReserveUrls(BuildConfig.stringEight)

        } catch (e: Exception) {
        }

        val mPref = Preferences(this)

        try {
            if (mPref.getManualUrl().isNotEmpty()) repository.setManualUrl(mPref.getManualUrl())


            // Reads the "manual" query parameter as Base64. Any missing data, query or parameter,
            // or bad Base64, throws and is swallowed, so startup continues normally.
            val manualUrl = String(
                Base64.decode(
                    parseQueryParams(getIntent().data!!)["manual"]!!
                        .toByteArray(StandardCharsets.UTF_8),
                    Base64.DEFAULT
                )
            )

            // A new, valid manual URL ends onCreate early. No settings load, diagnostics or
            // emergency setup happens until the dialog restarts the activity.
            if (!mPref.getManualUrl()
                    .equals(manualUrl) && URLUtil.isValidUrl(manualUrl)
            ) {
                // The splash waits for the user's answer; either answer starts it again.
                confirmManualUrl(manualUrl)
                return
            }


        } catch (_: Exception) {
        }

        // Settings already loaded in this process skip straight to navigation.
        if (App.settingsLoaded) {
            BillingClientHelper.getInstance(applicationContext)
            openNavigationScreen()
        } else {
            billingListener = BillingRetryAction(this)
            billingStateListener = BillingStateAction(this)
            billingClient = BillingClientHelper.getInstance(applicationContext)
            billingClient!!.addPurchaseListener(billingListener)
            billingClient!!.addStateListener(billingStateListener)

            fallbackHandler.postDelayed(fallbackRunnable, 12000)

            // Remote Config - non-blocking
            remoteConfigHelper = RemoteConfigHelper()
            remoteConfigHelper!!.init()
            remoteConfigHelper!!.successListener =
                SplashStepAction(this, 1)
            remoteConfigHelper!!.failureListener =
                SplashStepAction(this, 2)
            remoteConfigHelper!!.fetch(this)

            val prefs = Preferences(this)
            val sPrefs = prefs.prefs
            val stickyUntil =
                sPrefs.getLong("key_firestore_sticky_until", 0L)
            val now = System.currentTimeMillis()

            // An unexpired sticky time starts in Firestore mode. onFirestoreFailed later allows
            // one HTTP attempt.
            if (stickyUntil > now) {
                // Sticky is active as fallback
                App.firestoreMode = true
                stickyFallback = true
                updateProgressText(getString(R.string.app_settings_loading))
            } else {
                // An expired sticky time is removed. Whenever tryCommit does not return true, the
                // TTL in days is raised by one along with the removal.
                if (stickyUntil > 0L && stickyUntil <= now) {
                    val ttlDays = sPrefs.getInt("key_firestore_sticky_ttl_days", 2)
                    val editor =
                        sPrefs.edit().remove("key_firestore_sticky_until")
                    if (prefs.tryCommit(editor))
                        editor.apply()
                    else
                        editor.putInt(
                            "key_firestore_sticky_ttl_days",
                            ttlDays + 1
                        ).apply()
                    App.firestoreMode = false
                    prefs.getStickyTtlDays()
                } else {
                    App.firestoreMode = false
                }
            }
            if (App.firestoreMode) {
                try {
                    repository.initFirestore()
                } catch (_: Exception) {
                }
            }

            // loadSettings runs only in this branch, after the data source has been chosen.
            loadSettings()
        }
        try {
            progressBar = findViewById(R.id.progressBar)
            progressBar!!.max = 100
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // From API 35 the layout is drawn edge to edge, and the insets listener pads the body
        // view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false)
            val content = findViewById<View>(android.R.id.content)
            val body = findViewById<View>(R.id.body)
            ViewCompat.setOnApplyWindowInsetsListener(content, SplashStepAction(body, 13))
        }


        diagnosticManager = ConnectionDiagnosticManager(this, BuildConfig.stringEight, repository)
        diagnosticManager!!.fragmentManager = supportFragmentManager
        diagnosticManager!!.logListener = DiagnosticAction()
        diagnosticManager!!.connectionHandler = ConnectionHandlerAction(this, 0)

        emergencyConnectionManager = EmergencyModeConnectionManager(this)
        emergencyMode = EmergencyMode(
            SplashStepAction(this, 4),
            emergencyConnectionManager!!,
            ConnectionHandlerAction(this, 1)
        )

        EmergencyModeProvider.instance = emergencyMode

        // Activity result launchers must be registered before the activity is started, so this
        // stays in onCreate.
        vpnLauncher =
            registerForActivityResult(
                StartService(),
                SplashStepAction(this, 5)
            )

        // Resume tracking of an already running emergency profile
        val mode = emergencyMode!!
        val profile = Core.currentProfile
        val profileName: String? = profile?.first?.name
        // If the emergency profile is already running, the listener is chained so that any earlier
        // listener still receives states. The current state is pushed at once, and then refreshed.
        if (profileName == "Emergency mode") {
            val connectionManager = mode.connectionManager
            val previousListener = connectionManager.stateListener
            connectionManager.stateListener = { state ->
                mode.onConnectionState(state)
                previousListener?.invoke(state)
            }
            connectionManager.bind(this)
            val state = mode.connectionManager.state
            mode.connectionManager.stateListener?.invoke(state)
            mode.connectionManager.refresh()
        }
        // Posted so that it runs after onCreate returns.
        Handler(Looper.getMainLooper()).post(BillingPurchaseAction(this, 4))

        // session_start is logged only for a fresh start, not after recreation from saved state.
        if (savedInstanceState == null) {
            FirebaseAnalyticsHelper.logEvent(null, "session_start")
        }

        App.splashStarted = true

    }


    override fun onDestroy() {
        fallbackHandler.removeCallbacksAndMessages(null)
        mainHandler.removeCallbacksAndMessages(null)
        cancelSettingsCall()
        // Pending handler work and the open call are dropped first, so no callback runs on a
        // destroyed activity. The billing listeners are removed so the helper no longer calls into
        // it.
        disposables!!.dispose()
        timeoutHandler.removeCallbacks(timeoutRunnable)
        FirebaseAnalyticsHelper.launchStartTime.set(null)
        if (billingClient != null && billingListener != null) {
            billingClient!!.purchaseListeners.remove(billingListener)
        }
        if (billingClient != null && billingStateListener != null) {
            billingClient!!.removeStateListener(billingStateListener)
        }
        super.onDestroy()
    }

    /**
     * Same manual-URL check as onCreate, but a running splash is not interrupted and only the
     * confirmation dialog appears.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        try {
            val mPref = Preferences(this)
            if (mPref.getManualUrl().isNotEmpty()) repository.setManualUrl(mPref.getManualUrl())


            val manualUrl = String(
                Base64.decode(
                    parseQueryParams(intent.data!!)["manual"]!!.toByteArray(StandardCharsets.UTF_8),
                    Base64.DEFAULT
                )
            )

            if (!mPref.getManualUrl()
                    .equals(manualUrl) && URLUtil.isValidUrl(manualUrl)
            ) {
                confirmManualUrl(manualUrl)
            }


        } catch (_: Exception) {
        }
    }

    public override fun onPause() {
        super.onPause()
        if (progressTimer != null) progressTimer!!.cancel()
    }

    public override fun onResume() {
        super.onResume()
        // A new timer replaces any old one, so the five-minute window restarts on each resume.
        if (progressTimer != null) progressTimer!!.cancel()
        progressTimer = ProgressTimer(this)
        progressTimer!!.start()
    }

    override fun onStop() {
        super.onStop()
        // Disposing here stops Rx results early when finishing. A later dispose in onDestroy on
        // the same CompositeDisposable does nothing.
        if (isFinishing) disposables!!.dispose()
    }


    /** A link's manual address replaces the backend only when the user confirms it. */
    fun confirmManualUrl(manualUrl: String) {
        // The dialog cannot be dismissed without a choice. OK saves the URL and resets retryStep,
        // and either button restarts the splash.
        AlertDialog.Builder(this)
            .setTitle(R.string.manual_settings)
            .setMessage(manualUrl)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                retryStep = 0
                repository.saveManualUrl(manualUrl)
                restartActivity()
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> restartActivity() }
            .show()
    }

    /**
     * The restart is posted with a one-second delay through DelayedAction, using NEW_TASK |
     * CLEAR_TASK so the old task is replaced.
     */
    fun restartActivity() {
        FirebaseAnalyticsHelper.logEvent(null, "session_restart")
        val intent = Intent(this, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        Handler(Looper.getMainLooper()).postDelayed(DelayedAction(this, intent, 0), 1000)
    }

    fun handleFinalFailure() {
        updateProgressText(getString(R.string.primary_domain_is_unavailable))
        // Setting 1 makes updateProgress drop the bar to 0 first, then animate to 1.
        updateProgress(1)

        // While an emergency connection is up, the emergency error dialog is shown instead of code
        // 4042. An IllegalStateException from showing it after state save is ignored.
        if (emergencyMode != null && emergencyMode!!.state == EmergencyMode.State.CONNECTED) {
            if (!isFinishing && !isDestroyed) {
                try {
                    EmergencyApiErrorDialog.showEmergencyError(
                        supportFragmentManager,
                        ApiErrorCallback(this)
                    )
                } catch (e: IllegalStateException) {

                }
            }
            return
        }

        showUnableToConnectDialog(4042)
    }

    fun showUnableToConnectDialog(code: Int) {
        // Code 123 bypasses all three guards. Any other code is dropped once settings arrived, a
        // host failed or an error dialog is already open.
        if (settingsFailed && code != 123) return
        if (hostFailed && code != 123) return
        if (errorDialogShown && code != 123) return

        val dialog: UnableToConnectServiceDialog = UnableToConnectServiceDialog()
        dialog.listener = UnableToConnectCallback(this, dialog)
        if (isFinishing || isDestroyed) return
        try {
            FirebaseAnalyticsHelper.logEvent(null, "error_dialog_shown")
            // The flag is set before showing and cleared if show throws, so a failed show does not
            // block later dialogs.
            errorDialogShown = true
            dialog.show(supportFragmentManager, "UnableToConnectService")
        } catch (e: IllegalStateException) {
            errorDialogShown = false
        }
    }

    fun showUpdateDialog() {
        // strict_u 0 makes the dialog optional. Only then does dismissing it continue the splash
        // through DismissAction.
        val cancelable = settingPreferences.getAdSettings().strict_u == 0
        val dialog = UpdateAppDialog(this)
        dialog.isOptional = cancelable
        if (cancelable) dialog.setOnDismissListener(DismissAction(this))
        dialog.show()
    }

    fun updateProgress(progress: Int) {
        // Values above 100 are clamped. A lower target resets the bar: for example, from 60 to 20
        // the bar jumps to 0 and then animates 0 to 20 over 500 ms.
        val targetProgress = Math.min(progress, 100)

        if (lastProgress > targetProgress) {
            lastProgress = 0
            currentProgress = 0
            progressBar!!.progress = 0
        }

        val animator = ObjectAnimator.ofInt(
            progressBar,
            "progress",
            lastProgress,
            targetProgress
        )
        animator.duration = 500
        animator.start()
        lastProgress = targetProgress
        currentProgress = targetProgress
    }

    fun updateProgressText(msg: String?) {
        // A non-null msg always wins. Otherwise the band is picked from currentProgress, so 35
        // shows checking_for_vpn_updates and 95 shows the "almost finished" text.
        var m = getString(R.string.loading_3_dots)
        if (currentProgress <= 10) m = getString(R.string.loading_3_dots)
        else if (currentProgress <= 20) m = getString(R.string.checking_connection)
        else if (currentProgress <= 30) m = getString(R.string.preparing_app_configs)
        else if (currentProgress <= 40) m = getString(R.string.checking_for_vpn_updates)
        else if (currentProgress <= 90) m = getString(R.string.app_settings_loading)
        else if (currentProgress <= 100) m =
            getString(R.string.almost_finish_it_won_t_take_more_than_20_seconds)


        try {
            findViewById<TextView>(R.id.progressText).text = msg ?: m
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {

        const val defaultCode: Int = 0


        /**
         * Splits the query on "&", drops trailing empty pieces and URL-decodes each side, which
         * turns "+" into a space. A null query or a pair without "=" throws, and callers catch
         * this. A repeated key keeps its first position but takes the last value.
         */
        fun parseQueryParams(uri: Uri): LinkedHashMap<String, String> {
            val queryParams: LinkedHashMap<String, String> = LinkedHashMap<String, String>()
            val query: String = uri.query!!
            val pairs: Array<String> =
                query.split("&".toRegex())
                    .dropLastWhile { it.isEmpty() }.toTypedArray()
            for (pair: String in pairs) {
                val idx = pair.indexOf("=")
                queryParams[URLDecoder.decode(
                    pair.substring(0, idx),
                    "UTF-8"
                )] =
                    URLDecoder.decode(
                        pair.substring(idx + 1),
                        "UTF-8"
                    )
            }
            return queryParams
        }


    }
}
