/*
 * Turns a button tap into one of five actions on the GpsMockFragment; the fragment holds all the
 * state, and this class reads and writes its inputs, flags and provider list. start runs its steps
 * in order: validation, the location permission, the mock-location check, saving the inputs,
 * clearing any earlier session, adding the test providers, and finally posting the tick runnable.
 * Each check that fails ends the tap early and leaves the session off.
 */
package com.valtavo.lib.feature.vpndiagnostics

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.location.provider.ProviderProperties
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import vpn.turkey.R

/** The GPS mock's buttons: 0 pick on a map, 1 start, 2 stop, 3 developer settings, 4 instructions. */
class GpsMockClickListener(private val fragment: GpsMockFragment, private val action: Int) : View.OnClickListener {

    /**
     * There is no else branch, so an action code outside 0 to 4 does nothing.
     */
    override fun onClick(v: View) {
        when (action) {
            0 -> pickOnMap()
            1 -> start()
            2 -> fragment.stopMocking(R.string.gps_mock_status_stopped)
            // Any exception while opening developer settings shows a message instead of the
            // screen.
            3 -> try {
                fragment.startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
            } catch (e: Exception) {
                fragment.showMessage(fragment.requireActivity(), R.string.gps_mock_no_dev_settings)
            }
            4 -> fragment.instructionsText.visibility =
                if (fragment.instructionsText.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    /** Opens a maps app at the entered point, to choose another. */
    private fun pickOnMap() {
        // A blank field becomes "0", so an empty latitude with longitude 30 opens "geo:0,30?z=12".
        val lat = fragment.latitudeInput.text.toString().ifBlank { "0" }
        val lng = fragment.longitudeInput.text.toString().ifBlank { "0" }
        try {
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lng?z=12")))
        } catch (e: Exception) {
            fragment.showMessage(fragment.requireActivity(), R.string.gps_mock_no_map_app)
        }
    }

    private fun start() {
        val lat = fragment.latitudeInput.text.toString().trim().toDoubleOrNull()
        val lng = fragment.longitudeInput.text.toString().trim().toDoubleOrNull()
        val duration = fragment.durationInput.text.toString().trim().toIntOrNull()
        // The checks run in order and the first failure wins: latitude 95 with a bad longitude
        // reports only the latitude error. The duration must be a positive whole number of
        // seconds.
        val error = when {
            lat == null || lat !in -90.0..90.0 -> R.string.gps_mock_error_latitude
            lng == null || lng !in -180.0..180.0 -> R.string.gps_mock_error_longitude
            duration == null || duration <= 0 -> R.string.gps_mock_error_duration
            else -> null
        }
        if (error != null) {
            fragment.statusText.text = fragment.getString(error)
            fragment.showMessage(fragment.requireActivity(), error)
            return
        }
        // Without location permission, the button is disabled and the request is launched, and
        // this tap ends without starting.
        if (!fragment.hasLocationPermission()) {
            fragment.startButton.isEnabled = false
            fragment.permissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
            return
        }
        if (!fragment.isMockLocationAllowed()) {
            fragment.statusText.text = fragment.getString(R.string.gps_mock_error_mock_not_allowed)
            return
        }
        // The validation above has already returned when any value was null, so the !! here and
        // below can't throw.
        fragment.requireContext().getSharedPreferences("gps_mock_prefs", Context.MODE_PRIVATE).edit()
            .putString("lat", lat.toString()).putString("lng", lng.toString())
            .putInt("duration", duration!!).putBoolean("realistic", fragment.realisticCheckBox.isChecked).apply()
        // Ends any running session before the new coordinates and end time are set.
        fragment.stopMocking(null)
        fragment.currentLatitude = lat!!
        fragment.currentLongitude = lng!!
        // Uses elapsedRealtime, so changes to the wall clock don't move the end. A duration of 60
        // ends 60000 ms after now.
        fragment.endTimeMillis = SystemClock.elapsedRealtime() + duration * 1000L
        val lm = fragment.requireContext().getSystemService(LocationManager::class.java)
        try {
            // A provider is recorded in testProviders only after it has been both added and
            // enabled.
            for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                // API 31 and later take a ProviderProperties; older versions use the deprecated
                // flag-based overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    lm.addTestProvider(provider, ProviderProperties.Builder().build())
                } else {
                    @Suppress("DEPRECATION")
                    lm.addTestProvider(provider, false, false, false, false, true, true, true, 1, 1)
                }
                lm.setTestProviderEnabled(provider, true)
                fragment.testProviders.add(provider)
            }
        } catch (e: SecurityException) {
            fragment.stopMocking(null)
            fragment.statusText.text = fragment.getString(R.string.gps_mock_error_mock_not_allowed)
            return
        }
        fragment.mockingActive = true
        fragment.startButton.isEnabled = false
        fragment.stopButton.isEnabled = true
        // The runnable is both posted to the main handler and stored in tickRunnable.
        fragment.tickRunnable = MockTickRunnable(fragment, lm).also { fragment.mainHandler.post(it) }
    }
}
