/*
 * Runs a five-minute watchdog for the splash screen. It moves the progress bar once per second,
 * and if time runs out it reports which preparation step never finished. SplashActivity builds and
 * starts a fresh instance in onResume and cancels it in onPause, so every resume restarts the full
 * 300000 ms window.
 */
package com.valtavo.lib.feature.splash

import android.os.CountDownTimer
import android.text.format.DateUtils
import android.widget.Toast

import com.valtavo.lib.App

import vpn.turkey.R

/**
 * With a total of 300000 ms and a tick of one second, onTick runs at most about 300 times before
 * onFinish.
 */
internal class ProgressTimer(
    private val activity: SplashActivity
) : CountDownTimer(
    300000,
    DateUtils.SECOND_IN_MILLIS
) {

    override fun onFinish() {
        // The last missing step decides the reported code
        var errorCode = -1
        val progressMap = activity.stepResults

        // The checks only test whether a key exists in stepResults. A step stored as false,
        // because it finished with an error, still counts as present here.
        if (!progressMap.containsKey(
                SplashActivity.PreparingSteps.IMAGE
            )
        ) {
            Toast.makeText(
                App.instance,
                activity.getString(
                    R.string.try_again_later_issue_code,
                    "11"
                ),
                Toast.LENGTH_LONG
            ).show()
            errorCode = 11
        }

        if (!progressMap.containsKey(
                SplashActivity.PreparingSteps.CONFIG
            )
        ) {
            Toast.makeText(
                App.instance,
                activity.getString(
                    R.string.try_again_later_issue_code,
                    "12"
                ),
                Toast.LENGTH_LONG
            ).show()
            errorCode = 12
        }

        if (!progressMap.containsKey(
                SplashActivity.PreparingSteps.BILLING
            )
        ) {
            Toast.makeText(
                App.instance,
                activity.getString(
                    R.string.try_again_later_issue_code,
                    "13"
                ),
                Toast.LENGTH_LONG
            ).show()
            errorCode = 13
        }

        if (!progressMap.containsKey(
                SplashActivity.PreparingSteps.SETTING
            )
        ) {
            Toast.makeText(
                App.instance,
                activity.getString(
                    R.string.try_again_later_issue_code,
                    "14"
                ),
                Toast.LENGTH_LONG
            ).show()
            errorCode = 14
        }

        if (!progressMap.containsKey(
                SplashActivity.PreparingSteps.ADS
            )
        ) {
            Toast.makeText(
                App.instance,
                activity.getString(
                    R.string.try_again_later_issue_code,
                    "15"
                ),
                Toast.LENGTH_LONG
            ).show()
            errorCode = 15
        }

        // No dialog is shown for an activity that is already finishing. showUnableToConnectDialog
        // drops the code anyway once settings have arrived or another error dialog is up.
        if (activity.isFinishing) return

        activity.showUnableToConnectDialog(errorCode)
    }

    /**
     * Each tick adds 1 to the last value set. Step completions in markStepDone can replace that
     * value with 20 per recorded step. updateProgress caps the value at 100.
     */
    override fun onTick(millisUntilFinished: Long) {
        activity.updateProgress(
            activity.lastProgress + 1
        )
        // The label is refreshed only while retryStep is 0. Passing null lets the text follow the
        // progress bands instead of overwriting a failover message.
        if (activity.retryStep == 0) {
            activity.updateProgressText(null)
        }
    }
}
