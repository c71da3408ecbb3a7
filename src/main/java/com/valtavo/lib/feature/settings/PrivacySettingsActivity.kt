/*
 * Shows a privacy screen where five switches mirror consent flags stored in SettingPreferences,
 * and any change a user makes goes to ConsentModeHelper.applyConsent. onCreate injects
 * dependencies and lays the screen out edge to edge. It fills each included switch row's texts and
 * shows the UMP form controls only when GoogleMobileAdsConsentManager reports UMP as enabled. All
 * five switches share one listener that calls applyConsentMode. restoreSwitchStates then loads the
 * stored values while updatingSwitches is raised, so attaching listeners first does not write the
 * loaded values straight back.
 */
package com.valtavo.lib.feature.settings

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat

import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.valtavo.lib.SettingPreferences
import com.valtavo.lib.consent.ConsentModeHelper
import com.valtavo.lib.consent.GoogleMobileAdsConsentManager
import com.valtavo.lib.feature.dashboard.DashboardIntentHandler

import dagger.android.AndroidInjection

import javax.inject.Inject

import vpn.turkey.R

class PrivacySettingsActivity : AppCompatActivity() {

    @Inject
    lateinit var settingPreferences: SettingPreferences

    lateinit var showUmpFormButton: Button
    lateinit var reviewConsentText: TextView
    lateinit var firebaseAnalyticsSwitch: SwitchCompat
    lateinit var analyticsStorageSwitch: SwitchCompat
    lateinit var adStorageSwitch: SwitchCompat
    lateinit var adUserDataSwitch: SwitchCompat
    lateinit var adPersonalizationSwitch: SwitchCompat

    /** While true, programmatic [SwitchCompat.setChecked] must not call [applyConsentMode]. */
    var updatingSwitches = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so that settingPreferences is assigned before restoreSwitchStates
        // reads it at the end of onCreate.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_settings)
        // With decor fitting off, content draws under the system bars and the root's insets
        // listener is left to handle them. requestApplyInsets makes that listener run once now.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val root = findViewById<View>(R.id.privacy_settings_root)
        ViewCompat.setOnApplyWindowInsetsListener(root, DashboardIntentHandler(8))
        ViewCompat.requestApplyInsets(root)

        val toolbar = findViewById<Toolbar>(R.id.privacy_settings_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        showUmpFormButton = findViewById(R.id.privacy_settings_show_ump_form)
        reviewConsentText = findViewById(R.id.privacy_settings_review_consent)

        // Each row is an included layout with the same child ids, so its title, description and
        // switch are looked up inside the row view rather than the whole activity.
        bindPrivacyRow(
            R.id.privacy_row_firebase_analytics,
            R.string.settings_firebase_analytics,
            R.string.settings_firebase_analytics_description,
        )
        bindPrivacyRow(
            R.id.privacy_row_analytics_storage,
            R.string.settings_consent_analytics_storage,
            R.string.settings_consent_analytics_storage_description,
        )
        bindPrivacyRow(
            R.id.privacy_row_ad_storage,
            R.string.settings_consent_ad_storage,
            R.string.settings_consent_ad_storage_description,
        )
        bindPrivacyRow(
            R.id.privacy_row_ad_user_data,
            R.string.settings_consent_ad_user_data,
            R.string.settings_consent_ad_user_data_description,
        )
        bindPrivacyRow(
            R.id.privacy_row_ad_personalization,
            R.string.settings_consent_ad_personalization,
            R.string.settings_consent_ad_personalization_description,
        )

        firebaseAnalyticsSwitch = findRowSwitch(R.id.privacy_row_firebase_analytics)
        analyticsStorageSwitch = findRowSwitch(R.id.privacy_row_analytics_storage)
        adStorageSwitch = findRowSwitch(R.id.privacy_row_ad_storage)
        adUserDataSwitch = findRowSwitch(R.id.privacy_row_ad_user_data)
        adPersonalizationSwitch = findRowSwitch(R.id.privacy_row_ad_personalization)

        if (GoogleMobileAdsConsentManager.isUmpEnabled()) {
            showUmpFormButton.visibility = View.VISIBLE
        } else {
            showUmpFormButton.visibility = View.GONE
            reviewConsentText.visibility = View.GONE
        }
        // The review link stays visible only when UMP is enabled and the SDK reports privacy
        // options as REQUIRED. Any other status, or an exception while reading it, hides the link.
        if (GoogleMobileAdsConsentManager.isUmpEnabled()) {
            try {
                val status = UserMessagingPlatform.getConsentInformation(GoogleMobileAdsConsentManager.appContext)
                    .privacyOptionsRequirementStatus
                if (status != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                    reviewConsentText.visibility = View.GONE
                }
            } catch (_: Exception) {
                reviewConsentText.visibility = View.GONE
            }
        } else {
            reviewConsentText.visibility = View.GONE
        }
        // Both completion callbacks ignore their argument, so nothing on this screen changes after
        // a form is dismissed.
        showUmpFormButton.setOnClickListener {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) { _ -> }
        }
        reviewConsentText.setOnClickListener {
            UserMessagingPlatform.showPrivacyOptionsForm(this) { _ -> }
        }

