/*
 * Stores the five consent choices in the settings file and switches Firebase Analytics collection
 * on or off to match the analytics flag.
 */
package com.valtavo.lib.consent

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.valtavo.lib.App
import com.valtavo.lib.SettingPreferences

/** The user's analytics and ad consent: stored, and applied to analytics collection. */
object ConsentModeHelper {

    /**
     * JvmStatic lets Java call this as a static method. The values are written with apply, so the
     * disk write happens asynchronously while collection changes at once; only analytics affects
     * collection.
     */
    @JvmStatic
    fun applyConsent(
        analytics: Boolean,
        analyticsStorage: Boolean,
        adStorage: Boolean,
        adUserData: Boolean,
        adPersonalization: Boolean
    ) {
        SettingPreferences(App.instance, Gson()).prefs.edit()
            .putBoolean("key_firebase_analytics_enabled", analytics)
            .putBoolean("key_consent_analytics_storage", analyticsStorage)
            .putBoolean("key_consent_ad_storage", adStorage)
            .putBoolean("key_consent_ad_user_data", adUserData)
            .putBoolean("key_consent_ad_personalization", adPersonalization)
            .apply()
        FirebaseAnalytics.getInstance(App.instance).setAnalyticsCollectionEnabled(analytics)
    }
}
