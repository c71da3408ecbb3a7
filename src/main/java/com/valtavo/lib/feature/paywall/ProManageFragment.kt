/*
 * Shows a subscription-management screen for a user who already subscribes, and rebuilds a fixed
 * layout from the stored SubscriptionStatus and PaywallPrices whenever either one changes.
 * onViewCreated either fills both from a "preview" argument, or creates a PaywallBillingHelper for
 * prices and plan switches and registers a StatusListener on the shared BillingClientHelper. Each
 * callback stores its value and calls renderManage. renderManage derives the plan from the status
 * SKU, fills the status card, rows, banners, renew cards and main button, then mirrors the card
 * into a side panel when the layout has one. Plan taps go through switchPlan, and onDestroyView
 * unregisters the listener and ends the billing connection.
 */
package com.valtavo.lib.feature.paywall

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.services.BillingClientHelper
import com.valtavo.lib.App
import com.valtavo.lib.data.repo.Repository
import com.valtavo.lib.feature.base.BaseFragment
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import vpn.turkey.R

/**
 * Subscription management screen for users who already have a subscription, driven by the
 * subscription state reported by [BillingClientHelper]:
 *
 *  - [SubscriptionKind.ACTIVE]           -> status card, yearly upsell or savings banner
 *  - [SubscriptionKind.CANCELLED_ACTIVE] -> ends at period end, plan picker
 *  - [SubscriptionKind.PENDING]          -> pending payment
 *  - [SubscriptionKind.ON_HOLD]          -> payment on hold
 *  - [SubscriptionKind.UNKNOWN]          -> updating stub
 *
 * Cancelling opens the Google Play subscription settings from the bottom button.
 */
class ProManageFragment : BaseFragment() {

    /**
     * Injected when the fragment attaches; onViewCreated passes it into PaywallBillingHelper.
     */
    @Inject
    lateinit var repository: Repository
    /**
     * Assigned in onViewCreated. selectedPlan reads it, but renderManage returns before touching
     * selectedPlan while status is null, so a render before onViewCreated never reads it.
     */
    private lateinit var catalog: PaywallCatalog

    /**
     * Stays null in preview mode and after onDestroyView, so every use goes through a safe call.
     */
    private var billingHelper: PaywallBillingHelper? = null
    /**
     * Keeps the exact listener instance so onDestroyView can remove it from the shared
     * BillingClientHelper list.
     */
    private var listener: BillingClientHelper.StatusListener? = null

    /**
     * Latest subscription state; null until the status listener fires or the preview branch sets
     * it, and renderManage shows the updating stub while it is null.
     */
    private var status: SubscriptionStatus? = null
    /**
     * Null until onPricesLoaded arrives; renderManage then falls back to
     * PaywallPrices.preview().
     */
    private var prices: PaywallPrices? = null

    /**
     * Both flags are cleared on every inflate, so the initial focus request and scroll-to-top
     * happen once per inflated layout rather than on every re-render.
     */
    private var tvFocusRequested = false
    private var scrollRequested = false

    /**
     * Recomputed on each read from the status SKU, testing branches top to bottom: a SKU equal to
     * catalog.yearId gives YEAR, halfYearId gives HALF_YEAR, and the trial id, month id, a null
     * status or any other SKU all give MONTH.
     */
    private val selectedPlan: PaywallPlan
        get() = when (status?.sku) {
            catalog.yearId -> PaywallPlan.YEAR
            catalog.halfYearId -> PaywallPlan.HALF_YEAR
            catalog.trialId,
            catalog.monthId -> PaywallPlan.MONTH
            else -> PaywallPlan.MONTH
        }