        // The listener ignores which switch changed and resends all five current states each time.
        val checkedChange = CompoundButton.OnCheckedChangeListener { _, _ -> applyConsentMode() }
        firebaseAnalyticsSwitch.setOnCheckedChangeListener(checkedChange)
        analyticsStorageSwitch.setOnCheckedChangeListener(checkedChange)
        adStorageSwitch.setOnCheckedChangeListener(checkedChange)
        adUserDataSwitch.setOnCheckedChangeListener(checkedChange)
        adPersonalizationSwitch.setOnCheckedChangeListener(checkedChange)

        // This runs after the listeners are attached. updatingSwitches suppresses the
        // applyConsentMode calls that these setChecked changes would otherwise trigger.
        restoreSwitchStates()
    }

    fun bindPrivacyRow(
        includeId: Int,
        title: Int,
        description: Int,
    ) {
        val row = findViewById<View>(includeId)
        row.findViewById<TextView>(R.id.privacy_switch_title).setText(title)
        row.findViewById<TextView>(R.id.privacy_switch_description).setText(description)
    }

    fun findRowSwitch(includeId: Int): SwitchCompat {
        return findViewById<View>(includeId).findViewById(R.id.privacy_switch_toggle)
    }

    /**
     * The states are passed in a fixed order: Firebase analytics, analytics storage, ad storage,
     * ad user data, ad personalization. That order has to match the parameters of applyConsent.
     */
    fun applyConsentMode() {
        if (updatingSwitches) return
        ConsentModeHelper.applyConsent(
            firebaseAnalyticsSwitch.isChecked,
            analyticsStorageSwitch.isChecked,
            adStorageSwitch.isChecked,
            adUserDataSwitch.isChecked,
            adPersonalizationSwitch.isChecked,
        )
    }

    /**
     * With no stored value, the Firebase analytics switch defaults to on and the four consent
     * switches default to off. For example, on a fresh install only the first switch shows
     * checked, and nothing is applied because updatingSwitches stays true until every switch is
     * set.
     */
    fun restoreSwitchStates() {
        updatingSwitches = true
        val prefs = settingPreferences.preferences
        firebaseAnalyticsSwitch.isChecked = prefs.getBoolean(
            "key_firebase_analytics_enabled",
            true,
        )
        analyticsStorageSwitch.isChecked = prefs.getBoolean(
            "key_consent_analytics_storage",
            false,
        )
        adStorageSwitch.isChecked = prefs.getBoolean(
            "key_consent_ad_storage",
            false,
        )
        adUserDataSwitch.isChecked = prefs.getBoolean(
            "key_consent_ad_user_data",
            false,
        )
        adPersonalizationSwitch.isChecked = prefs.getBoolean(
            "key_consent_ad_personalization",
            false,
        )
        updatingSwitches = false
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
