/*
 * Declares the calls a diagnostics presenter makes on its screen: auto mode and checking toggles,
 * per-protocol progress, status, detailed results and ratings, URL check results, and restoring
 * cached results. The two default methods assume the implementer is a Fragment and reach its
 * activity. openSpeedTest hands off to NavigationActivity, and showResult shows a plain dialog
 * with an OK button.
 */
package com.valtavo.lib.feature.vpndiagnostics

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.valtavo.lib.feature.base.BaseView
import com.valtavo.lib.feature.naviagation.NavigationActivity
import com.valtavo.lib.feature.vpndiagnostics.VpnProtocolChecker.DetailedStatus
import com.valtavo.lib.feature.vpndiagnostics.VpnProtocolChecker.ProtocolCheckStatus
import com.valtavo.lib.util.Protocol

/** The diagnostics screen, as its presenter drives it. */
interface VpnDiagnosticsView : BaseView {
    fun setAutoMode(enabled: Boolean)
    fun setCheckingEnabled(isChecking: Boolean, selectedProtocol: Protocol?)
    fun showSelectedProtocol(protocol: String?)
    fun setSelectedProtocol(protocol: String?)
    fun showDiagnosticsProgress(percent: Int, phase: DiagnosticsProgressPhase, protocol: Protocol)
    fun updateProtocolStatus(protocol: Protocol, status: ProtocolCheckStatus, error: String?, resultDetailed: DetailedStatus?, rating: Float?)
    fun updateRatings(ratings: Map<Protocol, Number>)
    fun showUrlChecking()
    fun showUrlCheckResult(url: String, result: Boolean)
    fun hideUrlChecking()
    fun hideRecommendation()
    fun showChecking(isChecking: Boolean)
    fun restoreCachedResults()
    fun resetProgress()

    /** Opens the speed test against the given LibreSpeed server. */
    fun openSpeedTest(baseUrl: String) {
        ((this as Fragment).activity as? NavigationActivity)?.openSpeedTest(baseUrl)
    }

    fun showResult(message: String) {
        // The cast throws ClassCastException if the implementer is not a Fragment, and a detached
        // fragment has no activity, so nothing is shown then.
        val activity = (this as Fragment).activity ?: return
        AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }
}
