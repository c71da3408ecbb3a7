/*
 * Runs a network speed test screen with two modes: an Ookla mode that fetches a server list and
 * tries the servers one at a time, and a LibreSpeed mode that runs against a base URL passed in
 * the fragment arguments. onCreateView binds the views, fills every result field with a
 * placeholder, shows connection info and starts an IP lookup, and the start button then toggles
 * between startTest and stopTest. Both modes report through
 * SpeedTestHelper.SpeedTestUpdateCallback objects that move each update onto the UI thread, where
 * it drives the speedometer, the result text views and the isRunning flag. isRunning is the shared
 * gate: startTest refuses a second run, server-fetch results that arrive after stopTest are
 * dropped, and onPause stops any running test. Most steps also write a timestamped line to a
 * collapsible log panel through appendLog.
 */
package com.valtavo.lib.feature.vpndiagnostics

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.valtavo.lib.feature.base.BaseFragment
import com.valtavo.lib.feature.naviagation.NavigationActivity
import com.valtavo.lib.speedtest.core.config.SpeedtestConfig

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.cancelChildren

import vpn.turkey.R

/**
 * Holds one helper instance per test engine for the fragment's lifetime, so stopTest and
 * onDestroyView can cancel whichever run is active.
 */
class SpeedTestFragment : BaseFragment() {

    private lateinit var rbOokla: RadioButton
    private lateinit var rbLibre: RadioButton
    private lateinit var speedometerView: SpeedometerView
    private lateinit var tvPing: TextView
    private lateinit var tvJitter: TextView
    private lateinit var tvIpAddress: TextView
    private lateinit var tvConnectionStatus: TextView
    private lateinit var tvDownloadSpeed: TextView
    private lateinit var tvUploadSpeed: TextView
    private lateinit var tvServerName: TextView
    private lateinit var tvServerSponsor: TextView
    private lateinit var tvServerDistance: TextView
    private lateinit var btnStartTest: Button
    private lateinit var scrollSpeedTestContent: ScrollView
    private lateinit var layoutLogsPanel: LinearLayout
    private lateinit var btnLogsExpand: TextView
    private lateinit var btnLogsCollapse: TextView
    private lateinit var scrollDiagnosticLogs: ScrollView
    private lateinit var tvDiagnosticLogs: TextView

    /**
     * Needs a Context, so it is created in onCreateView rather than at construction.
     */
    private lateinit var networkInfoHelper: NetworkInfoHelper
    private val librespeedHelper = SpeedTestHelper()
    private val ooklaHelper = OoklaSpeedTestHelper()
    private val ipChecker = IpCheckerHelper()
    private val serverFetcher = SpeedTestServerFetcher()

    /**
     * True from the moment a run starts until a completion callback, a terminal failure or
     * stopTest clears it; the start button reads it to choose between starting and stopping.
     */
    private var isRunning = false
    /**
     * Server list from the last successful fetch; tryNextServer walks it by serverIndex.
     */
    private var servers: List<SpeedTestServerFetcher.SpeedTestServer> = emptyList()
    /**
     * Position in servers of the server now being tried; it is reset to 0 on each start and
     * advanced by one on each retryable failure.
     */
    private var serverIndex = 0
    /**
     * Counts retries within one run for the log only; nothing stops retrying when it grows, the
     * run ends when serverIndex passes the end of servers.
     */
    private var retryCount = 0
    /**
     * Current state of the log panel, written by setLogsExpanded and saved in onSaveInstanceState.
     */
    private var logsExpanded = false

    /**
     * Two decimals in the device locale, so 12.345 becomes "12.35", or "12,35" where a comma is
     * the decimal mark.
     */
    private fun formatSpeed(value: Double): String =
        String.format(Locale.getDefault(), "%.2f", value)