    /* ------------------------------------------------------------------ view */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        // A bare FrameLayout is the fragment's view so onConfigurationChanged can swap the
        // inflated layout inside it without replacing the fragment's root view.
        return FrameLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
            inflateManageLayout(this)
        }
    }

    private fun inflateManageLayout(root: ViewGroup) {
        // Drops the previous layout when re-inflating after a configuration change; the flags
        // below are reset with it so the new views get their scroll and focus again.
        root.removeAllViews()
        tvFocusRequested = false
        scrollRequested = false
        // Inflated with attachToRoot false and then added by hand, so it gets layout params
        // generated from the FrameLayout.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_pro_manage, root, false)
        root.addView(view)

        view.findViewById<View>(R.id.manage_close).setOnClickListener { safeNavigate(R.id.dest_home) }
        view.findViewById<View>(R.id.manage_open_play).setOnClickListener { openSubscriptionSettings() }
        // Only some layout variants have a side close button; when it exists, the top close button
        // is hidden so just one close control shows.
        view.findViewById<View>(R.id.manage_side_close)?.apply {
            setOnClickListener { safeNavigate(R.id.dest_home) }
            view.findViewById<View>(R.id.manage_close).visibility = View.GONE
        }
        // Clicks on a disabled switch are ignored until resetManageSwitch enables it again. The
        // plan switched to is MONTH from a yearly plan, or YEAR from any other, so the two plans
        // never match and switchPlan takes its billing path rather than opening settings.
        view.findViewById<View>(R.id.manage_switch).setOnClickListener {
            if (!it.isEnabled) {
                return@setOnClickListener
            }
            val current = selectedPlan
            switchPlan(if (current == PaywallPlan.YEAR) PaywallPlan.MONTH else PaywallPlan.YEAR, current)
        }

        val column = view.findViewById<View>(R.id.manage_column)
        val side = view.findViewById<View>(R.id.manage_side)
        val sideClose = view.findViewById<View>(R.id.manage_side_close)
        // Side panel and its close button follow the top padding of the screen.
        fun layoutSideLayout(target: View) {
            if (App.isTv() || side == null || sideClose == null) {
                return
            }
            val params = side.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = target.paddingTop
            side.layoutParams = params
            val closeParams = sideClose.layoutParams as ViewGroup.MarginLayoutParams
            closeParams.topMargin = target.paddingTop
            sideClose.layoutParams = closeParams
        }
        // Chooses padding per layout. TV gets bottom padding of 48dp plus the bar. The side layout
        // gets 56dp left padding, the column starts 80dp past that, and the close button is
        // centred in that 80dp strip. Other layouts take the bar insets top and bottom. Example at
        // density 2: padding 112px, strip 160px, column leftMargin 272px, and a 96px-wide close
        // button gets leftMargin 112 + 32 = 144px. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(view) { target, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            layoutSideLayout(target)
            if (App.isTv()) {
                target.setPadding(0, 0, 0, dpToPx(48) + bars.bottom)
            } else if (side != null && column != null && sideClose != null) {
                target.setPadding(dpToPx(56), 0, 0, bars.bottom)
                val closeWidth = dpToPx(80)
                (column.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = target.paddingLeft + closeWidth
                val closeParams = sideClose.layoutParams as ViewGroup.MarginLayoutParams
                // measuredWidth is 0 before the button's first measure, and then the margin
                // becomes paddingLeft plus the full half strip, 40dp.
                closeParams.leftMargin = target.paddingLeft + (closeWidth - sideClose.measuredWidth) / 2
                sideClose.layoutParams = closeParams
            } else {
                target.setPadding(0, bars.top, 0, bars.bottom)
            }
            insets
        }
        // Re-dispatches insets only when the width changes, so the side-panel margins are
        // recomputed after a resize; height-only changes are ignored.
        view.addOnLayoutChangeListener { target, left, _, right, _, oldLeft, _, oldRight, _ ->
            if (right - left != oldRight - oldLeft) {
                ViewCompat.requestApplyInsets(target)
            }
        }
        // Asks for a first inset dispatch so the padding is applied as soon as the view is
        // attached.
        ViewCompat.requestApplyInsets(view)
    }

    /**
     * The new layout is inflated under the new configuration, then renderManage refills it from
     * the stored status and prices. The billing connection and the status listener are left as
     * they are.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // No view exists before onCreateView or after onDestroyView, and then there is nothing to
        // re-inflate.
        val root = view as? ViewGroup ?: return
        inflateManageLayout(root)
        renderManage()
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        val activity = activity ?: return
        // Built before the preview branch because both the preview states and the billing helper
        // need the catalog's SKUs.
        catalog = PaywallCatalog.fromResources(activity)

        // Preview hook (debug/QA): the "preview" argument selects a fixed subscription state
        // without a billed subscription. Production passes no "preview".
        val preview = arguments?.getString("preview")
        // In preview no billing helper or status listener is created, so onDestroyView finds
        // nothing to remove. Any unrecognised preview string falls through to an active monthly
        // subscription.
        if (preview != null) {
            // 10 * 24 * 3600 * 1000 = 864,000,000 ms, and the leading 10L makes the whole product
            // a Long.
            val renewsAt = System.currentTimeMillis() - 10L * 24 * 3600 * 1000 // started 10 days ago
            val monthSku = catalog.idFor(PaywallPlan.MONTH)
            val yearSku = catalog.idFor(PaywallPlan.YEAR)
            status = when (preview) {
                "S4WAIT" -> SubscriptionStatus(SubscriptionKind.UNKNOWN)
                "S4OLD" -> SubscriptionStatus(SubscriptionKind.ACTIVE, monthSku, null, renewsAt)
                "S4C" -> SubscriptionStatus(SubscriptionKind.CANCELLED_ACTIVE, monthSku, "preview", renewsAt, extraDays = 0)
                "S4Y" -> SubscriptionStatus(SubscriptionKind.ACTIVE, yearSku, "preview", renewsAt, extraDays = 0)
                "HOLD" -> SubscriptionStatus(SubscriptionKind.ON_HOLD, monthSku, "preview", renewsAt, extraDays = 0)
                "S4CY" -> SubscriptionStatus(SubscriptionKind.CANCELLED_ACTIVE, yearSku, "preview", renewsAt, extraDays = 0)
                "PENDING" -> SubscriptionStatus(SubscriptionKind.PENDING, monthSku, "preview", renewsAt, extraDays = 0)
                "S4COLD" -> SubscriptionStatus(SubscriptionKind.CANCELLED_ACTIVE, monthSku, null, renewsAt)
                else -> SubscriptionStatus(SubscriptionKind.ACTIVE, monthSku, "preview", renewsAt, extraDays = 0)
            }
            // Preview uses default prices, so price rows and banners render without a billing
            // query.
            prices = PaywallPrices.preview().copy()
            renderManage()
            // Returning here skips all billing setup for preview.
            return
        }

        // Of the callbacks, only price updates trigger a re-render. A purchase change re-enables
        // the switch only when a subscription is active. Missing Play services re-enable it and
        // show a toast. Pending, cancelled and success are ignored here, because any new state
        // arrives through the status listener below.
        val helper = PaywallBillingHelper(
            activity,
            repository,
            catalog,
            object : PaywallBillingHelper.Listener {
                override fun onPricesLoaded(prices: PaywallPrices) {
                    this@ProManageFragment.prices = prices
                    renderManage()
                }

                override fun onPurchaseFlowEnded(resetCta: Boolean) {
                    if (resetCta) {
                        resetManageSwitch()
                    }
                }

                override fun onBillingUnavailable() {
                    resetManageSwitch()
                    showToast(getString(R.string.paywall_billing_unavailable))
                }

                override fun onPurchasePending() = Unit
                override fun onPurchaseCompleted() = Unit
            },
        ).also { billingHelper = it }
        helper.start()

        // BillingClientHelper is shared per process, so this screen joins its listeners list
        // rather than owning a client.
        val client = BillingClientHelper.getInstance(activity)
        val statusListener = object : BillingClientHelper.StatusListener {
            override fun onStatusChanged(newStatus: SubscriptionStatus) {
                this@ProManageFragment.status = newStatus
                renderManage()
            }
        }
        listener = statusListener
        client.listeners.add(statusListener)
        // A cached status is delivered at once, so the screen renders immediately while
        // refreshStatus fetches a fresh one.
        client.currentStatus?.let { statusListener.onStatusChanged(it) }
        client.refreshStatus()

        // If nothing was cached and no status came back synchronously, this renders the updating
        // stub so the screen is not left blank.
        if (this.status == null) renderManage()
    }

    /* -------------------------------------------------------------- render */

    private fun renderManage() {
        // Callbacks can arrive when the fragment has no view, and then the render is skipped.
        val v = view ?: return
        val s = status
        // The stub reuses the ACTIVE look for the status card and hides the rows container,
        // banners and footer. It returns before prices or selectedPlan are read.
        if (s == null || s.kind == SubscriptionKind.UNKNOWN) {
            bindStatusCard(v, SubscriptionKind.ACTIVE)
            (v.findViewById<View>(R.id.manage_rows).parent as View).visibility = View.GONE
            listOf(R.id.manage_recommend, R.id.manage_savings, R.id.manage_renew, R.id.manage_footer)
                .forEach { v.findViewById<View>(it).visibility = View.GONE }
            if (v.findViewById<View>(R.id.manage_side) != null) {
                bindSideCard(v, SubscriptionKind.ACTIVE)
            }
            ViewCompat.requestApplyInsets(v)
            if (App.isTv()) TvFocus.setupTvFocus(v)
            return
        }

        // Falls back to the defaults until the first onPricesLoaded.
        val p = prices ?: PaywallPrices.preview()
        val monthLine = p.monthPrice
        val yearMonthLine = p.yearMonthlyPrice
        val yearTotal = p.yearPrice
        val savings = p.yearSavings
        val plan = selectedPlan

        // Only these four kinds are rendered. UNKNOWN has already returned above, and any other
        // kind leaves the screen as it is.
        when (s.kind) {
            SubscriptionKind.ACTIVE, SubscriptionKind.CANCELLED_ACTIVE,
            SubscriptionKind.PENDING, SubscriptionKind.ON_HOLD -> Unit
            else -> return
        }

        bindStatusCard(v, s.kind)
        (v.findViewById<View>(R.id.manage_rows).parent as View).visibility = View.VISIBLE
        v.findViewById<View>(R.id.manage_footer).visibility = View.VISIBLE

        // Plan rows (duration / period end / amount)
        val rows = v.findViewById<LinearLayout>(R.id.manage_rows)
        // Rows are rebuilt on every render, so repeated status or price callbacks replace the rows
        // instead of stacking them.
        rows.removeAllViews()
        addRow(
            rows,
            getString(R.string.manage_plan_duration),
            getString(
                when (plan) {
                    PaywallPlan.YEAR -> R.string.paywall_plan_12_months
                    PaywallPlan.HALF_YEAR -> R.string.paywall_plan_6_months
                    PaywallPlan.MONTH -> R.string.paywall_plan_1_month
                },
            ),
            highlight = false,
        )
        val renewsAt = s.startMillis
        // Next period end: start + extra days, then whole plan periods until it lies in the future.
        val accessEnd = if (renewsAt > 0 && s.extraDays != null) {
            val now = System.currentTimeMillis()
            val cal = Calendar.getInstance()
            cal.timeInMillis = renewsAt
            cal.add(Calendar.DAY_OF_YEAR, s.extraDays)
            var guard = 0
            while (cal.timeInMillis <= now && guard++ < 1200) {
                cal.add(Calendar.MONTH, plan.months)
            }
            // Formats the result as a long date in the device's default locale.
            DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault())
                .format(Date(cal.timeInMillis))
        } else {
            null
        }
        when (s.kind) {
            SubscriptionKind.ACTIVE -> {
                // An ACTIVE plan shows the next billing date only when it could be computed; the
                // amount row always appears.
                val nextBilling = accessEnd
                if (nextBilling != null) addRow(rows, getString(R.string.manage_next_billing), nextBilling, highlight = false)
                addRow(rows, getString(R.string.manage_amount), priceForPlan(plan, p), highlight = false)
            }
            SubscriptionKind.CANCELLED_ACTIVE -> {
                addRow(rows, getString(R.string.manage_auto_renewal), getString(R.string.manage_disabled), highlight = true)
                val accessEnd = accessEnd
                if (accessEnd != null) {
                    addRow(rows, getString(R.string.manage_access_until), accessEnd, highlight = false)
                }
            }
            SubscriptionKind.ON_HOLD -> {
                // Payment declined: access is on hold.
                addRow(rows, getString(R.string.manage_status), getString(R.string.manage_status_hold), highlight = true)
                addRow(rows, getString(R.string.manage_amount), priceForPlan(plan, p), highlight = false)
            }
            else -> { // PENDING
                addRow(rows, getString(R.string.manage_status), getString(R.string.manage_status_pending), highlight = false)
                addRow(rows, getString(R.string.manage_amount), priceForPlan(plan, p), highlight = false)
            }
        }

        // Recommendation banner: active subscription on a non-yearly plan
        val showRecommend = s.kind == SubscriptionKind.ACTIVE && plan != PaywallPlan.YEAR
        v.findViewById<View>(R.id.manage_recommend).setVisible(showRecommend)
        // Savings banner: active subscription already on the yearly plan
        val showSavings = s.kind == SubscriptionKind.ACTIVE && plan == PaywallPlan.YEAR && savings != null
        v.findViewById<View>(R.id.manage_savings).setVisible(showSavings)
        // The renew section shows only for a cancelled subscription that still has access.
        v.findViewById<View>(R.id.manage_renew).setVisible(s.kind == SubscriptionKind.CANCELLED_ACTIVE)

        if (showRecommend) {
            v.findViewById<TextView>(R.id.manage_recommend_price).text =
                getString(R.string.manage_per_year, yearTotal)
            v.findViewById<TextView>(R.id.manage_recommend_per_month).text =
                getString(R.string.manage_just_per_month, yearMonthLine)
            val savingsRow = v.findViewById<View>(R.id.manage_recommend_savings)
            // The savings line inside the recommendation is hidden when savings is null; its text
            // is still set, with an empty fallback.
            savingsRow.setVisible(savings != null)
            savingsRow.findViewById<TextView>(R.id.manage_savings_text).text =
                getString(R.string.manage_save_per_year, savings ?: "")
        }
        // The savings text is written for every active yearly plan, but the banner holding it is
        // visible only when savings is non-null.
        if (s.kind == SubscriptionKind.ACTIVE && plan == PaywallPlan.YEAR) {
            v.findViewById<View>(R.id.manage_savings).findViewById<TextView>(R.id.manage_savings_text).text =
                getString(R.string.manage_you_save, savings ?: "")
        }

        // Renew plan cards for a cancelled subscription that is still active.
        if (s.kind == SubscriptionKind.CANCELLED_ACTIVE) {
            val plans = v.findViewById<LinearLayout>(R.id.manage_renew_plans)
            // Cleared each render so the renew cards are rebuilt rather than appended.
            plans.removeAllViews()
            val inflater = LayoutInflater.from(plans.context)
            // A half-year subscriber sees the plans ordered year, half-year, month; everyone else
            // sees them in PaywallPlan.ALL order.
            val order = if (plan == PaywallPlan.HALF_YEAR) {
                listOf(PaywallPlan.YEAR, PaywallPlan.HALF_YEAR, PaywallPlan.MONTH)
            } else {
                PaywallPlan.ALL
            }
            order.forEach { option ->
                val price = when (option) {
                    PaywallPlan.YEAR -> yearTotal
                    // With no half-year price, return@forEach skips only the half-year card and
                    // the loop continues with the other plans.
                    PaywallPlan.HALF_YEAR -> p.halfYearPrice ?: return@forEach
                    PaywallPlan.MONTH -> monthLine
                }
                val item = inflater.inflate(R.layout.item_pro_plan, plans, false)
                plans.addView(item)
                item.findViewById<View>(R.id.pro_plan_radio).visibility = View.GONE
                item.findViewById<View>(R.id.pro_plan_price_old).visibility = View.GONE
                item.findViewById<TextView>(R.id.pro_plan_title).setText(
                    when (option) {
                        PaywallPlan.YEAR -> R.string.paywall_plan_12_months
                        PaywallPlan.HALF_YEAR -> R.string.paywall_plan_6_months
                        PaywallPlan.MONTH -> R.string.paywall_plan_1_month
                    },
                )
                item.findViewById<TextView>(R.id.pro_plan_subtitle).text = when (option) {
                    PaywallPlan.YEAR -> getString(R.string.paywall_per_month, yearMonthLine)
                    PaywallPlan.HALF_YEAR ->
                        getString(R.string.paywall_per_month, p.halfYearMonthlyPrice ?: "")
                    PaywallPlan.MONTH -> getString(R.string.paywall_monthly, monthLine)
                }
                item.findViewById<TextView>(R.id.pro_plan_price).text = price
                val badge = item.findViewById<TextView>(R.id.pro_plan_badge)
                // The current plan gets the "current" badge. Otherwise the yearly card shows its
                // save percentage and the half-year card its own, with any fractional part dropped
                // by toInt. When no branch applies, the badge keeps the state it was inflated
                // with.
                if (option == plan) {
                    styleBadge(badge, getString(R.string.manage_current_badge), R.drawable.bg_pro_badge_dark)
                } else if (option == PaywallPlan.YEAR && plan == PaywallPlan.YEAR) {
                    // Already on the yearly plan: no savings badge.
                } else if (option == PaywallPlan.YEAR) {
                    p.yearSavePercent?.let { percent ->
                        styleBadge(badge, getString(R.string.paywall_save_percent, percent.toInt()), R.drawable.bg_manage_badge_teal)
                    }
                } else if (option == PaywallPlan.HALF_YEAR) {
                    p.halfYearSavePercent?.let { percent ->
                        styleBadge(badge, getString(R.string.paywall_save_percent, percent.toInt()), R.drawable.bg_pro_badge_dark)
                    }
                }
                // Runs after the chain above, so for a yearly subscriber the yearly card's
                // "current" badge is replaced by the "best" badge.
                if (plan == PaywallPlan.YEAR && option == PaywallPlan.YEAR) {
                    styleBadge(badge, getString(R.string.manage_best_badge), R.drawable.bg_paywall_badge)
                }
                // Tapping the current plan's card opens Play settings through switchPlan. Any
                // other card starts a billing flow from the current plan to the tapped one.
                item.findViewById<View>(R.id.pro_plan_card).setOnClickListener {
                    switchPlan(option, plan)
                }
            }
            // Yearly subscribers get their own renewal note text.
            v.findViewById<TextView>(R.id.manage_renew_note)
                .setText(if (plan == PaywallPlan.YEAR) R.string.manage_renew_note_year else R.string.manage_renew_note)
        }

        // "Keep Pro": choosing the current plan opens the Play subscription settings
        v.findViewById<View>(R.id.manage_keep_pro).setOnClickListener { switchPlan(plan, plan) }

        // Main button: opens the Google Play subscription settings. For PENDING/ON_HOLD it
        // reads "Update payment", and the unsubscribe arrow and help are hidden.
        val fixPayment = s.kind == SubscriptionKind.PENDING || s.kind == SubscriptionKind.ON_HOLD
        val openPlay = v.findViewById<View>(R.id.manage_open_play)
        val openPlayTitle = v.findViewById<TextView>(R.id.manage_open_play_title)
        openPlay.setBackgroundResource(
            if (fixPayment) R.drawable.bg_paywall_cta else R.drawable.bg_manage_button,
        )
        openPlayTitle.setText(
            if (fixPayment) R.string.manage_update_payment else R.string.how_to_unsubscribe,
        )
        openPlayTitle.setTextColor(
            requireContext().getColor(
                if (fixPayment) R.color.paywall_cta_text else R.color.paywall_text_primary,
            ),
        )
        v.findViewById<View>(R.id.manage_open_play_arrow).setVisible(!fixPayment)
        v.findViewById<View>(R.id.manage_help_info).setVisible(!fixPayment)
        val openPlayParams = openPlay.layoutParams as ViewGroup.MarginLayoutParams
        openPlayParams.topMargin =
            if (fixPayment) 0 else resources.getDimensionPixelSize(R.dimen.manage_help_button_gap)
        openPlay.layoutParams = openPlayParams

        // This must run after bindStatusCard, because the side card copies the status card's title
        // and subtitle text.
        if (v.findViewById<View>(R.id.manage_side) != null) {
            bindSideCard(v, s.kind)
        }
        // Visibility and margins changed above, so insets are re-applied to refresh the padding
        // and side margins.
        ViewCompat.requestApplyInsets(v)

        v.findViewById<TextView>(R.id.manage_footer).apply {
            setText(
                when (s.kind) {
                    SubscriptionKind.PENDING -> R.string.manage_footer_pending
                    SubscriptionKind.ON_HOLD -> R.string.manage_footer_hold
                    SubscriptionKind.CANCELLED_ACTIVE -> R.string.manage_footer_off
                    else -> if (plan == PaywallPlan.YEAR) {
                        R.string.manage_footer_year
                    } else {
                        R.string.manage_footer_active
                    }
                },
            )
            // Called after setText, so it gets the footer with its final string for this state.
            LegalText.bind(this)
        }
        // The scroll is posted so it runs after the new content has been laid out, and it happens
        // only once per inflated layout.
        if (!App.isTv() && !scrollRequested) {
            scrollRequested = true
            v.findViewById<View>(R.id.manage_scroll)?.let { scroll -> scroll.post { scroll.scrollTo(0, 0) } }
        }
        // TV focus wiring is refreshed on every render because the views are rebuilt; the initial
        // focus request is posted once per layout.
        if (App.isTv()) {
            TvFocus.setupTvFocus(v)
            if (!tvFocusRequested) {
                tvFocusRequested = true
                v.post { v.requestFocus() }
            }
        }
    }

    /**
     * A cancelled subscription hides this card and shows the "ending" views in its place. Warning
     * kinds hide the badge and show the warning icon. For example, ON_HOLD shows the side-warning
     * background, the white icon and the hold title and subtitle. Any kind not listed, including
     * CANCELLED_ACTIVE, gets the "off" texts.
     */
    private fun bindStatusCard(v: View, kind: SubscriptionKind) {
        val active = kind == SubscriptionKind.ACTIVE
        val warning = kind == SubscriptionKind.PENDING || kind == SubscriptionKind.ON_HOLD
        val cancelled = kind == SubscriptionKind.CANCELLED_ACTIVE
        val card = v.findViewById<View>(R.id.manage_status)
        card.setVisible(!cancelled)
        v.findViewById<View>(R.id.manage_ending).setVisible(cancelled)
        v.findViewById<View>(R.id.manage_ending_note).setVisible(cancelled)
        card.setBackgroundResource(
            when (kind) {
                SubscriptionKind.PENDING -> R.drawable.bg_manage_status_pending
                SubscriptionKind.ON_HOLD -> R.drawable.bg_manage_status_hold
                SubscriptionKind.CANCELLED_ACTIVE -> R.drawable.bg_manage_card
                else -> R.drawable.bg_manage_status_active
            },
        )
        v.findViewById<View>(R.id.manage_status_badge).setVisible(!warning && !cancelled)
        v.findViewById<View>(R.id.manage_status_check).setVisible(active)
        val warningIcon = v.findViewById<ViewGroup>(R.id.manage_status_warning)
        warningIcon.setVisible(warning || cancelled)
        warningIcon.setBackgroundResource(
            if (cancelled) R.drawable.bg_manage_warning_icon else R.drawable.bg_manage_side_warning,
        )
        (warningIcon.getChildAt(0) as? ImageView)?.setImageResource(
            if (cancelled) {
                R.drawable.ic_manage_warning
            } else {
                R.drawable.ic_manage_warning_white
            },
        )

        val title = v.findViewById<TextView>(R.id.manage_status_title)
        val subtitle = v.findViewById<TextView>(R.id.manage_status_subtitle)
        title.setTextColor(
            requireContext().getColor(
                if (cancelled) R.color.paywall_text_primary else R.color.paywall_on_header,
            ),
        )
        subtitle.setTextColor(
            requireContext().getColor(
                if (cancelled) R.color.paywall_text_secondary else R.color.paywall_on_header_secondary,
            ),
        )
        val (titleRes, subtitleRes) = when (kind) {
            SubscriptionKind.PENDING -> R.string.manage_pending_title to R.string.manage_pending_subtitle
            SubscriptionKind.ON_HOLD -> R.string.manage_hold_title to R.string.manage_hold_subtitle
            SubscriptionKind.ACTIVE -> R.string.manage_active_title to R.string.manage_active_subtitle
            else -> R.string.manage_off_title to R.string.manage_off_subtitle
        }
        title.setText(titleRes)
        subtitle.setText(subtitleRes)
    }

    /**
     * Used only when the layout has a side panel. It always hides the status card, because the
     * panel takes its place, and copies that card's current title and subtitle. For a cancelled
     * subscription the copied title and subtitle are hidden. PENDING and ON_HOLD swap the badges
     * for the warning view.
     */
    private fun bindSideCard(v: View, kind: SubscriptionKind) {
        val sideWarning = kind == SubscriptionKind.ON_HOLD || kind == SubscriptionKind.PENDING
        v.findViewById<View>(R.id.manage_side).setBackgroundResource(
            when (kind) {
                SubscriptionKind.PENDING -> R.drawable.bg_manage_hero_pending
                SubscriptionKind.ON_HOLD -> R.drawable.bg_manage_hero_hold
                else -> R.drawable.bg_paywall_hero
            },
        )
        v.findViewById<View>(R.id.manage_side_badge).visibility =
            if (sideWarning) View.GONE else View.VISIBLE
        v.findViewById<View>(R.id.manage_side_badge_top).visibility =
            if (sideWarning) View.GONE else View.VISIBLE
        v.findViewById<View>(R.id.manage_side_warning).visibility =
            if (sideWarning) View.VISIBLE else View.GONE
        v.findViewById<View>(R.id.manage_status).visibility = View.GONE
        v.findViewById<TextView>(R.id.manage_side_title).text =
            v.findViewById<TextView>(R.id.manage_status_title).text
        v.findViewById<TextView>(R.id.manage_side_subtitle).text =
            v.findViewById<TextView>(R.id.manage_status_subtitle).text
        v.findViewById<View>(R.id.manage_side_title).visibility =
            if (kind == SubscriptionKind.CANCELLED_ACTIVE) View.GONE else View.VISIBLE
        v.findViewById<View>(R.id.manage_side_subtitle).visibility =
            if (kind == SubscriptionKind.CANCELLED_ACTIVE) View.GONE else View.VISIBLE
    }

    /**
     * With no half-year price, the half-year amount shows the yearly price instead.
     */
    private fun priceForPlan(plan: PaywallPlan, p: PaywallPrices): String {
        return when (plan) {
            PaywallPlan.YEAR -> p.yearPrice
            PaywallPlan.HALF_YEAR -> p.halfYearPrice ?: p.yearPrice
            PaywallPlan.MONTH -> p.monthPrice
        }
    }

    /**
     * A highlighted row shows its value in the manage_red colour; other rows keep the layout's
     * colour.
     */
    private fun addRow(parent: LinearLayout, label: String, value: String, highlight: Boolean) {
        val row = LayoutInflater.from(parent.context).inflate(R.layout.item_manage_row, parent, false)
        row.findViewById<TextView>(R.id.manage_row_label).text = label
        row.findViewById<TextView>(R.id.manage_row_value).apply {
            text = value
            if (highlight) setTextColor(requireContext().getColor(R.color.manage_red))
        }
        parent.addView(row)
    }

    /**
     * Each call overwrites the text, background and colour, so when several calls hit one badge
     * the last one wins.
     */
    private fun styleBadge(badge: TextView, text: String, backgroundRes: Int) {
        badge.visibility = View.VISIBLE
        badge.text = text
        badge.setBackgroundResource(backgroundRes)
        badge.setTextColor(requireContext().getColor(R.color.paywall_badge_text))
    }

    private fun View.setVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The fraction is dropped. For example, 48dp at density 2.625 gives 126px, and 56dp gives
     * 147px.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    /** Re-enables the plan switch and hides its progress indicator. */
    private fun resetManageSwitch() {
        val v = view ?: return
        // Safe calls let layouts that lack the switch views pass through without effect.
        v.findViewById<View>(R.id.manage_switch)?.isEnabled = true
        v.findViewById<View>(R.id.manage_switch_title)?.alpha = 1f
        v.findViewById<View>(R.id.manage_switch_progress)?.visibility = View.GONE
    }

    /* ---------------------------------------------------------------- actions */

    private fun switchPlan(selected: PaywallPlan, current: PaywallPlan) {
        if (selected == current) {
            openSubscriptionSettings()
            return
        }
        val purchaseToken = status?.purchaseToken
        if (arguments?.getString("preview") == null && purchaseToken != null) {
            billingHelper?.launchFlow(selected, purchaseToken, selected.months < current.months)
            return
        }
        showToast("Preview: no purchase")
    }

    private fun openSubscriptionSettings() {
        val activity = activity ?: return
        val sku = status?.sku
        // The SKU is added as a query parameter only when a status with a SKU exists; the package
        // name is always added.
        val uri = Uri.parse("https://play.google.com/store/account/subscriptions")
            .buildUpon()
            .apply {
                if (sku != null) appendQueryParameter("sku", sku)
                appendQueryParameter("package", activity.packageName)
            }
            .build()
        // Devices with no handler for the view intent throw ActivityNotFoundException, and this
        // shows the billing-unavailable toast instead of crashing.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            // No Play Store: show a toast instead.
            showToast(getString(R.string.paywall_billing_unavailable))
        }
    }

    private fun showToast(message: String) {
        // The toast shows only while the fragment is attached with a view. It uses App.instance
        // rather than the activity as its context.
        if (!isAdded || view == null || activity == null) return
        Toast.makeText(App.instance, message, Toast.LENGTH_LONG).show()
    }

    override fun onDestroyView() {
        // Removes the listener from the shared helper's list so later status changes stop reaching
        // this fragment; this needs an activity to look the helper up.
        listener?.let { cb -> activity?.let { BillingClientHelper.getInstance(it).listeners.remove(cb) } }
        listener = null
        // Ends the billing connection that this fragment opened, then drops the reference so later
        // safe calls do nothing.
        billingHelper?.release()
        billingHelper = null
        super.onDestroyView()
    }

    /** Status bar icons are light-themed unless the night mode is active. */
    override fun onResume() {
        super.onResume()
        val window = activity?.window ?: return
        // The night-mode bits of uiMode decide light or dark status-bar icons, and the check
        // repeats on every resume.
        val dark = (resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        WindowInsetsControllerCompat(window, window.decorView)
            .isAppearanceLightStatusBars = !dark
    }
}
