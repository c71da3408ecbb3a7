/*
 * Drives a VPN diagnostics screen with per-protocol checks, animated progress, star ratings and
 * detail panels, plus auto mode, speed test, WebRTC leak, service reachability and single-URL
 * checks. Click handlers pass through runWithVpnPermission, which can park one action behind the
 * system VPN permission dialog, and then call the presenter, which answers through the
 * VpnDiagnosticsView overrides. Per-protocol state lives in parallel fields picked by `when` on
 * Protocol and in arrays indexed by its ordinal, and scored results go to and from
 * DiagnosticsCache. onCreateView binds views and listeners, onViewCreated attaches the presenter
 * and restores the cache, and onDestroyView cancels animations and detaches.
 */
package com.valtavo.lib.feature.vpndiagnostics

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView

import com.github.shadowsocks.utils.StartService
import com.valtavo.lib.App
import com.valtavo.lib.SettingPreferences
import com.valtavo.lib.feature.base.BaseFragment
import com.valtavo.lib.feature.naviagation.NavigationActivity
import com.valtavo.lib.feature.vpndiagnostics.VpnProtocolChecker.DetailedStatus
import com.valtavo.lib.feature.vpndiagnostics.VpnProtocolChecker.ProtocolCheckStatus
import com.valtavo.lib.util.Protocol

import javax.inject.Inject
import kotlin.math.abs

import vpn.turkey.R

/**
 * Every `when (protocol)` below lists OPENVPN, SS and WG with no else branch, so each per-protocol
 * trio of fields must grow together if Protocol gains a value.
 */
class VpnDiagnosticsFragment : BaseFragment(), VpnDiagnosticsView {

    private lateinit var tvStatusOpenVpn: TextView
    private lateinit var tvStatusSs: TextView
    private lateinit var tvStatusWg: TextView

    private lateinit var tvDateOpenVpn: TextView
    private lateinit var tvDateSs: TextView
    private lateinit var tvDateWg: TextView

    private lateinit var btnWebsiteCheckDetails: TextView
    private lateinit var tvWebsiteCheckDetails: TextView
    /**
     * Toggled by the website details button and forced back to false by showChecking(true).
     */
    private var isWebsiteDetailsExpanded = false

    private lateinit var etWebsiteUrl: EditText
    private lateinit var btnCheckWebsite: Button
    /**
     * Written only by setCheckingEnabled, and non-null only while a check runs for that protocol.
     * The three check listeners compare it with their own protocol to choose between starting a
     * check and stopping the running one.
     */
    private var selectedProtocol: Protocol? = null
    private lateinit var progressWebsiteCheck: ProgressBar
    private lateinit var tvWebsiteCheckResult: TextView
    private lateinit var layoutRecommendation: LinearLayout
    private lateinit var btnApplyRecommendation: Button

    /**
     * Fields survive view recreation, so once a preload has been attempted it is never retried for
     * this fragment instance. preloadSucceeded gates invokePreloadedCheck.
     */
    private var preloadAttempted = false
    private var preloadSucceeded = false

    /**
     * stopRequested and navigateOnStop are armed together by the presenter's navigation listener.
     * stopHandled makes finishStop act once per arming, and pendingNavigationOnResume defers the
     * navigation to onResume when no NavigationActivity is attached.
     */
    private var stopRequested = false
    private var navigateOnStop = false
    private var stopHandled = false
    private var pendingNavigationOnResume = false

    /**
     * Recreated in every onCreateView. It holds one scored result per protocol, which
     * restoreCachedStatus reads and updateProtocolStatus and updateRatings write.
     */
    private lateinit var diagnosticsCache: DiagnosticsCache

    private lateinit var btnDetailsOpenVpn: ImageView
    private lateinit var btnDetailsSs: ImageView
    private lateinit var btnDetailsWg: ImageView

    private lateinit var layoutDetailsOpenVpn: LinearLayout
    private lateinit var layoutDetailsSs: LinearLayout
    private lateinit var layoutDetailsWg: LinearLayout

    private lateinit var tvDetailsOpenVpn: TextView
    private lateinit var tvDetailsSs: TextView
    private lateinit var tvDetailsWg: TextView

    /**
     * Remembers that the user opened a protocol's details panel, so showRatingOrReset can redraw
     * it when new results arrive. resetProtocolFlags clears it.
     */
    private var openVpnDetailsVisible = false
    private var ssDetailsVisible = false
    private var wgDetailsVisible = false

    /**
     * The last detailed result per protocol. It feeds the details panel and updateRatings, and
     * null means there is nothing to show. showUncheckedRating clears it.
     */
    private var openVpnDetailedStatus: DetailedStatus? = null
    private var ssDetailedStatus: DetailedStatus? = null
    private var wgDetailedStatus: DetailedStatus? = null

    @Inject
    lateinit var presenter: VpnDiagnosticsPresenter
    @Inject
    lateinit var settingPreferences: SettingPreferences
    /**
     * Holds at most one action while the permission dialog is open. runWithVpnPermission never
     * replaces it, so a second gated click during the dialog is dropped. onDestroyView clears it,
     * so a later grant runs nothing.
     */
    private var pendingVpnAction: (() -> Unit)? = null

    private val startServiceLauncher =
        registerForActivityResult(StartService()) { }