    /**
     * May be called from any thread: the timestamp is taken on the caller's thread and the text
     * change is posted to the UI thread. If the fragment has no activity the line is dropped.
     */
    private fun appendLog(message: String) {
        val timestamp =
            SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(System.currentTimeMillis()))
        val line = "[$timestamp] $message"
        activity?.runOnUiThread {
            // Guards calls made before onCreateView has bound the log view.
            if (this::tvDiagnosticLogs.isInitialized) {
                // Appends to the whole current text, so the first line lands below the hint set in
                // onCreateView and the text keeps every line of the screen's life.
                val current = tvDiagnosticLogs.text.toString()
                val next = "$current\n$line"
                tvDiagnosticLogs.text = next
                // Posted so the scroll runs after the new text has been laid out; scrolling at
                // once would stop short of the last line.
                scrollDiagnosticLogs.post {
                    scrollDiagnosticLogs.fullScroll(ScrollView.FOCUS_DOWN)
                }
            }
        }
    }

    /**
     * Switches the panel by changing LinearLayout weights, so both views must have a LinearLayout
     * parent or the casts throw.
     */
    private fun setLogsExpanded(expanded: Boolean) {
        logsExpanded = expanded
        val contentLp = scrollSpeedTestContent.layoutParams as LinearLayout.LayoutParams
        val panelLp = layoutLogsPanel.layoutParams as LinearLayout.LayoutParams
        // Expanded: with weights 3 and 1 and zero heights, two views in the same LinearLayout
        // split its spare height 3:1, so content gets three quarters and the log panel one
        // quarter.
        if (expanded) {
            contentLp.weight = 3f
            panelLp.weight = 1f
            // Height 0 lets the weight alone decide the panel's height.
            panelLp.height = 0
            scrollDiagnosticLogs.visibility = View.VISIBLE
            btnLogsExpand.visibility = View.GONE
            btnLogsCollapse.visibility = View.VISIBLE
            // Inside the panel, the log scroll view takes all height left after the buttons.
            scrollDiagnosticLogs.layoutParams = (scrollDiagnosticLogs.layoutParams as LinearLayout.LayoutParams).apply {
                height = 0
                weight = 1f
            }
        } else {
            // Collapsed: the panel wraps its content with weight 0, so only its expand button
            // shows and the content view takes the remaining height.
            contentLp.weight = 1f
            panelLp.weight = 0f
            panelLp.height = LinearLayout.LayoutParams.WRAP_CONTENT
            scrollDiagnosticLogs.visibility = View.GONE
            btnLogsExpand.visibility = View.VISIBLE
            btnLogsCollapse.visibility = View.GONE
        }
        // The params are assigned back so the views see the change; requestLayout then makes the
        // panel measure again.
        scrollSpeedTestContent.layoutParams = contentLp
        layoutLogsPanel.layoutParams = panelLp
        layoutLogsPanel.requestLayout()
    }

    /**
     * Binds every view before any call that touches them; the IP callback and appendLog below rely
     * on that.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_speed_test, container, false)

        val rgSpeedTestMode: RadioGroup = view.findViewById(R.id.rg_speed_test_mode)
        rbOokla = view.findViewById(R.id.rb_speed_mode_ookla)
        rbLibre = view.findViewById(R.id.rb_speed_mode_librespeed)

        speedometerView = view.findViewById(R.id.speedometer_view)
        tvPing = view.findViewById(R.id.tv_ping)
        tvJitter = view.findViewById(R.id.tv_jitter)
        tvIpAddress = view.findViewById(R.id.tv_ip_address)
        tvConnectionStatus = view.findViewById(R.id.tv_connection_status)
        tvDownloadSpeed = view.findViewById(R.id.tv_download_speed)
        tvUploadSpeed = view.findViewById(R.id.tv_upload_speed)
        tvServerName = view.findViewById(R.id.tv_server_name)
        tvServerSponsor = view.findViewById(R.id.tv_server_sponsor)
        tvServerDistance = view.findViewById(R.id.tv_server_distance)
        btnStartTest = view.findViewById(R.id.btn_start_test)
        scrollSpeedTestContent = view.findViewById(R.id.scroll_speed_test_content)
        layoutLogsPanel = view.findViewById(R.id.layout_speed_test_logs_panel)
        btnLogsExpand = view.findViewById(R.id.btn_logs_expand)
        btnLogsCollapse = view.findViewById(R.id.btn_logs_collapse)
        scrollDiagnosticLogs = view.findViewById(R.id.scroll_speed_test_logs)
        tvDiagnosticLogs = view.findViewById(R.id.tv_diagnostic_logs)

        networkInfoHelper = NetworkInfoHelper(requireContext())
        speedometerView.setSpeedTestDarkTheme(true)
        // The gauge scale tops out at 500, in the units passed to setDownloadSpeed and
        // setUploadSpeed.
        speedometerView.setMaxSpeed(500.0)

        // LibreSpeed can only be picked when the arguments carry a non-blank base URL; otherwise
        // its radio is disabled, dimmed to 45% opacity and Ookla is selected.
        val libreEnabled = getLibreBaseUrl() != null
        rbLibre.isEnabled = libreEnabled
        rbLibre.alpha = if (libreEnabled) 1f else 0.45f
        if (libreEnabled) {
            rbLibre.isChecked = true
        } else {
            rbOokla.isChecked = true
        }

        // Clears the gauge directly and redraws it, so the screen opens at zero.
        speedometerView.currentSpeed = 0.0
        speedometerView.animatedSpeed = 0f
        speedometerView.invalidate()

        tvPing.text = getString(R.string.speed_test_mbps_placeholder)
        tvJitter.text = getString(R.string.speed_test_mbps_placeholder)
        tvIpAddress.text = getString(R.string.speed_test_mbps_placeholder)
        tvDownloadSpeed.text = getString(R.string.speed_test_mbps_placeholder)
        tvUploadSpeed.text = getString(R.string.speed_test_mbps_placeholder)
        tvServerName.text = getString(R.string.speed_test_mbps_placeholder)
        tvServerSponsor.text = getString(R.string.speed_test_mbps_placeholder)
        tvServerDistance.text = getString(R.string.speed_test_mbps_placeholder)
        // The IP field starts in the secondary color; the IP callback may turn it red on error.
        tvIpAddress.setTextColor(requireContext().getColor(R.color.speed_test_text_secondary))
        tvPing.setTextColor(requireContext().getColor(R.color.speed_test_text_primary))
        tvJitter.setTextColor(requireContext().getColor(R.color.speed_test_text_primary))

        tvDiagnosticLogs.text = getString(R.string.speed_test_logs_hint)

        // A failure here must not stop the screen from opening, so the status falls back to
        // "Unknown" and the error is logged.
        try {
            val networkInfo = networkInfoHelper.getConnectionInfo()
            var statusText = networkInfo.connectionType
            // For example a type "WiFi" with name "Home" gives "WiFi (Home)"; with no name the
            // type alone is shown.
            networkInfo.networkName?.let { networkName ->
                statusText = "$statusText ($networkName)"
            }
            tvConnectionStatus.text = statusText
            // The sponsor field shows the network name, or the status text when there is none,
            // until a test overwrites it.
            tvServerSponsor.text = networkInfo.networkName ?: statusText
            appendLog("Connection: $statusText")
        } catch (e: Exception) {
            Log.e(TAG, "Error getting network info", e)
            tvConnectionStatus.text = "Unknown"
            appendLog("Error getting network info: " + e.message)
        }

        appendLog("Checking IP address...")
        // The result only touches views while the fragment has an activity; a result that arrives
        // after detaching is dropped.
        ipChecker.checkIp(object : IpCheckerHelper.IpCheckCallback {
            override fun onIpChecked(ipAddress: String?, errorMessage: String?) {
                activity?.let { act ->
                    when {
                        errorMessage != null -> {
                            appendLog("IP check error: $errorMessage")
                            tvIpAddress.text = act.getString(R.string.speed_test_mbps_placeholder)
                            tvIpAddress.setTextColor(act.getColor(R.color.colorRed))
                        }
                        ipAddress != null -> {
                            tvIpAddress.text = ipAddress
                            tvIpAddress.setTextColor(act.getColor(R.color.speed_test_text_secondary))
                            appendLog("IP address: $ipAddress")
                        }
                        else -> {
                            tvIpAddress.text = act.getString(R.string.speed_test_mbps_placeholder)
                            appendLog("IP address: Unknown")
                        }
                    }
                }
            }
        })

        // Applies the field's current value, which is false on a fresh fragment; onViewCreated
        // runs next and may replace it with the saved state.
        setLogsExpanded(logsExpanded)

        // One button serves as both start and stop, chosen by isRunning at click time.
        btnStartTest.setOnClickListener {
            if (isRunning) {
                stopTest()
            } else {
                startTest()
            }
        }

        btnLogsExpand.setOnClickListener { setLogsExpanded(true) }
        btnLogsCollapse.setOnClickListener { setLogsExpanded(false) }

        return view
    }

    /**
     * Reads the radio at call time, so the mode is fixed when startTest runs and again each time
     * tryNextServer picks a helper.
     */
    private fun isLibreSelected(): Boolean = rbLibre.isChecked

    /**
     * Trims the argument and maps missing or blank to null, so "  " disables LibreSpeed just like
     * an absent argument.
     */
    private fun getLibreBaseUrl(): String? {
        val url = arguments?.getString(ARG_LIBRESPEED_BASE_URL)?.trim().orEmpty()
        return if (url.isNotEmpty()) url else null
    }

    /**
     * Returns at once if a run is active, so a second tap cannot start two runs.
     */
    private fun startTest() {
        if (isRunning) {
            return
        }

        // LibreSpeed mode hands off to startLibreTest, which sets isRunning and the button itself;
        // a missing base URL only logs and leaves the state idle.
        if (isLibreSelected()) {
            val base = getLibreBaseUrl()
            if (base == null) {
                appendLog("LibreSpeed base URL missing")
                return
            }
            appendLog("Mode: LibreSpeed, starting, base=" + base)
            startLibreTest(base)
            return
        }
        appendLog("Mode: Ookla (Speedtest central list)")

        // The run is marked active before the fetch starts, so a stop during the fetch makes both
        // fetch callbacks return without effect.
        isRunning = true
        btnStartTest.text = getString(R.string.speed_test_stop)
        btnStartTest.isEnabled = true
        retryCount = 0
        serverIndex = 0

        tvDownloadSpeed.text = getString(R.string.speed_test_mbps_placeholder)
        tvUploadSpeed.text = getString(R.string.speed_test_mbps_placeholder)
        tvServerName.text = getString(R.string.speed_test_mbps_placeholder)
        tvServerSponsor.text = getString(R.string.speed_test_mbps_placeholder)
        tvServerDistance.text = getString(R.string.speed_test_mbps_placeholder)

        appendLog("Fetching servers...")
        // The fetch callbacks call tryNextServer and stopTest without a thread check;
        // tryNextServer itself posts its view changes to the UI thread.
        serverFetcher.fetchServers(object : SpeedTestServerFetcher.ServerFetchCallback {
            override fun onSuccess(list: List<SpeedTestServerFetcher.SpeedTestServer>) {
                // Drops a list that arrives after the user stopped the test or onPause stopped it.
                if (!isRunning) {
                    return
                }
                servers = list
                serverIndex = 0
                appendLog("Servers fetched: ${list.size}")
                tryNextServer()
            }

            override fun onFailure(errorMessage: String) {
                if (!isRunning) {
                    return
                }
                appendLog("Error fetching servers: $errorMessage")
                // stopTest and the Toast touch views, so they run on the UI thread; without an
                // activity neither happens.
                activity?.runOnUiThread {
                    stopTest()
                    Toast.makeText(requireContext(), "Error: $errorMessage", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Unlike the Ookla path, it resets ping and jitter too, and it does not fetch a server list
     * but runs straight against baseUrl.
     */
    private fun startLibreTest(baseUrl: String) {
        isRunning = true
        btnStartTest.text = getString(R.string.speed_test_stop)
        btnStartTest.isEnabled = true
        retryCount = 0
        serverIndex = 0

        tvDownloadSpeed.text = getString(R.string.speed_test_mbps_placeholder)
        tvUploadSpeed.text = getString(R.string.speed_test_mbps_placeholder)
        tvPing.text = getString(R.string.speed_test_mbps_placeholder)
        tvJitter.text = getString(R.string.speed_test_mbps_placeholder)
        tvServerName.text = getString(R.string.speed_test_mbps_placeholder)
        tvServerSponsor.text = getString(R.string.speed_test_mbps_placeholder)
        tvServerDistance.text = getString(R.string.speed_test_mbps_placeholder)

        // Works on a clone of a fresh default config and overrides the test order, the ping count
        // (5) and the download and upload time limits (10 each).
        val config = SpeedtestConfig().clone().apply {
            setTestOrder("IPDU")
            countPing = 5
            timeDownloadMax = 10
            timeUploadMax = 10
        }

        appendLog("LibreSpeed run starting...")
        librespeedHelper.runTest(
            baseUrl,
            config,
            object : SpeedTestHelper.SpeedTestUpdateCallback {
                override fun onSpeedUpdate(
                    downloadSpeed: String,
                    uploadSpeed: String,
                    ping: Double,
                    jitter: Double,
                    ipAddress: String?,
                    testState: String?,
                    liveSpeedMbps: Double,
                    isUpload: Boolean
                ) {
                    // Each update is applied on the UI thread, and skipped if the fragment is no
                    // longer added to its activity.
                    activity?.let { act ->
                        act.runOnUiThread {
                            if (!isAdded) return@runOnUiThread
                            // Speed strings that contain "fetching" or "Completed" are status
                            // text, not values, so they neither move the gauge nor replace the
                            // shown result.
                            if (downloadSpeed != null && !downloadSpeed.contains("fetching") && !downloadSpeed.contains("Completed")) {
                                speedometerView.setDownloadSpeed(liveSpeedMbps)
                                speedometerView.setTesting(true, isUpload)
                                tvDownloadSpeed.text = downloadSpeed
                            }

                            if (uploadSpeed != null && !uploadSpeed.contains("fetching") && !uploadSpeed.contains("Completed")) {
                                // The upload text is parsed back to a number by stripping " Mbps":
                                // "42.50 Mbps" gives 42.5, and any text that does not parse gives
                                // 0.0.
                                val uploadSpeedMbpsValue = uploadSpeed.replace(" Mbps", "").toDoubleOrNull() ?: 0.0
                                speedometerView.setUploadSpeed(uploadSpeedMbpsValue)
                                speedometerView.setTesting(true, false)
                                tvUploadSpeed.text = uploadSpeed
                            }

                            // Zero or negative ping or jitter means no value yet, so the last
                            // shown one stays; shown values are rounded, 23.6 becoming "24".
                            if (ping > 0) {
                                tvPing.text = String.format("%.0f", ping)
                                tvPing.setTextColor(act.getColor(R.color.speed_test_text_primary))
                            }

                            if (jitter > 0) {
                                tvJitter.text = String.format("%.0f", jitter)
                                tvJitter.setTextColor(act.getColor(R.color.speed_test_text_primary))
                            }

                            // A "Completed" state ends the run from the update stream: it resets
                            // the gauge and button, clears isRunning and keeps the last real
                            // speeds on screen.
                            if (testState != null && testState.contains("Completed")) {
                                speedometerView.setTesting(false)
                                speedometerView.setDownloadSpeed(0.0)
                                speedometerView.setUploadSpeed(0.0)
                                btnStartTest.text = getString(R.string.speed_test_start)
                                isRunning = false
                                if (downloadSpeed != null && !downloadSpeed.contains("fetching") && !downloadSpeed.contains("Completed")) {
                                    tvDownloadSpeed.text = downloadSpeed
                                }
                                if (uploadSpeed != null && !uploadSpeed.contains("fetching") && !uploadSpeed.contains("Completed")) {
                                    tvUploadSpeed.text = uploadSpeed
                                }
                                tvConnectionStatus.text = "Online"
                                appendLog("LibreSpeed run completed")
                            }
                        }
                    }
                }

                // Always ends the run and resets the gauge; on failure downloadSpeed carries the
                // error text, which is shown in a Toast and logged.
                override fun onTestComplete(
                    downloadSpeed: String,
                    uploadSpeed: String,
                    ping: Double,
                    jitter: Double,
                    success: Boolean
                ) {
                    activity?.let { act ->
                        act.runOnUiThread {
                            if (!isAdded) {
                                return@runOnUiThread
                            }
                            speedometerView.setTesting(false)
                            speedometerView.setDownloadSpeed(0.0)
                            speedometerView.setUploadSpeed(0.0)
                            btnStartTest.text = getString(R.string.speed_test_start)
                            isRunning = false

                            if (success) {
                                tvDownloadSpeed.text = downloadSpeed
                                tvUploadSpeed.text = uploadSpeed
                                tvPing.text = String.format("%.0f", ping)
                                tvJitter.text = String.format("%.0f", jitter)
                                tvConnectionStatus.text = "Online"
                                appendLog("LibreSpeed complete: $downloadSpeed / $uploadSpeed, ping=${formatSpeed(ping)}")
                            } else {
                                Toast.makeText(requireContext(), "Error: $downloadSpeed", Toast.LENGTH_LONG).show()
                                appendLog("LibreSpeed failed: $downloadSpeed")
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Starts a test against servers[serverIndex]. It is entered once after a fetch and again after
     * each retryable failure, so a list of 3 servers is tried as "1/3", "2/3", "3/3" before the
     * run stops.
     */
    private fun tryNextServer() {
        // Past the end, including an empty list, the run ends; stopTest does nothing if the run
        // was already stopped.
        if (serverIndex >= servers.size) {
            appendLog("No more servers to try")
            stopTest()
            return
        }

        // A run stopped while callbacks were pending does not start another server.
        if (!isRunning) {
            return
        }

        if (serverIndex >= servers.size) {
            Log.e(TAG, "tryNextServer: index out of bounds")
            stopTest()
            return
        }

        // url is the base address handed to the chosen helper; host is passed too in Ookla mode.
        val server = servers[serverIndex]
        val baseUrl = server.url
        appendLog("Trying server ${serverIndex + 1}/${servers.size}: ${server.name ?: baseUrl}")

        // View changes are posted to the UI thread because this method can be entered from a fetch
        // callback.
        activity?.runOnUiThread {
            // A blank or missing name falls back to the URL, and a blank sponsor to the
            // placeholder.
            tvServerName.text = server.name?.takeIf { it.isNotBlank() } ?: server.url
            tvServerSponsor.text = if (server.sponsor.isNotBlank()) server.sponsor else getString(R.string.speed_test_mbps_placeholder)
            // At 1 km or more one decimal is shown, 12.34 giving "12.3 km"; below that the value
            // is rounded to a whole number, 0.4 giving "0 km".
            tvServerDistance.text = if (server.distance >= 1.0) {
                "${String.format("%.1f", server.distance)} km"
            } else {
                "${String.format("%.0f", server.distance)} km"
            }
            tvConnectionStatus.text = getString(R.string.speed_test_fetching_server)
            speedometerView.setDownloadSpeed(0.0)
            speedometerView.setUploadSpeed(0.0)
        }

        // One callback object serves either helper, so a single set of UI rules covers both
        // engines when testing this server.
        val updateCallback = object : SpeedTestHelper.SpeedTestUpdateCallback {
            override fun onSpeedUpdate(
                downloadSpeed: String,
                uploadSpeed: String,
                ping: Double,
                jitter: Double,
                ipAddress: String?,
                testState: String?,
                liveSpeedMbps: Double,
                isUpload: Boolean
            ) {
                // Like the LibreSpeed callback, updates are moved to the UI thread and dropped
                // once the fragment is no longer added.
                activity?.runOnUiThread {
                    if (!isAdded) {
                        return@runOnUiThread
                    }
                    if (downloadSpeed != null && !downloadSpeed.contains("fetching") && !downloadSpeed.contains("Completed")) {
                        speedometerView.setDownloadSpeed(liveSpeedMbps)
                        speedometerView.setTesting(true, isUpload)
                        tvDownloadSpeed.text = downloadSpeed
                    }

                    if (uploadSpeed != null && !uploadSpeed.contains("fetching") && !uploadSpeed.contains("Completed")) {
                        val uploadSpeedMbps =
                            uploadSpeed.replace(" Mbps", "").toDoubleOrNull() ?: 0.0
                        speedometerView.setUploadSpeed(uploadSpeedMbps)
                        speedometerView.setTesting(true, false)
                        tvUploadSpeed.text = uploadSpeed
                    }

                    if (ping > 0) {
                        tvPing.text = String.format("%.0f", ping)
                        tvPing.setTextColor(requireContext().getColor(R.color.speed_test_text_primary))
                    }

                    if (jitter > 0) {
                        tvJitter.text = String.format("%.0f", jitter)
                        tvJitter.setTextColor(requireContext().getColor(R.color.speed_test_text_primary))
                    }

                    // A "Completed" state ends the run here too, so a later onTestComplete finds
                    // isRunning already false.
                    if (testState != null && testState.contains("Completed")) {
                        speedometerView.setTesting(false)
                        speedometerView.setDownloadSpeed(0.0)
                        speedometerView.setUploadSpeed(0.0)
                        btnStartTest.text = getString(R.string.speed_test_start)
                        isRunning = false
                        if (downloadSpeed != null && !downloadSpeed.contains("fetching") && !downloadSpeed.contains("Completed")) {
                            tvDownloadSpeed.text = downloadSpeed
                        }
                        if (uploadSpeed != null && !uploadSpeed.contains("fetching") && !uploadSpeed.contains("Completed")) {
                            tvUploadSpeed.text = uploadSpeed
                        }
                        tvConnectionStatus.text = "Online"
                        appendLog("Speed test completed successfully")
                    }
                }
            }

            // Decides between finishing, moving on to the next server, and failing the whole run.
            override fun onTestComplete(
                downloadSpeed: String,
                uploadSpeed: String,
                ping: Double,
                jitter: Double,
                success: Boolean
            ) {
                activity?.runOnUiThread {
                    if (!isAdded) {
                        return@runOnUiThread
                    }
                    // Messages containing "fetching server" or "Empty server list" are ignored
                    // here, leaving the run state as it is.
                    if (downloadSpeed.contains("fetching server") || downloadSpeed.contains("Empty server list")) {
                        return@runOnUiThread
                    }

                    // On success the final values replace any live ones and ping and jitter are
                    // shown rounded.
                    if (success) {
                        speedometerView.setTesting(false)
                        speedometerView.setDownloadSpeed(0.0)
                        speedometerView.setUploadSpeed(0.0)
                        btnStartTest.text = getString(R.string.speed_test_start)
                        isRunning = false
                        tvDownloadSpeed.text = downloadSpeed
                        tvUploadSpeed.text = uploadSpeed
                        tvPing.text = String.format("%.0f", ping)
                        tvJitter.text = String.format("%.0f", jitter)
                        tvConnectionStatus.text = "Online"
                        appendLog("Test complete: $downloadSpeed / $uploadSpeed, ping=${formatSpeed(ping)}")
                    } else {
                        // Only failures whose text has "timeout", "refused" or "Failed to fetch",
                        // in any case, count as a server problem worth skipping; anything else
                        // ends the run with a Toast.
                        if (
                            downloadSpeed.contains("timeout", ignoreCase = true) ||
                            downloadSpeed.contains("refused", ignoreCase = true) ||
                            downloadSpeed.contains("Failed to fetch", ignoreCase = true)
                        ) {
                            // Both counters advance before the next try, so tryNextServer reads
                            // the new index; after the last server it logs "No more servers to
                            // try" and stops.
                            retryCount++
                            serverIndex++
                            appendLog("Retrying ($retryCount) next server")
                            // Re-posted to the UI thread, so the next server starts after the
                            // current block returns.
                            activity?.runOnUiThread { tryNextServer() }
                        } else {
                            // A non-retryable failure resets the gauge and button and clears
                            // isRunning directly instead of going through stopTest.
                            speedometerView.setTesting(false)
                            speedometerView.setDownloadSpeed(0.0)
                            speedometerView.setUploadSpeed(0.0)
                            btnStartTest.text = getString(R.string.speed_test_start)
                            isRunning = false
                            Toast.makeText(requireContext(), "Error: $downloadSpeed", Toast.LENGTH_LONG).show()
                            appendLog("Test failed: $downloadSpeed")
                        }
                    }
                }
            }
        }

        // The helper is picked by the radio state at the moment each server is tried.
        if (isLibreSelected()) {
            // Tear down any previous LibreSpeed run before starting against this server
            librespeedHelper.stop()
            librespeedHelper.isTesting = false
            librespeedHelper.isAborted = false
            librespeedHelper.worker?.abort()
            librespeedHelper.worker = null
            librespeedHelper.pingStream?.let { stream ->
                stream.stopRequested = true
                stream.pinger?.stopRequested = true
            }
            librespeedHelper.pingStream = null
            // cancelChildren cancels the coroutines launched under the job but leaves the job
            // itself active, so runTest can launch on it again.
            librespeedHelper.job.cancelChildren()
            val config = SpeedtestConfig().clone().apply {
                setTestOrder("IPDU")
                countPing = 5
                timeDownloadMax = 10
                timeUploadMax = 10
            }
            // The LibreSpeed helper is given SpeedTestHelper.buildServerUrl(baseUrl) rather than
            // the raw URL.
            librespeedHelper.runTest(SpeedTestHelper.buildServerUrl(baseUrl), config, updateCallback)
        } else {
            // The Ookla helper gets the base URL, the shared callback and the server's host.
            ooklaHelper.runFullTest(baseUrl, updateCallback, server.host)
        }
    }

    /**
     * Stops both engines whatever the mode, since either may own the running work, then resets the
     * button and gauge; the last result texts stay on screen.
     */
    private fun stopTest() {
        // Calling it twice, or after a run ended on its own, does nothing, so callers need not
        // check first.
        if (!isRunning) {
            return
        }
        isRunning = false
        librespeedHelper.stop()
        // The Ookla job is cancelled and dropped so a later run starts from a null job.
        ooklaHelper.testJob?.cancel()
        ooklaHelper.testJob = null
        btnStartTest.text = getString(R.string.speed_test_start)
        btnStartTest.isEnabled = true
        speedometerView.setTesting(false)
        speedometerView.currentSpeed = 0.0
        speedometerView.animatedSpeed = 0f
        speedometerView.invalidate()
        appendLog("Speed test stopped")
    }

    /**
     * Stops both engines even without a run, since their callbacks would otherwise go on after the
     * views are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        librespeedHelper.stop()
        ooklaHelper.testJob?.cancel()
        ooklaHelper.testJob = null
    }


    /**
     * Leaving the screen stops a running test, and the host is told the screen is inactive when it
     * is a NavigationActivity.
     */
    override fun onPause() {
        super.onPause()
        if (isRunning) {
            stopTest()
        }
        (activity as? NavigationActivity)?.setSpeedTestScreenActive(false)
    }

    /**
     * Pairs with onPause, marking the screen active on the host each time it returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        (activity as? NavigationActivity)?.setSpeedTestScreenActive(true)
    }

    /**
     * Only the log panel state is saved; test results and logs are not restored.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_LOGS_EXPANDED, logsExpanded)
    }

    /**
     * Runs after onCreateView, so a saved panel state replaces the one applied there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.let {
            if (it.containsKey(KEY_LOGS_EXPANDED)) {
                // The containsKey check leaves the current state untouched when the bundle has no
                // saved value.
                setLogsExpanded(it.getBoolean(KEY_LOGS_EXPANDED, false))
            }
        }
    }

    companion object {
        private const val TAG = "SpeedTestFragment"
        private const val KEY_LOGS_EXPANDED = "speed_test_logs_expanded"
        /**
         * Argument key for the LibreSpeed base URL; getLibreBaseUrl reads it and treats a blank
         * value as absent.
         */
        private const val ARG_LIBRESPEED_BASE_URL = "librespeed_base_url"
    }
}
