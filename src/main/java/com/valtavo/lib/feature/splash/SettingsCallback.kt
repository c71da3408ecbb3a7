/*
 * Handles the result of the HTTP settings request that SplashActivity.loadSettings enqueues. A
 * successful body goes to onSettingsReceived. Network errors, non-success codes and exceptions go
 * to handleConnectionFailure, wrapped in a RetryRequestAction around this same callback with a
 * number that differs per path (0 to 3). A 500 response carrying error 1001 opens an error dialog,
 * and any other 500 switches to Google-auth keys and requests the settings again. Both entry
 * points return early in Firestore mode or once settingsFailed is set, which onSettingsReceived
 * does when settings arrive.
 */
package com.valtavo.lib.feature.splash

import android.util.Log

import com.google.gson.Gson
import com.valtavo.lib.App
import com.valtavo.lib.data.pojo.AdSettings
import com.valtavo.lib.data.pojo.ErrorResponse
import com.valtavo.lib.dialog.ErrorAppDialog
import com.valtavo.lib.injection.NetworkModule

import de.blinkt.openvpn.core.BuildConfig

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingsCallback(
    val activity: SplashActivity
) : Callback<AdSettings> {

    override fun onFailure(call: Call<AdSettings>, t: Throwable) {
        // A cancelled call comes from cancelSettingsCall dropping or replacing the request, so it
        // is not treated as a host failure.
        if (call.isCanceled || App.firestoreMode || activity.settingsFailed) return
        // The URL is only used for the log line, and "unknown" stands in when the request has no
        // URL.
        val finalUrl = if (call.request() != null &&
            call.request().url() != null
        ) {
            call.request().url().toString()
        } else {
            "unknown"
        }
        Log.e(
            "SplashActivity",
            "getSettings response: status=FAILED," +
                    " url=$finalUrl, error=" + t.message, t
        )

        activity.handleConnectionFailure(RetryRequestAction(this, 0))
    }

    override fun onResponse(
        call: Call<AdSettings>,
        response: Response<AdSettings>
    ) {
        if (App.firestoreMode || activity.settingsFailed) return

        // A 500 body is parsed as ErrorResponse. A missing error body fails at the !!, and
        // malformed JSON fails in Gson. Both land in the catch and retry with number 1.
        if (response.code() == 500) {
            try {
                val errorResponse = Gson().fromJson(
                    response.errorBody()!!.string(),
                    ErrorResponse::class.java
                ) as ErrorResponse

                // For 1001 no retry is scheduled. The dialog's listener,
                // SplashStepAction(activity, 14), decides what happens next.
                if (errorResponse.error == 1001) {
                    val billingErrorDialog = ErrorAppDialog(
                        activity,
                        activity.settingPreferences,
                    )
                    billingErrorDialog.setErrorCode(1001)
                    billingErrorDialog.setListeners(SplashStepAction(activity, 14))
                    billingErrorDialog.show()
                } else {
                    // key_fc is written with commit, so it is stored before loadSettings runs.
                    // When the next settings arrive, onSettingsReceived sees key_fc, skips device
                    // registration and loads the default key.
                    App.useGoogleAuth = true
                    App.keyLoaded = false
                    activity.settingPreferences.prefs
                            .edit().putBoolean("key_fc", true)
                            .commit()
                    NetworkModule.initKey(
                        activity, BuildConfig.stringOne
                    )
                    activity.loadSettings()
                }
            } catch (e: Exception) {
                val action = RetryRequestAction(this, 1)
                activity.handleConnectionFailure(action)
                e.printStackTrace()
            }
        } else {
            try {
                // Exceptions thrown inside onSettingsReceived are caught below as well, and become
                // a retry with number 3.
                if (response.isSuccessful) {
                    activity.onSettingsReceived(response.body(), false)
                } else {
                    val action = RetryRequestAction(this, 2)
                    activity.handleConnectionFailure(action)
                }
            } catch (e: Exception) {
                val retryAction = RetryRequestAction(this, 3)
                activity.handleConnectionFailure(retryAction)
                e.printStackTrace()
            }
        }
    }
}