    /**
     * The pending action is read and cleared before the result code is checked. A denied or
     * cancelled dialog therefore discards the action instead of leaving it for a later grant, and
     * the auto mode switch goes back to the stored mode.
     */
    private val vpnPermissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val action = pendingVpnAction
            pendingVpnAction = null
            if (result.resultCode == Activity.RESULT_OK) {
                action?.invoke()
            } else {
                // setAutoMode writes the switch only when it differs. The resulting checked-change
                // callback then sees the stored mode and returns early, so this revert does not
                // loop.
                setAutoMode(storedAutoMode())
            }
        }

    private lateinit var tvSectionDetails: TextView
    private lateinit var btnSectionDetails: TextView
    /**
     * Toggled by btnSectionDetails and reset by showChecking(true).
     */
    private var sectionDetailsExpanded = false

    private lateinit var tvCheckOpenVpn: TextView
    private lateinit var tvCheckSs: TextView
    private lateinit var tvCheckWg: TextView
    private lateinit var btnCheckAllProtocols: Button

    private lateinit var layoutRatingOpenVpn: LinearLayout
    private lateinit var layoutRatingSs: LinearLayout
    private lateinit var layoutRatingWg: LinearLayout

    private lateinit var starsOpenVpn: LinearLayout
    private lateinit var starsSs: LinearLayout
    private lateinit var starsWg: LinearLayout

    private lateinit var tvScoreOpenVpn: TextView
    private lateinit var tvScoreSs: TextView
    private lateinit var tvScoreWg: TextView

    /**
     * The last settled percent per protocol. The next progress animation starts from it when no
     * animator is running, and CHECKING resets it to 0.
     */
    private val pendingProgressValues = mutableMapOf<Protocol, Int>()
    /**
     * One slot per Protocol ordinal. It holds the running progress animator so a newer progress
     * call can read its current value and cancel it.
     */
    private val progressAnimators = arrayOfNulls<ValueAnimator>(Protocol.values().size)
    /**
     * Per-ordinal gate: progress calls and animation frames are ignored unless this is true. It is
     * set true only by the CHECKING status and set false by cancelProtocolAnimation, the FAILED
     * status and clearAnimations.
     */
    private val progressActive = BooleanArray(Protocol.values().size)

    private lateinit var switchAutoMode: SwitchCompat
    private lateinit var tvSelectedProtocol: TextView
    private lateinit var btnAutoModeDetails: TextView
    private lateinit var tvAutoModeDetails: TextView
    private var autoModeDetailsExpanded = false

    private lateinit var btnSpeedTest: Button
    private lateinit var btnSpeedTestDetails: TextView
    private lateinit var tvSpeedTestDetails: TextView
    private var speedTestDetailsExpanded = false
    private lateinit var btnGpsMock: Button
    private lateinit var btnWebrtcDetails: TextView
    private lateinit var tvWebrtcDetails: TextView
    private var webrtcDetailsExpanded = false
    private lateinit var btnCheckWebrtcLeak: Button
    private lateinit var tvWebrtcVpnRequiredHint: TextView

    private lateinit var btnServicesDetails: TextView
    private lateinit var tvServicesDetails: TextView
    private var servicesDetailsExpanded = false
    private lateinit var layoutServicesList: LinearLayout
    private lateinit var tvServicesSummary: TextView
    private lateinit var btnShowAllServices: Button
    private lateinit var btnCheckServices: Button
    /**
     * Mode 1 shows services with blockingLevel 1, modes 2 and 3 show levels up to 2 or 3, and any
     * other value (0 in the cycle) shows all, sorted by level. The show-all button cycles 1, 2, 3,
     * 0, 1.
     */
    private var servicesFilterMode = 1
    /**
     * Insertion order from the presenter's result map is kept. That is the row order for modes 1
     * to 3, while mode 0 sorts by blockingLevel.
     */
    private val serviceResults = LinkedHashMap<String, ServiceChecker.ServiceCheckResult>()

    companion object {
        // Example: checking with SS selected gives the SS button the stop text, enabled at full
        // alpha, while the OPENVPN and WG buttons show the check text, disabled at alpha 0.5. When
        // not checking, every button shows the check text and is enabled. Checking with a null
        // protocol disables all three.
        private fun setProtocolButtonState(
            isEnabled: Boolean,
            selectedProtocol: Protocol?,
            stopText: String,
            checkText: String,
            button: TextView,
            protocol: Protocol
        ) {
            button.text = if (isEnabled && selectedProtocol == protocol) stopText else checkText
            button.isEnabled = !isEnabled || selectedProtocol == protocol
            button.setAlpha(if (button.isEnabled) 1f else 0.5f)
        }

        private fun getStarsText(stars: Int): String {
            // The result is always five characters. For example, 3 gives three filled stars then
            // two empty ones, and values outside 0..5 are clamped, so -2 gives five empty stars.
            val count = stars.coerceIn(0, 5)
            return "★".repeat(count) + "☆".repeat(5 - count)
        }
    }

    /**
     * Listeners registered here call the presenter only when clicked, which happens after
     * onViewCreated has attached the view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_vpn_diagnostics, container, false)

        val context = requireContext()
        // The cache is rebuilt with the current context each time the view is created.
        diagnosticsCache = DiagnosticsCache(context)

        btnSectionDetails = view.findViewById(R.id.btn_section_details)
        tvSectionDetails = view.findViewById(R.id.tv_section_details)
        tvSectionDetails.visibility = View.GONE

        tvCheckOpenVpn = view.findViewById(R.id.tv_check_openvpn)
        tvCheckSs = view.findViewById(R.id.tv_check_ss)
        tvCheckWg = view.findViewById(R.id.tv_check_wg)
        btnCheckAllProtocols = view.findViewById(R.id.btn_check_all_protocols)

        tvStatusOpenVpn = view.findViewById(R.id.tv_status_openvpn)
        tvStatusSs = view.findViewById(R.id.tv_status_ss)
        tvStatusWg = view.findViewById(R.id.tv_status_wg)

        // Rating layouts
        layoutRatingOpenVpn = view.findViewById(R.id.layout_rating_openvpn)
        layoutRatingSs = view.findViewById(R.id.layout_rating_ss)
        layoutRatingWg = view.findViewById(R.id.layout_rating_wg)

        // Stars containers
        starsOpenVpn = view.findViewById(R.id.stars_openvpn)
        starsSs = view.findViewById(R.id.stars_ss)
        starsWg = view.findViewById(R.id.stars_wg)

        // Score TextViews
        tvScoreOpenVpn = view.findViewById(R.id.tv_score_openvpn)
        tvScoreSs = view.findViewById(R.id.tv_score_ss)
        tvScoreWg = view.findViewById(R.id.tv_score_wg)

        tvDateOpenVpn = view.findViewById(R.id.tv_date_openvpn)
        tvDateSs = view.findViewById(R.id.tv_date_ss)
        tvDateWg = view.findViewById(R.id.tv_date_wg)

        btnDetailsOpenVpn = view.findViewById(R.id.btn_details_openvpn)
        btnDetailsSs = view.findViewById(R.id.btn_details_ss)
        btnDetailsWg = view.findViewById(R.id.btn_details_wg)

        layoutDetailsOpenVpn = view.findViewById(R.id.layout_details_openvpn)
        layoutDetailsSs = view.findViewById(R.id.layout_details_ss)
        layoutDetailsWg = view.findViewById(R.id.layout_details_wg)

        tvDetailsOpenVpn = view.findViewById(R.id.tv_details_openvpn)
        tvDetailsSs = view.findViewById(R.id.tv_details_ss)
        tvDetailsWg = view.findViewById(R.id.tv_details_wg)

        layoutDetailsOpenVpn.visibility = View.GONE
        layoutDetailsSs.visibility = View.GONE
        layoutDetailsWg.visibility = View.GONE

        switchAutoMode = view.findViewById(R.id.switch_auto_mode)
        // The switch is seeded from the stored preference before its listener is attached further
        // down, so this assignment does not trigger the listener.
        switchAutoMode.isChecked = storedAutoMode()
        tvSelectedProtocol = view.findViewById(R.id.tv_selected_protocol)
        btnAutoModeDetails = view.findViewById(R.id.btn_auto_mode_details)
        tvAutoModeDetails = view.findViewById(R.id.tv_auto_mode_details)
        tvAutoModeDetails.visibility = View.GONE

        btnSpeedTest = view.findViewById(R.id.btn_speed_test)

        btnSpeedTestDetails = view.findViewById(R.id.btn_speed_test_details)
        tvSpeedTestDetails = view.findViewById(R.id.tv_speed_test_details)
        tvSpeedTestDetails.visibility = View.GONE

        btnGpsMock = view.findViewById(R.id.btn_gps_mock)

        btnWebrtcDetails = view.findViewById(R.id.btn_webrtc_details)
        tvWebrtcDetails = view.findViewById(R.id.tv_webrtc_details)
        tvWebrtcDetails.visibility = View.GONE
        btnCheckWebrtcLeak = view.findViewById(R.id.btn_check_webrtc_leak)
        tvWebrtcVpnRequiredHint = view.findViewById(R.id.tv_webrtc_vpn_required_hint)

        btnServicesDetails = view.findViewById(R.id.btn_services_details)
        tvServicesDetails = view.findViewById(R.id.tv_services_details)
        tvServicesDetails.visibility = View.GONE

        layoutServicesList = view.findViewById(R.id.layout_services_list)
        tvServicesSummary = view.findViewById(R.id.tv_services_summary)
        btnShowAllServices = view.findViewById(R.id.btn_show_all_services)
        btnCheckServices = view.findViewById(R.id.btn_check_services)

        btnWebsiteCheckDetails = view.findViewById(R.id.btn_website_check_details)
        tvWebsiteCheckDetails = view.findViewById(R.id.tv_website_check_details)

        etWebsiteUrl = view.findViewById(R.id.et_website_url)
        btnCheckWebsite = view.findViewById(R.id.btn_check_website)
        progressWebsiteCheck = view.findViewById(R.id.progress_website_check)
        tvWebsiteCheckResult = view.findViewById(R.id.tv_website_check_result)

        layoutRecommendation = view.findViewById(R.id.layout_recommendation)
        val tvRecommendation = view.findViewById<TextView>(R.id.tv_recommendation)
        btnApplyRecommendation = view.findViewById(R.id.btn_apply_recommendation)
        layoutRecommendation.visibility = View.GONE

        btnSectionDetails.setOnClickListener {
            sectionDetailsExpanded = !sectionDetailsExpanded
            if (sectionDetailsExpanded) {
                tvSectionDetails.text = App.MANUAL_DIAGNOSTICS_TEXT

                tvSectionDetails.visibility = View.VISIBLE
                btnSectionDetails.text = getString(R.string.diagnostics_hide_details_button)
            } else {
                tvSectionDetails.visibility = View.GONE
                btnSectionDetails.text = getString(R.string.diagnostics_details_button)
            }
        }

        // A click on the running protocol stops its check. Otherwise a 0% load-config progress
        // line is requested, which only shows if a CHECKING status has already activated that
        // protocol. The preloaded path is tried next, with onCheckProtocolClicked as the fallback
        // when it returns false.
        val openVpnClickListener = View.OnClickListener {
            runWithVpnPermission {
                if (selectedProtocol != Protocol.OPENVPN) {
                    showDiagnosticsProgress(0, DiagnosticsProgressPhase.LOAD_CONFIG, Protocol.OPENVPN)
                    if (!invokePreloadedCheck(Protocol.OPENVPN)) {
                        presenter.onCheckProtocolClicked(Protocol.OPENVPN, requireActivity())
                    }
                } else {
                    presenter.onStopCheckClicked()
                }
            }
        }

        tvCheckOpenVpn.setOnClickListener(openVpnClickListener)


        // The check-all path requests its initial progress line for OPENVPN only, and that line is
        // still ignored unless OPENVPN is already marked active.
        btnCheckAllProtocols.setOnClickListener {
            runWithVpnPermission {
                showDiagnosticsProgress(0, DiagnosticsProgressPhase.LOAD_CONFIG, Protocol.OPENVPN)
                presenter.onCheckAllProtocolsClicked()
            }
        }

        // Every check button starts enabled with the check text. The finishStop call inside
        // setCheckingEnabled returns at once here, because no stop has been requested yet.
        setCheckingEnabled(false, null)

        // Same start-or-stop logic as the OPENVPN listener, keyed to SS.
        val ssClickListener = View.OnClickListener {
            runWithVpnPermission {
                if (selectedProtocol != Protocol.SS) {
                    showDiagnosticsProgress(0, DiagnosticsProgressPhase.LOAD_CONFIG, Protocol.SS)
                    if (!invokePreloadedCheck(Protocol.SS)) {
                        presenter.onCheckProtocolClicked(Protocol.SS, requireActivity())
                    }
                } else {
                    presenter.onStopCheckClicked()
                }
            }
        }

        tvCheckSs.setOnClickListener(ssClickListener)

        // Same start-or-stop logic as the OPENVPN listener, keyed to WG.
        val wgClickListener = View.OnClickListener {
            runWithVpnPermission {
                if (selectedProtocol != Protocol.WG) {
                    showDiagnosticsProgress(0, DiagnosticsProgressPhase.LOAD_CONFIG, Protocol.WG)
                    if (!invokePreloadedCheck(Protocol.WG)) {
                        presenter.onCheckProtocolClicked(Protocol.WG, requireActivity())
                    }
                } else {
                    presenter.onStopCheckClicked()
                }
            }
        }

        tvCheckWg.setOnClickListener(wgClickListener)

        btnDetailsOpenVpn.setOnClickListener { toggleDetails(Protocol.OPENVPN) }
        btnDetailsSs.setOnClickListener { toggleDetails(Protocol.SS) }
        btnDetailsWg.setOnClickListener { toggleDetails(Protocol.WG) }

        // Auto mode details open as a dialog. tvAutoModeDetails is never shown by this handler and
        // stays hidden.
        btnAutoModeDetails.setOnClickListener {
            requireActivity().showDialog(
                null,
                getString(R.string.diagnostics_auto_mode_details_dialog_text)
            )
        }

        // When runWithVpnPermission returns early, the presenter is not called and the switch goes
        // back to the stored mode; a switch that matches the stored mode does nothing.
        switchAutoMode.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked == storedAutoMode()) return@setOnCheckedChangeListener
            runWithVpnPermission {
                if (isChecked) {
                    presenter.onAutoModeEnabled()
                } else {
                    presenter.onAutoModeDisabled()
                }
            }
            // A non-null pending action means the permission dialog is open, so the switch keeps
            // the user's choice until the launcher callback either runs the action or restores the
            // stored mode. If the presenter has already stored the new mode, this call leaves the
            // switch alone.
            if (pendingVpnAction == null) setAutoMode(storedAutoMode())
        }

        btnSpeedTestDetails.setOnClickListener {
            speedTestDetailsExpanded = !speedTestDetailsExpanded
            if (speedTestDetailsExpanded) {
                tvSpeedTestDetails.text = getString(R.string.diagnostics_speed_test_details_text)

                tvSpeedTestDetails.visibility = View.VISIBLE
                btnSpeedTestDetails.text = getString(R.string.diagnostics_hide_details_button)
            } else {
                tvSpeedTestDetails.visibility = View.GONE
                btnSpeedTestDetails.text = getString(R.string.diagnostics_details_button)
            }
        }
        // Gated like the protocol checks: it is refused while App.isRunning is true and may wait
        // for VPN permission.
        btnSpeedTest.setOnClickListener {
            runWithVpnPermission {
                launch {
                    presenter.onSpeedTestClicked()
                }
            }
        }
        
        btnGpsMock.setOnClickListener {
            requireActivity().showDialog(null,getString(R.string.gps_mock_details))
        }

        btnWebrtcDetails.setOnClickListener {
            webrtcDetailsExpanded = !webrtcDetailsExpanded
            if (webrtcDetailsExpanded) {
                tvWebrtcDetails.text = getString(R.string.webrtc_what_is_ip_leak_text)
                tvWebrtcDetails.visibility = View.VISIBLE
                btnWebrtcDetails.text = getString(R.string.diagnostics_hide_details_button)
            } else {
                tvWebrtcDetails.visibility = View.GONE
                btnWebrtcDetails.text = getString(R.string.diagnostics_details_button)
            }
        }

        // This check needs App.isRunning to be true, the reverse of the runWithVpnPermission gate.
        // The controls are refreshed first, so a stale enabled button disables itself before the
        // early return.
        btnCheckWebrtcLeak.setOnClickListener {
            updateWebrtcControls()
            if (!App.isRunning) return@setOnClickListener
            launch {
                presenter.onCheckWebrtcLeakClicked()
            }
        }

        updateWebrtcControls()

        btnServicesDetails.setOnClickListener {
            servicesDetailsExpanded = !servicesDetailsExpanded
            if (servicesDetailsExpanded) {
                tvServicesDetails.text = getString(R.string.diagnostics_services_details_text)

                tvServicesDetails.visibility = View.VISIBLE
                btnServicesDetails.text = getString(R.string.diagnostics_hide_details_button)
            } else {
                tvServicesDetails.visibility = View.GONE
                btnServicesDetails.text = getString(R.string.diagnostics_details_button)
            }
        }

        // Old results and rows are cleared, the filter is reset to mode 1, and the button is
        // disabled with a busy label. updateServicesSummary, reached from the presenter callback,
        // re-enables it.
        btnCheckServices.setOnClickListener {
            runWithVpnPermission {
                val services =
                    listOf("Google", "YouTube", "Facebook", "Twitter", "Instagram", "Netflix", "Amazon", "Spotify")

                serviceResults.clear()
                servicesFilterMode = 1

                layoutServicesList.removeAllViews()
                btnCheckServices.isEnabled = false
                btnCheckServices.setText(R.string.diagnostics_checking_services)
                tvServicesSummary.visibility = View.GONE
                btnShowAllServices.visibility = View.GONE

                presenter.checkServices(services) { results ->
                    serviceResults.clear()
                    serviceResults.putAll(results)

                    var accessible = 0
                    var barrier = 0
                    var blocked = 0

                    // Accessible services are counted first. An inaccessible one counts as a
                    // barrier only at blockingLevel 1, and at any other level it counts as
                    // blocked. Example: an unreachable service at level 3 adds to blocked.
                    results.values.forEach { result ->
                        when {
                            result.accessible -> accessible++
                            result.service.blockingLevel == 1 -> barrier++
                            else -> blocked++
                        }
                    }

                    updateServicesSummary(accessible, barrier, blocked)
                }
            }
        }


        // The label asks whether a wider mode still hides anything. Example: in mode 1, any result
        // at level 2 or above keeps "show all", and in mode 0 the label is always "show less".
        btnShowAllServices.setOnClickListener {
            servicesFilterMode = when (servicesFilterMode) {
                1 -> 2
                2 -> 3
                3 -> 0
                else -> 1
            }
            updateServicesDisplay()

            val hasMore = when (servicesFilterMode) {
                1 -> serviceResults.values.any { it.service.blockingLevel >= 2 }
                2 -> serviceResults.values.any { it.service.blockingLevel >= 3 }
                3 -> serviceResults.values.any { it.service.blockingLevel >= 4 }
                else -> false
            }

            btnShowAllServices.text = if (hasMore)
                getString(R.string.diagnostics_show_all)
            else
                getString(R.string.diagnostics_show_less)
        }


        btnWebsiteCheckDetails.setOnClickListener {
            isWebsiteDetailsExpanded = !isWebsiteDetailsExpanded
            if (isWebsiteDetailsExpanded) {
                tvWebsiteCheckDetails.text = getString(R.string.diagnostics_website_access_details_text)
                tvWebsiteCheckDetails.visibility = View.VISIBLE
                btnWebsiteCheckDetails.text = getString(R.string.diagnostics_hide_details_button)
            } else {
                tvWebsiteCheckDetails.visibility = View.GONE
                btnWebsiteCheckDetails.text = getString(R.string.diagnostics_details_button)
            }
        }

        btnCheckWebsite.setOnClickListener {
            runWithVpnPermission {
                launch {
                    presenter.onCheckWebsiteClicked(etWebsiteUrl.text.toString())
                }
            }
        }

        // The delayed reveal of the website result is posted before the permission gate, so it
        // fires after 1.5 s even when runWithVpnPermission refuses or waits.
        btnApplyRecommendation.setOnClickListener {
            tvWebsiteCheckResult.postDelayed({
                tvWebsiteCheckResult.visibility = View.VISIBLE
            }, 1500)

            // The panels are made visible without setting the per-protocol details flags. The next
            // toggleDetails press therefore flips a false flag to true and decides visibility from
            // the stored detailed status.
            runWithVpnPermission {
                layoutDetailsOpenVpn.visibility = View.VISIBLE
                layoutDetailsSs.visibility = View.VISIBLE
                layoutDetailsWg.visibility = View.VISIBLE


                presenter.applyRecommendation()
            }
        }

        return view
    }

    /**
     * Example outcomes: while App.isRunning is true, a toast is shown and nothing runs. With no
     * context, it returns silently. If VPN permission is still needed, the action is parked and
     * the dialog is launched, unless another action is already parked. Otherwise the action runs
     * immediately.
     */
    private fun runWithVpnPermission(action: () -> Unit) {

        if (App.isRunning){
            showToast(requireActivity(), R.string.diagnostics_disconnect_before_check)
            return
        }


        val ctx = context ?: return
        val navActivity = getNavigationActivity()

        // A host that is not a NavigationActivity yields null, which also takes the
        // permission-check path. VpnService.prepare returns null once the app already holds VPN
        // consent.
        if (navActivity?.isVPNServiceRunning() != true) {
            val intent: Intent? = VpnService.prepare(ctx)
            if (intent != null) {
                if (pendingVpnAction == null) {
                    pendingVpnAction = action
                    vpnPermissionLauncher.launch(intent)
                }
                return
            }
        }
        action()
    }

    /** The auto mode as last stored by the presenter. */
    private fun storedAutoMode() = settingPreferences.preferences.getBoolean("key_diagnostics_auto_mode", false)

    /**
     * The guard avoids a redundant checked-change callback when the switch already matches.
     */
    override fun setAutoMode(enabled: Boolean) {
        if (switchAutoMode.isChecked != enabled) {
            switchAutoMode.isChecked = enabled
        }
    }

    /**
     * The parameter shadows the field. The button states below use the parameter, which only
     * matters while checking.
     */
    override fun setCheckingEnabled(isChecking: Boolean, selectedProtocol: Protocol?) {
        this.selectedProtocol = if (isChecking && selectedProtocol != null) selectedProtocol else null

        if (!isChecking) {
            // The end of a check completes any stop the navigation listener has armed, possibly
            // navigating to the connection screen.
            finishStop()
        }
        val checkText = getString(R.string.diagnostics_check_link)
        val stopText = getString(R.string.diagnostics_stop_link)

        setProtocolButtonState(
            isChecking,
            selectedProtocol,
            stopText,
            checkText,
            tvCheckOpenVpn,
            Protocol.OPENVPN
        )
        setProtocolButtonState(
            isChecking,
            selectedProtocol,
            stopText,
            checkText,
            tvCheckSs,
            Protocol.SS
        )
        setProtocolButtonState(
            isChecking,
            selectedProtocol,
            stopText,
            checkText,
            tvCheckWg,
            Protocol.WG
        )

        // While any check runs, check-all is disabled and dimmed, independently of which protocol
        // was selected.
        btnCheckAllProtocols.isEnabled = !isChecking
        btnCheckAllProtocols.alpha = if (isChecking) 0.5f else 1.0f
    }

    /**
     * This only shows the label when auto mode is on, and never hides it. setSelectedProtocol is
     * the variant that shows unconditionally and hides on null or empty.
     */
    override fun showSelectedProtocol(protocol: String?) {
        if (switchAutoMode.isChecked) {
            tvSelectedProtocol.text = getString(R.string.diagnostics_selected_protocol, protocol)
            tvSelectedProtocol.visibility = View.VISIBLE
        }
    }

    /**
     * The `when` is exhaustive over the eight phases, so a new phase needs a label here.
     */
    private fun getPhaseLabel(phase: DiagnosticsProgressPhase): String {
        return when (phase) {
            DiagnosticsProgressPhase.LOAD_CONFIG ->
                getString(R.string.diagnostics_phase_load_config)
            DiagnosticsProgressPhase.VPN_CONNECT ->
                getString(R.string.diagnostics_phase_vpn_connect)
            DiagnosticsProgressPhase.STABILIZE_TUNNEL ->
                getString(R.string.diagnostics_phase_stabilize_tunnel)
            DiagnosticsProgressPhase.IP_CHECK ->
                getString(R.string.diagnostics_phase_ip_check)
            DiagnosticsProgressPhase.SPEED_PREPARE ->
                getString(R.string.diagnostics_phase_speed_prepare)
            DiagnosticsProgressPhase.PING ->
                getString(R.string.diagnostics_phase_ping)
            DiagnosticsProgressPhase.DOWNLOAD ->
                getString(R.string.diagnostics_phase_download)
            DiagnosticsProgressPhase.UPLOAD ->
                getString(R.string.diagnostics_phase_upload)
        }
    }

    /**
     * Progress for an inactive protocol is dropped. Otherwise the status text animates from the
     * current value to the clamped target, and large jumps also scroll the status into view.
     */
    override fun showDiagnosticsProgress(percent: Int, phase: DiagnosticsProgressPhase, protocol: Protocol) {
        if (!progressActive[protocol.ordinal]) return

        val tv = when (protocol) {
            Protocol.OPENVPN -> tvStatusOpenVpn
            Protocol.SS -> tvStatusSs
            Protocol.WG -> tvStatusWg
        }
        val target = percent.coerceIn(0, 100)
        val phaseLabel = getPhaseLabel(phase)
        tv.animate().cancel()
        val activeAnimator = progressAnimators[protocol.ordinal]
        // A running animator's live value is used so that re-targeting mid-animation does not jump
        // back. Otherwise the last settled value is used, or 0.
        val current = when {
            activeAnimator?.isRunning == true -> activeAnimator.animatedValue as Int
            else -> pendingProgressValues[protocol] ?: 0
        }

        // Cancelling fires the old animator's cancel listener, which writes its own target into
        // the text and pendingProgressValues. `current` was read before that, so the new animation
        // still starts from the live value.
        activeAnimator?.cancel()
        progressAnimators[protocol.ordinal] = null

        // When no change is needed, the text is written directly and no animator is created.
        if (current == target) {
            tv.text = getString(R.string.diagnostics_checking_progress_with_phase, phaseLabel, target)
            pendingProgressValues[protocol] = target
            return
        }

        val anim = ValueAnimator.ofInt(current, target).apply {
            // Duration is 5 ms per percentage point plus 200 ms, clamped to 200–550 ms. Examples:
            // 0 to 40 takes 400 ms, 10 to 12 takes 210 ms, and 0 to 100 (700 ms) is capped at 550
            // ms.
            duration = (abs(target - current) * 5L + 200L).coerceIn(200L, 550L)
            interpolator = DecelerateInterpolator(1.2f)
            addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                // Frames arriving after the check was deactivated are skipped, so they cannot
                // overwrite the final status text.
                if (!progressActive[protocol.ordinal]) return@addUpdateListener
                tv.text = getString(
                    R.string.diagnostics_checking_progress_with_phase,
                    phaseLabel,
                    value
                )
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // This runs without checking progressActive, so callers that cancel, such as
                // cancelProtocolAnimation, must write their own status text afterwards.
                override fun onAnimationCancel(animation: Animator) {
                    tv.text = getString(
                        R.string.diagnostics_checking_progress_with_phase,
                        phaseLabel,
                        target
                    )
                    pendingProgressValues[protocol] = target
                    progressAnimators[protocol.ordinal] = null
                }

                // On Android, cancel() also delivers onAnimationEnd after onAnimationCancel, and
                // this guard skips that second write once the protocol is inactive.
                override fun onAnimationEnd(animation: Animator) {
                    if (!progressActive[protocol.ordinal]) return
                    tv.text = getString(
                        R.string.diagnostics_checking_progress_with_phase,
                        phaseLabel,
                        target
                    )
                    pendingProgressValues[protocol] = target
                    progressAnimators[protocol.ordinal] = null
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }

        // The animator is stored before it starts, so a progress call arriving mid-animation finds
        // it and can read its value.
        progressAnimators[protocol.ordinal] = anim
        // Jumps of 6 points or more walk up to three View parents. If the last one reached is a
        // NestedScrollView, it scrolls so the status sits 100 px below the scroll view's top.
        // tv.top is measured in the status view's own parent.
        if (abs(target - current) >= 6) {
            tv.post {
                var p: View? = tv
                repeat(3) {
                    p = p?.parent as? View ?: return@repeat
                }
                (p as? NestedScrollView)?.smoothScrollTo(0, tv.top - 100)
            }
        }
        anim.start()

    }

    /**
     * NOT_CHECKED shows the placeholder. CHECKING starts a fresh progress line. OK shows stars, or
     * a plain OK text when no detailed result is given. FAILED needs both a detailed result and a
     * rating to show a scored failure, and otherwise drops the cache entry.
     */
    override fun updateProtocolStatus(
        protocol: Protocol,
        status: ProtocolCheckStatus,
        error: String?,
        resultDetailed: DetailedStatus?,
        rating: Float?
    ) {
        val tv = when (protocol) {
            Protocol.OPENVPN -> tvStatusOpenVpn
            Protocol.SS -> tvStatusSs
            Protocol.WG -> tvStatusWg
        }
        val date = when (protocol) {
            Protocol.OPENVPN -> tvDateOpenVpn
            Protocol.SS -> tvDateSs
            Protocol.WG -> tvDateWg
        }
        val detailsBtn = when (protocol) {
            Protocol.OPENVPN -> btnDetailsOpenVpn
            Protocol.SS -> btnDetailsSs
            Protocol.WG -> btnDetailsWg
        }

        when (status) {
            ProtocolCheckStatus.NOT_CHECKED -> {
                showUncheckedRating(protocol)
            }

            ProtocolCheckStatus.CHECKING -> {
                cancelProtocolAnimation(protocol)
                hideRating(protocol)
                // This is set after cancelProtocolAnimation, which clears the flag, so progress
                // calls for this run are accepted from 0.
                progressActive[protocol.ordinal] = true
                pendingProgressValues[protocol] = 0
                btnCheckAllProtocols.isEnabled = false
                btnCheckAllProtocols.alpha = 0.5f

                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                tv.text = getString(
                    R.string.diagnostics_checking_progress_with_phase,
                    getPhaseLabel(DiagnosticsProgressPhase.LOAD_CONFIG),
                    0
                )
                tv.setTextColor(requireContext().getColor(R.color.secondaryTextColor))
                tv.alpha = 1f

                detailsBtn.visibility = View.VISIBLE
                date.visibility = View.GONE

                // Closes the details panel, because its text belongs to the previous result.
                resetProtocolFlags(protocol)
            }

            ProtocolCheckStatus.OK -> {
                cancelProtocolAnimation(protocol)

                if (resultDetailed != null) {
                    when (protocol) {
                        Protocol.OPENVPN -> openVpnDetailedStatus = resultDetailed
                        Protocol.SS -> ssDetailedStatus = resultDetailed
                        Protocol.WG -> wgDetailedStatus = resultDetailed
                    }

                    // A missing rating is computed from the detailed result alone, with an empty
                    // map as the third argument.
                    val r = rating ?: ProtocolRatingCalculator.calculateRating(protocol, resultDetailed, mapOf<Protocol, Float>())
                    showRating(protocol, r)

                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

                    // The score is cached as "just now". restoreCachedStatus later reads it back
                    // and turns the timestamp into an age.
                    diagnosticsCache.saveResult(protocol, status, r, resultDetailed)

                    date.text = getString(R.string.diagnostics_just_now)
                    date.visibility = View.VISIBLE

                    detailsBtn.visibility = View.VISIBLE
                    showRatingOrReset(protocol)
                } else {
                    hideRating(protocol)
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    tv.text = "🟢 OK"
                    tv.setTextColor(requireContext().getColor(R.color.colorGreen))
                    tv.alpha = 1f
                    detailsBtn.visibility = View.VISIBLE
                    date.visibility = View.GONE

                    resetProtocolFlags(protocol)
                }
            }

            // A scored failure is cached too, but restoreCachedStatus deletes any entry whose
            // stored status does not read "OK", so the failure shows only until the next restore.
            ProtocolCheckStatus.FAILED -> {
                cancelProtocolAnimation(protocol)
                progressActive[protocol.ordinal] = false
                val r = rating
                if (resultDetailed != null && r != null) {
                    when (protocol) {
                        Protocol.OPENVPN -> openVpnDetailedStatus = resultDetailed
                        Protocol.SS -> ssDetailedStatus = resultDetailed
                        Protocol.WG -> wgDetailedStatus = resultDetailed
                    }
                    showRating(protocol, r)

                    diagnosticsCache.saveResult(protocol, ProtocolCheckStatus.FAILED, r, resultDetailed)

                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    // A null or blank error falls back to the generic connection-failure string.
                    tv.text = error?.takeIf { it.isNotBlank() }
                        ?: getString(R.string.error_fail_connect_to_server)
                    tv.setTextColor(requireContext().getColor(R.color.colorRed))
                    tv.alpha = 1f
                    // showRating hid the status line; the failure shows under the rating.
                    tv.visibility = View.VISIBLE
                    date.text = getString(R.string.diagnostics_just_now)
                    date.visibility = View.VISIBLE
                    detailsBtn.visibility = View.VISIBLE
                    showRatingOrReset(protocol)
                } else {
                    // The entry is removed directly through the cache's preferences, so a stale
                    // rating is not restored later.
                    diagnosticsCache.preferences.edit().remove(DiagnosticsCache.getKey(protocol)).apply()
                    showUncheckedRating(protocol)
                }
            }
        }
    }

    /**
     * Resets a protocol to its placeholder: stars hidden, dimmed text with an empty-star icon,
     * date hidden, detailed result cleared and details panel closed. The cache is not touched
     * here.
     */
    private fun showUncheckedRating(protocol: Protocol) {
        cancelProtocolAnimation(protocol)

        hideRating(protocol)

        val tv = when (protocol) {
            Protocol.OPENVPN -> tvStatusOpenVpn
            Protocol.SS -> tvStatusSs
            Protocol.WG -> tvStatusWg
        }
        val date = when (protocol) {
            Protocol.OPENVPN -> tvDateOpenVpn
            Protocol.SS -> tvDateSs
            Protocol.WG -> tvDateWg
        }
        val detailsBtn = when (protocol) {
            Protocol.OPENVPN -> btnDetailsOpenVpn
            Protocol.SS -> btnDetailsSs
            Protocol.WG -> btnDetailsWg
        }

        tv.text = getString(R.string.diagnostics_rating_after_check)
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_diag_star_empty, 0, 0, 0)
        // Padding is given in pixels, not dp.
        tv.compoundDrawablePadding = 6
        tv.setTextColor(requireContext().getColor(R.color.secondaryTextColor))
        tv.alpha = .5f
        detailsBtn.visibility = View.VISIBLE
        date.visibility = View.GONE

        when (protocol) {
            Protocol.OPENVPN -> openVpnDetailedStatus = null
            Protocol.SS -> ssDetailedStatus = null
            Protocol.WG -> wgDetailedStatus = null
        }
        resetProtocolFlags(protocol)
    }

    /**
     * Shows the stars and hides the text status line. The FAILED branch turns that line visible
     * again afterwards.
     */
    private fun showRating(protocol: Protocol, score: Float) {
        val tv = when (protocol) {
            Protocol.OPENVPN -> tvStatusOpenVpn
            Protocol.SS -> tvStatusSs
            Protocol.WG -> tvStatusWg
        }
        val ratingLayout = when (protocol) {
            Protocol.OPENVPN -> layoutRatingOpenVpn
            Protocol.SS -> layoutRatingSs
            Protocol.WG -> layoutRatingWg
        }
        val starsContainer = when (protocol) {
            Protocol.OPENVPN -> starsOpenVpn
            Protocol.SS -> starsSs
            Protocol.WG -> starsWg
        }
        val scoreTV = when (protocol) {
            Protocol.OPENVPN -> tvScoreOpenVpn
            Protocol.SS -> tvScoreSs
            Protocol.WG -> tvScoreWg
        }

        // Whatever roundRating returns is truncated and then clamped, so a rounded 0.0 still shows
        // one filled star and 7.0 shows five.
        val rounded = ProtocolRatingCalculator.roundRating(score).toInt().coerceIn(1, 5)

        for (i in 0 until starsContainer.childCount) {
            // Every child of the stars container is cast to ImageView, so the layout must hold
            // only ImageViews there. The first `rounded` children are filled.
            val starView = starsContainer.getChildAt(i) as ImageView
            starView.setImageResource(
                if (i < rounded) R.drawable.ic_diag_star_filled
                else R.drawable.ic_diag_star_empty
            )
        }

        // Example: a clamped value of 4 shows "(4)".
        scoreTV.text = "($rounded)"

        ratingLayout.visibility = View.VISIBLE
        tv.visibility = View.GONE
    }

    /**
     * The inverse of showRating: the stars layout is hidden and the text status line is shown.
     */
    private fun hideRating(protocol: Protocol) {
        val tv = when (protocol) {
            Protocol.OPENVPN -> tvStatusOpenVpn
            Protocol.SS -> tvStatusSs
            Protocol.WG -> tvStatusWg
        }
        val ratingLayout = when (protocol) {
            Protocol.OPENVPN -> layoutRatingOpenVpn
            Protocol.SS -> layoutRatingSs
            Protocol.WG -> layoutRatingWg
        }

        ratingLayout.visibility = View.GONE
        tv.visibility = View.VISIBLE
    }

    /**
     * Protocols without a detailed result are skipped, so a rating can only replace one that has
     * already been scored. Any Number is converted to Float.
     */
    override fun updateRatings(ratings: Map<Protocol, Number>) {
        for ((protocol, scoreRaw) in ratings) {
            val score = scoreRaw.toFloat()

            val detailed = when (protocol) {
                Protocol.OPENVPN -> openVpnDetailedStatus
                Protocol.SS -> ssDetailedStatus
                Protocol.WG -> wgDetailedStatus
            } ?: continue

            // The cached status is derived again from the detailed connection field, because no
            // status is passed in.
            val status = if (detailed.connection == "OK") {
                ProtocolCheckStatus.OK
            } else {
                ProtocolCheckStatus.FAILED
            }
            diagnosticsCache.saveResult(protocol, status, score, detailed)

            showRating(protocol, score)
            showRatingOrReset(protocol)
        }
    }

    /**
     * Acts only on a panel the user has opened: it is redrawn with the current result, or closed
     * if that result is gone.
     */
    private fun showRatingOrReset(protocol: Protocol) {
        val isVisible = when (protocol) {
            Protocol.OPENVPN -> openVpnDetailsVisible
            Protocol.SS -> ssDetailsVisible
            Protocol.WG -> wgDetailsVisible
        }
        if (!isVisible) return

        val detailed = when (protocol) {
            Protocol.OPENVPN -> openVpnDetailedStatus
            Protocol.SS -> ssDetailedStatus
            Protocol.WG -> wgDetailedStatus
        }
        if (detailed != null) showDetails(protocol, detailed) else resetProtocolFlags(protocol)
    }

    /**
     * A new check disables the button and hides the previous result until showUrlCheckResult shows
     * the new one.
     */
    override fun showUrlChecking() {
        progressWebsiteCheck.visibility = View.VISIBLE
        btnCheckWebsite.isEnabled = false
        tvWebsiteCheckResult.visibility = View.GONE
    }

    override fun showUrlCheckResult(url: String, result: Boolean) {
        tvWebsiteCheckResult.visibility = View.VISIBLE
        tvWebsiteCheckResult.text = if (result) "🟢 ${getString(R.string.diagnostics_status_available)}\n$url"
        else "🔴 ${getString(R.string.diagnostics_status_unavailable)}\n$url"
        tvWebsiteCheckResult.setTextColor(
            requireContext()
                .getColor(if (result) R.color.colorGreen else R.color.colorRed)
        )
    }

    /**
     * This leaves the result text as it is, so a result shown before or after this call stays
     * visible.
     */
    override fun hideUrlChecking() {
        progressWebsiteCheck.visibility = View.GONE
        btnCheckWebsite.isEnabled = true
    }

    override fun hideRecommendation() {
        layoutRecommendation.visibility = View.GONE
    }

    /**
     * Starting a run resets all three protocols to placeholders, which clears their detailed
     * results, and collapses every details section. Ending a run only completes a pending stop.
     */
    override fun showChecking(isChecking: Boolean) {
        if (isChecking) {

            btnCheckAllProtocols.isEnabled = false
            btnCheckAllProtocols.alpha = 0.5f

            // Going through NOT_CHECKED clears the display state but leaves the cache entries in
            // place.
            updateProtocolStatus(Protocol.OPENVPN, ProtocolCheckStatus.NOT_CHECKED, null, null, null)
            updateProtocolStatus(Protocol.SS, ProtocolCheckStatus.NOT_CHECKED, null, null, null)
            updateProtocolStatus(Protocol.WG, ProtocolCheckStatus.NOT_CHECKED, null, null, null)

            openVpnDetailsVisible = false
            ssDetailsVisible = false
            wgDetailsVisible = false
            layoutDetailsOpenVpn.visibility = View.GONE
            layoutDetailsSs.visibility = View.GONE
            layoutDetailsWg.visibility = View.GONE

            sectionDetailsExpanded = false
            tvSectionDetails.visibility = View.GONE
            btnSectionDetails.text = getString(R.string.diagnostics_details_button)

            autoModeDetailsExpanded = false
            tvAutoModeDetails.visibility = View.GONE
            btnAutoModeDetails.text = getString(R.string.diagnostics_details_button)

            speedTestDetailsExpanded = false
            tvSpeedTestDetails.visibility = View.GONE
            btnSpeedTestDetails.text = getString(R.string.diagnostics_details_button)

            servicesDetailsExpanded = false
            tvServicesDetails.visibility = View.GONE
            btnServicesDetails.text = getString(R.string.diagnostics_details_button)

            isWebsiteDetailsExpanded = false
            tvWebsiteCheckDetails.visibility = View.GONE
            btnWebsiteCheckDetails.text = getString(R.string.diagnostics_details_button)
            webrtcDetailsExpanded = false
            tvWebrtcDetails.visibility = View.GONE
            btnWebrtcDetails.text = getString(R.string.diagnostics_details_button)
        } else {
            finishStop()
        }
    }

    /**
     * Protocols with a cache entry are restored, and the rest get the placeholder.
     * restoreCachedStatus reads the cache again for each protocol.
     */
    override fun restoreCachedResults() {
        Protocol.values().forEach { protocol ->
            val cachedData = diagnosticsCache.getCachedResult(protocol)
            if (cachedData != null) {
                restoreCachedStatus(protocol)
            } else {
                updateProtocolStatus(
                    protocol,
                    ProtocolCheckStatus.NOT_CHECKED,
                    error = null,
                    resultDetailed = null,
                    rating = null
                )
            }
        }
    }

    override fun resetProgress() {
        clearAnimations()
    }

    /**
     * Each animator is cancelled before its slot is nulled, then every gate is closed, so queued
     * progress calls are ignored until the next CHECKING status.
     */
    private fun clearAnimations() {
        progressAnimators.forEachIndexed { index, animator ->
            animator?.cancel()
            progressAnimators[index] = null
        }
        pendingProgressValues.clear()
        progressActive.fill(false)
    }

    /**
     * The order matters: cancelling writes the target into pendingProgressValues through the
     * cancel listener, and the removal that follows discards it.
     */
    private fun cancelProtocolAnimation(protocol: Protocol) {
        progressAnimators[protocol.ordinal]?.cancel()
        progressAnimators[protocol.ordinal] = null
        pendingProgressValues.remove(protocol)
        progressActive[protocol.ordinal] = false
    }

    private fun resetProtocolFlags(protocol: Protocol) {
        when (protocol) {
            Protocol.OPENVPN -> openVpnDetailsVisible = false
            Protocol.SS -> ssDetailsVisible = false
            Protocol.WG -> wgDetailsVisible = false
        }
        hideDetails(protocol)
    }

    /**
     * It acts once per armed stop request. Navigation happens immediately when the host is a
     * NavigationActivity, and otherwise it waits for onResume. It is called from
     * setCheckingEnabled(false), showChecking(false), onPause and the navigation listener.
     */
    private fun finishStop() {
        if (!stopRequested || stopHandled) return
        stopRequested = false
        stopHandled = true
        if (!navigateOnStop) return
        navigateOnStop = false
        val navActivity = getNavigationActivity()
        if (navActivity != null) {
            navActivity.navigateToConnection()
            pendingNavigationOnResume = false
        } else {
            pendingNavigationOnResume = true
        }
    }

    private fun getNavigationActivity(): NavigationActivity? {
        return activity as? NavigationActivity
    }

    /**
     * Only entries whose status reads "OK" are shown, and any other entry is deleted and replaced
     * by the placeholder.
     */
    private fun restoreCachedStatus(protocol: Protocol) {
        val cachedData = diagnosticsCache.getCachedResult(protocol) ?: return
        val detailed = cachedData.detailedStatus

        if (cachedData.status == "OK") {
            when (protocol) {
                Protocol.OPENVPN -> openVpnDetailedStatus = detailed
                Protocol.SS -> ssDetailedStatus = detailed
                Protocol.WG -> wgDetailedStatus = detailed
            }

            val date = when (protocol) {
                Protocol.OPENVPN -> tvDateOpenVpn
                Protocol.SS -> tvDateSs
                Protocol.WG -> tvDateWg
            }
            val detailsBtn = when (protocol) {
                Protocol.OPENVPN -> btnDetailsOpenVpn
                Protocol.SS -> btnDetailsSs
                Protocol.WG -> btnDetailsWg
            }

            showRating(protocol, cachedData.rating)

            // Whole units are counted by integer division. Example: 9,000,000 ms gives 9000 s, 150
            // min, 2 h and 0 days, so the hours string shows 2. Under a minute, including a
            // timestamp in the future, the text reads "just now".
            val timeAgo = System.currentTimeMillis() - cachedData.timestamp
            val seconds = timeAgo / 1000
            val minutes = seconds / 60
            val hours = minutes / 60
            val days = hours / 24
            val timeText = when {
                days > 0 -> requireContext().getString(R.string.diagnostics_time_ago_days, days)
                hours > 0 -> requireContext().getString(R.string.diagnostics_time_ago_hours, hours)
                minutes > 0 -> requireContext().getString(R.string.diagnostics_time_ago_minutes, minutes)
                else -> requireContext().getString(R.string.diagnostics_time_ago_just_now)
            }
            date.text = timeText
            date.visibility = View.VISIBLE

            detailsBtn.visibility = View.VISIBLE

            showRatingOrReset(protocol)
        } else {
            diagnosticsCache.preferences.edit().remove(DiagnosticsCache.getKey(protocol)).apply()
            showUncheckedRating(protocol)
        }
    }

    /**
     * The flag flips even when no detailed result exists, and then the panel stays hidden. A flag
     * left true lets showRatingOrReset open the panel once a result arrives, unless a CHECKING
     * status has reset it first.
     */
    private fun toggleDetails(protocol: Protocol) {
        when (protocol) {
            Protocol.OPENVPN -> {
                openVpnDetailsVisible = !openVpnDetailsVisible
                if (openVpnDetailsVisible && openVpnDetailedStatus != null) {
                    showDetails(protocol, openVpnDetailedStatus!!)
                } else {
                    hideDetails(protocol)
                }
            }
            Protocol.SS -> {
                ssDetailsVisible = !ssDetailsVisible
                if (ssDetailsVisible && ssDetailedStatus != null) {
                    showDetails(protocol, ssDetailedStatus!!)
                } else {
                    hideDetails(protocol)
                }
            }
            Protocol.WG -> {
                wgDetailsVisible = !wgDetailsVisible
                if (wgDetailsVisible && wgDetailedStatus != null) {
                    showDetails(protocol, wgDetailedStatus!!)
                } else {
                    hideDetails(protocol)
                }
            }
        }
    }

    private fun hideDetails(protocol: Protocol) {
        when (protocol) {
            Protocol.OPENVPN -> layoutDetailsOpenVpn.visibility = View.GONE
            Protocol.SS -> layoutDetailsSs.visibility = View.GONE
            Protocol.WG -> layoutDetailsWg.visibility = View.GONE
        }
    }

    /**
     * Each metric is turned into star text using fixed thresholds. A recorded download or upload
     * error takes precedence over the speed, and a null value reads "Not checked".
     */
    private fun showDetails(protocol: Protocol, status: DetailedStatus) {
        val detailsContainer = when (protocol) {
            Protocol.OPENVPN -> layoutDetailsOpenVpn
            Protocol.SS -> layoutDetailsSs
            Protocol.WG -> layoutDetailsWg
        }
        val detailsText = when (protocol) {
            Protocol.OPENVPN -> tvDetailsOpenVpn
            Protocol.SS -> tvDetailsSs
            Protocol.WG -> tvDetailsWg
        }

        val details = buildString {
            appendLine("📡 Connection: ${status.connection}")
            appendLine("🌐 IP: ${status.ip}")

            val ping = status.ping
            // Example: a ping of 120 falls in 80..150 and gives three stars, and anything over 150
            // gives one. Stability uses 20 and 55 as its bounds in the same way.
            appendLine("⚡ Ping: " + when {
                ping == null -> "Not checked"
                ping < 80 -> getStarsText(5)
                ping in 80..150 -> getStarsText(3)
                else -> getStarsText(1)
            })

            val jitter = status.stability
            appendLine("📊 Stability: " + when {
                jitter == null -> "Not checked"
                jitter < 20 -> getStarsText(5)
                jitter in 20..55 -> getStarsText(3)
                else -> getStarsText(1)
            })

            val dlErr = status.downloadError
            val download = status.downloadSpeed
            // Example: a download of 7.5 gives three stars, at least 10.0 gives five, and below
            // 5.0 gives one. Upload uses 5.0 and 2.0 as its bounds.
            appendLine(when {
                dlErr != null -> "⬇️ Download: Failed ($dlErr)"
                download != null -> "⬇️ Download: " + when {
                    download >= 10.0 -> getStarsText(5)
                    download >= 5.0 -> getStarsText(3)
                    else -> getStarsText(1)
                }
                else -> "⬇️ Download: Not checked"
            })

            val ulErr = status.uploadError
            val upload = status.uploadSpeed
            append(when {
                ulErr != null -> "⬆️ Upload: Failed ($ulErr)"
                upload != null -> "⬆️ Upload: " + when {
                    upload >= 5.0 -> getStarsText(5)
                    upload >= 2.0 -> getStarsText(3)
                    else -> getStarsText(1)
                }
                else -> "⬆️ Upload: Not checked"
            })
        }.trimEnd('\n')

        detailsText.text = details
        detailsContainer.visibility = View.VISIBLE
    }


    /**
     * This shows the label whatever the switch state is, and hides it for null or empty input.
     */
    override fun setSelectedProtocol(protocol: String?) {
        if (protocol.isNullOrEmpty()) {
            tvSelectedProtocol.visibility = View.GONE
            return
        }
        tvSelectedProtocol.text = getString(R.string.diagnostics_selected_protocol, protocol)
        tvSelectedProtocol.visibility = View.VISIBLE
    }

    /**
     * The button is restored and the three counts are shown. The expand button appears only if
     * some result has blockingLevel 2 or higher, and the list restarts in mode 1.
     */
    private fun updateServicesSummary(accessible: Int, barrier: Int, blocked: Int) {
        btnCheckServices.isEnabled = true
        btnCheckServices.text = getString(R.string.diagnostics_check_services)
        tvServicesSummary.text = getString(
            R.string.diagnostics_services_summary, accessible, barrier, blocked
        )
        tvServicesSummary.visibility = View.VISIBLE

        val hasMore = serviceResults.values.any { it.service.blockingLevel >= 2 }
        btnShowAllServices.visibility = if (hasMore) View.VISIBLE else View.GONE

        servicesFilterMode = 1
        updateServicesDisplay()
    }

    /**
     * All rows are rebuilt from scratch on every call. Each row shows the service name and the
     * first line of its status, plus an indented second line if the status string has one. Any
     * further lines are dropped.
     */
    private fun updateServicesDisplay() {
        layoutServicesList.removeAllViews()

        val filtered = when (servicesFilterMode) {
            1 -> serviceResults.values.filter { it.service.blockingLevel == 1 }
            2 -> serviceResults.values.filter { it.service.blockingLevel <= 2 }
            3 -> serviceResults.values.filter { it.service.blockingLevel <= 3 }
            else -> serviceResults.values.sortedBy { it.service.blockingLevel }
        }

        filtered.forEach { result ->

            val container = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(0, 12, 0, 12)
            }

            val headerRow = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }

            val tvServiceName = TextView(requireContext()).apply {
                text = "${result.service.icon} ${result.service.name}"
                textSize = 14f
                setTextColor(this.context.getColor(R.color.primaryTextColor))
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                )
            }
            headerRow.addView(tvServiceName)

            // Inaccessible results are checked in the order DNS, TIMEOUT, REFUSED, code 451, SSL,
            // any other code, then a generic line. Example: an SSL error carrying code 451 gets
            // the 451 string.
            val statusText = with(result) {
                when {
                    accessible && code == 200 -> getString(R.string.diagnostics_status_available_code_200, getString(R.string.diagnostics_status_available))
                    accessible && code == 400 -> getString(R.string.diagnostics_status_available_code_400, getString(R.string.diagnostics_status_available))
                    accessible && code == 403 -> getString(R.string.diagnostics_status_available_code_403, getString(R.string.diagnostics_status_available))
                    accessible && code != null -> getString(R.string.diagnostics_status_available_with_code, getString(R.string.diagnostics_status_available), code)
                    accessible -> getString(R.string.diagnostics_status_available_only, getString(R.string.diagnostics_status_available))
                    errorType == "DNS" -> getString(R.string.diagnostics_status_dns_blocking)
                    errorType == "TIMEOUT" -> getString(R.string.diagnostics_status_ip_blocking)
                    errorType == "REFUSED" -> getString(R.string.diagnostics_status_connection_refused)
                    code == 451 -> getString(R.string.diagnostics_status_legal_blocking_451)
                    errorType == "SSL" -> getString(R.string.diagnostics_status_ssl_error)
                    code != null -> getString(R.string.diagnostics_status_unavailable_with_code, getString(R.string.diagnostics_status_unavailable), code)
                    else -> getString(R.string.diagnostics_status_unavailable_only, getString(R.string.diagnostics_status_unavailable))
                }
            }

            val lines = statusText.split("\n")

            val tvMainStatus = TextView(requireContext()).apply {
                text = lines[0]
                textSize = 14f
                setTextColor(this.context.getColor(R.color.primaryTextColor))
                gravity = Gravity.END
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            headerRow.addView(tvMainStatus)

            container.addView(headerRow)

            if (lines.size > 1) {
                val tvDetails = TextView(requireContext()).apply {
                    text = "       ${lines[1]}"
                    textSize = 12f
                    setTextColor(this.context.getColor(R.color.secondaryTextColor))
                    setPadding(0, 4, 0, 0)
                }
                container.addView(tvDetails)
            }

            layoutServicesList.addView(container)
        }

        // The label is refreshed only while the button is shown. It stays hidden when no result
        // has a level above 1.
        if (btnShowAllServices.visibility == View.VISIBLE) {
            val hasMore = when (servicesFilterMode) {
                1 -> serviceResults.values.any { it.service.blockingLevel >= 2 }
                2 -> serviceResults.values.any { it.service.blockingLevel >= 3 }
                3 -> serviceResults.values.any { it.service.blockingLevel >= 4 }
                else -> false
            }
            btnShowAllServices.text = if (hasMore)
                getString(R.string.diagnostics_show_all)
            else
                getString(R.string.diagnostics_show_less)
        }
    }

    // Calls the first presenter method that has one of the given names and a matching parameter count
    private fun invokePresenterMethod(methodNames: Array<String>, args: Array<Any?>): Boolean {
        // The lookup searches public methods, including inherited ones, by name and parameter
        // count only. Argument types are not compared. Any throwable gives false, including one
        // thrown by the target method after it has partly run.
        return try {
            presenter
            methodNames.joinToString()
            for (name in methodNames) {
                // The names are tried in array order, and the first match wins.
                val method = presenter.javaClass.methods.firstOrNull {
                    it.name == name && it.parameterTypes.size == args.size
                }
                if (method != null) {
                    method.isAccessible = true
                    method.invoke(presenter, *args)
                    return true
                }
            }
            false
        } catch (e: Throwable) {
            e.message
            false
        }
    }


    /**
     * This is true only after a successful preload and a successful call to one of the two named
     * methods. False makes the click handler fall back to onCheckProtocolClicked.
     */
    private fun invokePreloadedCheck(protocol: Protocol): Boolean =
        preloadSucceeded && invokePresenterMethod(
            arrayOf(
                "onCheckProtocolClickedWithPreloadedConfig",
                "onCheckProtocolClickedUsingPreloadedConfig"
            ),
            arrayOf<Any?>(protocol)
        )

    /**
     * The leak check button is enabled only while App.isRunning is true. In every other case, the
     * hint telling the user a VPN is required is shown instead.
     */
    private fun updateWebrtcControls() {
        val canRun = App.isRunning
        btnCheckWebrtcLeak.isEnabled = canRun
        btnCheckWebrtcLeak.alpha = if (canRun) 1f else 0.5f
        tvWebrtcVpnRequiredHint.visibility = if (canRun) View.GONE else View.VISIBLE
    }

    /**
     * Pending work is dropped and animators are cancelled while the views still exist. The
     * presenter is then detached before the base class tears down.
     */
    override fun onDestroyView() {
        pendingVpnAction = null
        clearAnimations()
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * A stop that is still armed is completed on pause, navigating now or deferring to onResume.
     */
    override fun onPause() {
        super.onPause()

        presenter.onPause()
        finishStop()
    }

    /**
     * The VPN state may have changed while paused, so the WebRTC controls are refreshed.
     * Navigation deferred by finishStop happens here if a NavigationActivity is now the host.
     */
    override fun onResume() {
        super.onResume()

        updateWebrtcControls()

        if (pendingNavigationOnResume) {
            getNavigationActivity()?.also {
                it.navigateToConnection()
                pendingNavigationOnResume = false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter.attachView(this)
        // A true value arms the stop flags only when the host is a NavigationActivity, so
        // navigation then waits for finishStop. False completes any stop that is already armed.
        presenter.setNavigationListener { shouldNavigate ->
            if (shouldNavigate) {
                getNavigationActivity()?.let {
                    stopHandled = false
                    stopRequested = true
                    navigateOnStop = true
                }
            } else {
                finishStop()
            }
        }

        // The preload is attempted only while the activity reports the VPN service running. If it
        // is not running, preloadAttempted stays false and a later view creation tries again.
        if (!preloadAttempted) {
            val navActivity = getNavigationActivity()
            if (navActivity?.isVPNServiceRunning() == true) {
                preloadAttempted = true

                preloadSucceeded =
                    invokePresenterMethod(
                        arrayOf(
                            "preloadDiagnosticsConfigsForEmergency",
                            "preloadEmergencyDiagnosticsConfigs",
                            "preloadAllProtocolsConfigsForDiagnostics"
                        ),
                        emptyArray()
                    )
            }
        }

        // The presenter starts from the same stored value that seeded the switch in onCreateView.
        presenter.initAutoMode(
            storedAutoMode()
        )

        // The cache is read for each protocol separately, and entries not marked "OK" are deleted
        // as they are restored.
        restoreCachedStatus(Protocol.OPENVPN)
        restoreCachedStatus(Protocol.SS)
        restoreCachedStatus(Protocol.WG)

        val services = listOf(
            "Google", "YouTube", "Facebook", "Twitter",
            "Instagram", "Netflix", "Amazon", "Spotify"
        )

        services.size
    }
}
