/*
 * Runs one main-thread tick of a mock session. Once the deadline has passed it stops the session.
 * Otherwise it writes the same fix to every test provider and reposts itself one second later, and
 * any write failure stops the session and shows an error.
 */
package com.valtavo.lib.feature.vpndiagnostics

import android.location.LocationManager
import android.os.SystemClock
import android.util.Log

import vpn.turkey.R

class MockTickRunnable(
    val fragment: GpsMockFragment,
    val locationManager: LocationManager,
) : Runnable {
    override fun run() {
        if (!fragment.isAdded) return
        val now = SystemClock.elapsedRealtime()
        if (now >= fragment.endTimeMillis) {
            fragment.stopMocking(R.string.gps_mock_status_stopped)
            return
        }
        // Seconds left are rounded down, so 2,500 ms remaining shows 2.
        val remainingSec = ((fragment.endTimeMillis - now) / 1000L).toInt().coerceAtLeast(0)
        var lat = fragment.currentLatitude
        var lng = fragment.currentLongitude
        var accuracy = 4f
        var satellites = 8
        var vSatellites = 12
        // Realistic mode shifts each axis by less than 0.00001 degrees and picks an accuracy in
        // [3, 9) metres. It also picks 6 to 13 satellites, with vSatellites 0 to 5 higher.
        // Otherwise the values are fixed at 4 m, 8 and 12.
        if (fragment.realisticCheckBox.isChecked) {
            val jitter = 0.00002
            lat += (kotlin.random.Random.nextDouble() - 0.5) * jitter
            lng += (kotlin.random.Random.nextDouble() - 0.5) * jitter
            accuracy = 3f + kotlin.random.Random.nextFloat() * 6f
            satellites = 6 + kotlin.random.Random.nextInt(8)
            vSatellites = satellites + kotlin.random.Random.nextInt(6)
        }
        try {
            fragment.testProviders.toList().forEach { provider ->
                locationManager.setTestProviderLocation(
                    provider,
                    GpsMockFragment.buildMockLocation(fragment, provider, lat, lng, accuracy, satellites, vSatellites),
                )
            }
        } catch (e: SecurityException) {
            // A SecurityException means this app is not the selected mock location app, so a
            // message is shown as well. Any other exception shows a provider error.
            Log.e("GpsMockFragment", "setTestProviderLocation", e)
            fragment.statusText.text = fragment.getString(R.string.gps_mock_error_mock_not_allowed)
            fragment.stopMocking(null)
            fragment.showMessage(fragment.requireActivity(), R.string.gps_mock_error_mock_not_allowed)
            return
        } catch (e: Exception) {
            Log.e("GpsMockFragment", "setTestProviderLocation", e)
            fragment.statusText.text = fragment.getString(R.string.gps_mock_error_provider)
            fragment.stopMocking(null)
            return
        }
        fragment.statusText.text = fragment.getString(
            R.string.gps_mock_status_running,
            fragment.getString(R.string.gps_mock_current_format, lat, lng),
            remainingSec,
        )
        // The tick reposts only after a successful write, which keeps at most one callback
        // pending. stopMocking cancels it by removing this same instance.
        fragment.mainHandler.postDelayed(this, 1000L)
    }
}
