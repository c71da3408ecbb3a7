/*
 * Non-cancelable alert fragment with two ways out when the backend keeps failing: retry, or enter
 * settings by hand. showEmergencyError is the only place the Callback is set, and it shows the
 * fragment under a fixed tag.
 */
package com.valtavo.lib.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import vpn.turkey.R

/** The emergency tunnel is up but the backend still fails: retry, or enter settings by hand. */
class EmergencyApiErrorDialog : DialogFragment() {

    interface Callback {
        fun onRetry()
        fun onManualSettings()
    }

    /**
     * Held only in memory, so a fragment rebuilt after a configuration change has null here and
     * its buttons just close it.
     */
    private var callback: Callback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.emergency_api_error_title)
            .setMessage(R.string.emergency_api_error_message)
            .setPositiveButton(R.string.retry) { _, _ -> callback?.onRetry() }
            .setNegativeButton(R.string.manual_settings) { _, _ -> callback?.onManualSettings() }
            .create()

    companion object {
        @JvmStatic
        fun showEmergencyError(fm: FragmentManager, callback: Callback) {
            EmergencyApiErrorDialog().apply { this.callback = callback; isCancelable = false }
                .show(fm, "EmergencyApiError")
        }
    }
}
