/*
 * Feeds a user-chosen latitude and longitude to LocationManager test providers for a set number of
 * seconds. onViewCreated binds the views, fills a preset spinner and restores saved inputs from
 * the gps_mock_prefs file, then hands clicks to GpsMockClickListener instances numbered 0 to 4.
 * While mocking runs, a MockTickRunnable on mainHandler reads currentLatitude, currentLongitude,
 * endTimeMillis and testProviders from this fragment and pushes a fix every second. stopMocking
 * cancels the tick and removes every provider listed in testProviders, and onDestroyView calls it
 * so no registered provider outlives the view.
 */
package com.valtavo.lib.feature.vpndiagnostics

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

import com.google.android.material.checkbox.MaterialCheckBox
import com.valtavo.lib.feature.base.BaseFragment
import com.valtavo.lib.feature.naviagation.MockLocationCompat
import com.valtavo.lib.feature.naviagation.NavigationActivity

import vpn.turkey.R

class GpsMockFragment : BaseFragment() {
    companion object {
        /**
         * Coordinates pair with each other and with gps_mock_place_names by index. In the spinner,
         * each place sits one position after its index here, because position 0 is the
         * manual-entry item.
         */
        val presetLatitudes = doubleArrayOf(
            50.4501, 52.2297, 52.520008, 48.8566, 51.5074,
            41.9028, 40.4168, 52.3676, 41.0082, 40.7128,
        )
        val presetLongitudes = doubleArrayOf(
            30.5234, 21.0122, 13.404954, 2.3522, -0.1278,
            12.4964, -3.7038, 4.9041, 28.9784, -74.006,
        )
        /**
         * Builds a stationary fix with speed, bearing and altitude at zero. Both time and
         * elapsedRealtimeNanos are set because LocationManager rejects incomplete test locations.
         * Accuracy is floored at 1 metre, so 0.5 becomes 1.0. On O and later the vertical accuracy
         * gets the same floored value. On S and later, satellites, vSatellites and that accuracy
         * are also written into the extras bundle.
         */
        fun buildMockLocation(
            fragment: GpsMockFragment,
            provider: String,
            lat: Double,
            lng: Double,
            accuracy: Float,
            satellites: Int,
            vSatellites: Int,
        ): Location = Location(provider).apply {
            latitude = lat
            longitude = lng
            this.accuracy = accuracy.coerceAtLeast(1f)
            altitude = 0.0
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            speed = 0f
            bearing = 0f
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MockLocationCompat.setSpeedAccuracy(this)
                MockLocationCompat.setBearingAccuracy(this)
                verticalAccuracyMeters = accuracy.coerceAtLeast(1f)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val bundle = extras ?: Bundle()
                bundle.putInt("satellites", satellites)
                bundle.putInt("vSatellites", vSatellites)
                bundle.putFloat("accuracy", this.accuracy)
                extras = bundle
            }
        }
    }

    /**
     * stopMocking removes this runnable's pending callback from mainHandler and then nulls it.
     */
    var tickRunnable: MockTickRunnable? = null
    /**
     * This is compared with SystemClock.elapsedRealtime in MockTickRunnable, so it is a deadline
     * on the boot clock, not on wall time.
     */
    var endTimeMillis: Long = 0L
    var currentLatitude: Double = 0.0
    var currentLongitude: Double = 0.0
    /**
     * These are the provider names registered as test providers. MockTickRunnable writes a fix to
     * each one, and stopMocking empties the list.
     */
    val testProviders = ArrayList<String>()
    var mockingActive = false
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * After any permission result, granted or denied, the location text is refreshed and the start
     * button is re-enabled unless a mock run is active.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { _ ->
        updateCurrentLocation()
        if (!startButton.isEnabled && !mockingActive) {
            startButton.isEnabled = true
        }
    }

    lateinit var presetSpinner: Spinner
    lateinit var latitudeInput: EditText
    lateinit var longitudeInput: EditText
    lateinit var durationInput: EditText
    lateinit var realisticCheckBox: MaterialCheckBox
    lateinit var pickMapView: TextView
    lateinit var startButton: Button
    lateinit var stopButton: Button
    lateinit var statusText: TextView
    lateinit var currentLocationText: TextView
    lateinit var mockAppStatusText: TextView
    lateinit var devSettingsButton: Button
    lateinit var instructionsButton: TextView
    lateinit var instructionsText: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_gps_mock, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presetSpinner = view.findViewById(R.id.spinner_gps_preset)
        latitudeInput = view.findViewById(R.id.et_gps_lat)
        longitudeInput = view.findViewById(R.id.et_gps_lng)
        durationInput = view.findViewById(R.id.et_gps_duration)
        realisticCheckBox = view.findViewById(R.id.checkbox_gps_realistic)
        pickMapView = view.findViewById(R.id.btn_gps_pick_map)
        startButton = view.findViewById(R.id.btn_start_mocking)
        stopButton = view.findViewById(R.id.btn_stop_mocking)
        statusText = view.findViewById(R.id.tv_gps_mock_status)
        currentLocationText = view.findViewById(R.id.tv_gps_current_location)
        mockAppStatusText = view.findViewById(R.id.tv_gps_mock_app_status)
        devSettingsButton = view.findViewById(R.id.btn_gps_open_dev_settings)
        instructionsButton = view.findViewById(R.id.btn_gps_instructions)
        instructionsText = view.findViewById(R.id.tv_gps_instructions)

        instructionsText.visibility = View.GONE

        val placeNames = resources.getStringArray(R.array.gps_mock_place_names)
        // A count mismatch is only logged. The spinner still lists every name, so positions beyond
        // the coordinate arrays have no matching coordinates.
        if (placeNames.size != presetLatitudes.size) {
            Log.e("GpsMockFragment", "gps_mock_place_names count must match PRESET_LAT/PRESET_LNG")
        }
        val spinnerItems = buildList {
            add(getString(R.string.gps_mock_preset_manual))
            addAll(placeNames.toList())
        }
        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.item_gps_mock_spinner,
            spinnerItems,
        ).apply {
            setDropDownViewResource(R.layout.item_gps_mock_dropdown)
        }
        presetSpinner.adapter = adapter
        presetSpinner.onItemSelectedListener = PresetSelectedListener(this)

        val prefs = requireContext().getSharedPreferences("gps_mock_prefs", Context.MODE_PRIVATE)
        // The fallbacks equal the first preset's coordinates, a 60-second duration and realistic
        // mode on.
        latitudeInput.setText(prefs.getString("lat", "50.4501") ?: "50.4501")
        longitudeInput.setText(prefs.getString("lng", "30.5234") ?: "30.5234")
        durationInput.setText(prefs.getInt("duration", 60).toString())
        realisticCheckBox.isChecked = prefs.getBoolean("realistic", true)

        // A single listener class serves all five controls, and the integer passed with each one
        // tells them apart.
        pickMapView.setOnClickListener(GpsMockClickListener(this, 0))
        startButton.setOnClickListener(GpsMockClickListener(this, 1))
        stopButton.setOnClickListener(GpsMockClickListener(this, 2))
        devSettingsButton.setOnClickListener(GpsMockClickListener(this, 3))
        instructionsButton.setOnClickListener(GpsMockClickListener(this, 4))

        updateMockAppStatus()
        updateCurrentLocation()
    }

    override fun onPause() {
        super.onPause()
        (activity as? NavigationActivity)?.setGpsMockScreenActive(false)
    }

    override fun onResume() {
        super.onResume()
        // The status is rechecked on every resume, so a mock-app choice made in developer settings
        // shows up on return.
        updateMockAppStatus()
        if (hasLocationPermission()) {
            updateCurrentLocation()
        }
        (activity as? NavigationActivity)?.setGpsMockScreenActive(true)
    }

    override fun onDestroyView() {
        // Stopping before the views are destroyed ends the tick and removes the test providers.
        // Passing null leaves the status text as it is.
        stopMocking(null)
        super.onDestroyView()
    }

    fun updateMockAppStatus() {
        if (!isAdded) return
        mockAppStatusText.text = if (isMockLocationAllowed()) {
            getString(R.string.gps_mock_mock_app_allowed)
        } else {
            getString(R.string.gps_mock_mock_app_denied)
        }
    }

    fun hasLocationPermission(): Boolean {
        val ctx = context ?: return false
        val fine = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
        val coarse = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Both fine and coarse location must be granted, so coarse alone returns false.
        return fine == PackageManager.PERMISSION_GRANTED && coarse == PackageManager.PERMISSION_GRANTED
    }

    fun isMockLocationAllowed(): Boolean {
        // On Q and later the check uses unsafeCheckOpNoThrow, and earlier versions use the
        // deprecated checkOp. Any exception, such as a SecurityException from checkOp, is treated
        // as not allowed.
        return try {
            val appOps = requireContext().getSystemService(Context.APP_OPS_SERVICE) as android.app.AppOpsManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                appOps.unsafeCheckOpNoThrow(
                    android.app.AppOpsManager.OPSTR_MOCK_LOCATION,
                    Process.myUid(),
                    requireContext().packageName,
                ) == AppOpsManager.MODE_ALLOWED
            } else {
                @Suppress("DEPRECATION")
                appOps.checkOp(
                    AppOpsManager.OPSTR_MOCK_LOCATION,
                    Process.myUid(),
                    requireContext().packageName,
                ) == AppOpsManager.MODE_ALLOWED
            }
        } catch (_: Exception) {
            false
        }
    }

    fun updateCurrentLocation() {
        if (!isAdded) return
        if (!hasLocationPermission()) {
            currentLocationText.text = getString(R.string.gps_mock_location_permission_needed)
            return
        }
        val lm = requireContext().getSystemService(LocationManager::class.java) ?: return
        // Takes the first non-null cached fix from GPS, then network, then passive, and shows the
        // no-fix text if none exists. No location updates are started here.
        val loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            ?: lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
        currentLocationText.text = loc?.let {
            getString(R.string.gps_mock_current_format, it.latitude, it.longitude)
        } ?: getString(R.string.gps_mock_no_fix)
    }

    fun stopMocking(stopStringRes: Int?) {
        // Repeated calls are harmless: a second call finds no tick and an empty provider list, and
        // only resets the buttons. stopStringRes sets the status text only when it is non-null and
        // the fragment is added.
        tickRunnable?.let { mainHandler.removeCallbacks(it) }
        tickRunnable = null
        mockingActive = false
        if (isAdded) {
            startButton.isEnabled = true
            stopButton.isEnabled = false
            stopStringRes?.let { statusText.text = getString(it) }
        }
        if (testProviders.isEmpty()) return
        val lm = context?.getSystemService(LocationManager::class.java) ?: return
        // The names are copied and the list is cleared before removal. Errors are ignored per
        // provider, so one failing provider does not stop the others from being removed.
        val toRemove = testProviders.toList()
        testProviders.clear()
        toRemove.forEach { provider ->
            try {
                lm.setTestProviderEnabled(provider, false)
                lm.removeTestProvider(provider)
            } catch (_: Exception) {
            }
        }
    }

}
