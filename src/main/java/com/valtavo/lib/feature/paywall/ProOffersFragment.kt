/*
 * Builds and runs a subscription paywall with two modes: a full list of plans and a time-limited
 * winback discount. buildLayout inflates a regular or compact layout into a FrameLayout root,
 * shows or hides views for the current mode, creates one PlanRow per plan and adds layout
 * listeners that fit the screen. updatePrices then fills those rows, the call-to-action and the
 * legal text from the latest PaywallPrices. onViewCreated starts a one-second countdown for
 * winback and a PaywallBillingHelper whose listener sends prices back and reports purchase
 * results, while startPurchase sends a plan through a winback offer token or a plain purchase.
 * Every rebuild (mode switch, configuration change, expiry) must be followed by updatePrices.
 */
package com.valtavo.lib.feature.paywall

import android.animation.ObjectAnimator
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat
import com.android.billingclient.api.BillingFlowParams
import com.services.BillingClientHelper
import com.valtavo.lib.App
import com.valtavo.lib.data.repo.Repository
import com.valtavo.lib.feature.base.BaseFragment
import com.valtavo.lib.feature.splash.SplashActivity
import com.valtavo.lib.pem.PemGenerationException
import java.util.ArrayList
import java.util.Locale
import javax.inject.Inject
import tasks.NavigateTask
import vpn.turkey.R

/**
 * The fragment's own view is a bare FrameLayout, so the whole screen can be rebuilt in place
 * without replacing the fragment.
 */
class ProOffersFragment : BaseFragment() {

    /**
     * Set in onCreate from saved state or arguments, with FULL as the default. In this class only
     * switchToFull changes it afterwards, and each change needs a rebuild followed by
     * updatePrices.
     */
    lateinit var mode: PaywallMode
    /**
     * Injected when the fragment attaches. onViewCreated reads it only outside preview.
     */
    @Inject
    lateinit var repository: Repository
    /**
     * Created in onViewCreated outside preview, then released and nulled in onDestroyView. While
     * it is null, the purchase paths that use ?.let do nothing.
     */
    var billingHelper: PaywallBillingHelper? = null
    /**
     * Latest prices from billing or preview. updatePrices returns without doing anything while
     * this is null.
     */
    var prices: PaywallPrices? = null

    /**
     * Epoch milliseconds when the winback ends. The value 0 means no start time was stored, and
     * updateTimer then does nothing.
     */
    var winbackEndsAt: Long = 0L
    /**
     * Worked out again on every buildLayout, so a configuration change can move the screen between
     * the compact and regular layouts.
     */
    var compactLayout = false
    /**
     * Recorded on each startPurchase in winback mode. onPurchaseCompleted reads it to decide
     * whether to mark the winback offer as used.
     */
    var winbackOfferAvailable = false

    /**
     * In winback mode this decides which row shows the check mark and which prices go into the CTA
     * and legal text.
     */
    var selectedPlan: PaywallPlan = PaywallPlan.YEAR

    /**
     * Cleared and filled again by buildLayout in the same order as the mode's plan list, so it
     * only ever holds rows of the current view tree.
     */
    val planRows = ArrayList<PlanRow>()
    /**
     * One instance is kept on purpose: sweepShine reposts this object and cancelShine removes it,
     * and removeCallbacks matches by identity.
     */
    val shineRunnable = FragmentTask(this, 1)
    var ctaButton: View? = null
    var ctaTitle: TextView? = null
    var ctaShine: View? = null
    var ctaProgress: ProgressBar? = null
    var legalText: TextView? = null
    var winbackTimer: TextView? = null
    var winbackDiscount: TextView? = null
    var shineAnimator: ObjectAnimator? = null
    /**
     * Main-looper handler for the countdown and the delayed navigation. onDestroyView drops every
     * pending callback on it at once.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Self-rescheduling countdown. It reposts only while the mode is still WINBACK and the
     * fragment is attached, so the loop stops when updateTimer switches to full mode or the view
     * goes away.
     */
    val tick = object : Runnable {
        override fun run() {
            if (!this@ProOffersFragment.isAttached()) return
            this@ProOffersFragment.updateTimer()
            if (this@ProOffersFragment.mode == PaywallMode.WINBACK) {
                this@ProOffersFragment.handler.postDelayed(this, 1000L)
            }
        }
    }

    /**
     * Views of one inflated item_pro_plan row, kept so updatePrices and the compact and
     * short-screen tweaks can reach them without new lookups.
     */
    class PlanRow(
        val plan: PaywallPlan,
        val card: View,
        val radio: ImageView,
        val title: TextView,
        val subtitle: TextView,
        val pricesBlock: View,
        val price: TextView,
        val priceOld: TextView,
        val chevron: View,
        val badge: TextView
    )

    /**
     * Icon, icon background and text resource ids for one winback feature tile built in
     * buildLayout.
     */
    class Feature(
        val iconRes: Int,
        val backgroundRes: Int,
        val textRes: Int
    )

    /**
     * Fills every plan row and, in winback mode, the selection state, discount, CTA title and
     * legal text. Winback prices fall back to regular prices whenever the offer price is null.
     * Nothing happens until prices exist and the fragment is attached.
     */
    fun updatePrices() {
        val p = prices ?: return
        val winbackYearPrice = p.winbackYearPrice
        val yearMonthlyPrice = p.yearMonthlyPrice
        val halfYearMonthlyPrice = p.halfYearMonthlyPrice
        val winbackHalfYearPrice = p.winbackHalfYearPrice
        val halfYearPrice = p.halfYearPrice
        val yearPrice = p.yearPrice
        val winbackMonthPrice = p.winbackMonthPrice
        val monthPrice = p.monthPrice
        if (!this.isAttached()) return
        val winback = this.mode == PaywallMode.WINBACK

        for (row in this.planRows) {
            val plan = row.plan
            val price = row.price
            val priceOld = row.priceOld
            val badge = row.badge
            val card = row.card
            val subtitle = row.subtitle

            when (plan) {
                PaywallPlan.YEAR -> {
                    if (winback) {
                        // The per-month line uses the winback monthly figure if there is one and
                        // otherwise the regular yearly-per-month price, next to the offer total.
                        subtitle.text = this.getString(R.string.paywall_per_month, p.winbackYearMonthlyPrice ?: yearMonthlyPrice)
                        price.text = winbackYearPrice ?: yearPrice
                        priceOld.visibility = View.GONE
                    } else {
                        // Full mode shows the yearly total and its monthly equivalent in one
                        // subtitle, and the badge shows the yearly saving if one is known.
                        subtitle.text = this.getString(R.string.pro_plan_price_per_month, yearPrice, yearMonthlyPrice)
                        bindSaveBadge(badge = badge, percent = p.yearSavePercent, dark = false)
                    }
                }

                PaywallPlan.HALF_YEAR -> {
                    // The card's parent is the whole row, so a missing half-year price removes the
                    // entire 6-month option and not just its text.
                    val priceBlock = (card.parent as View)
                    setVisibleOrGone(priceBlock, halfYearPrice != null)
                    if (halfYearPrice != null && winback) {
                        // The per-month figure follows whichever total is shown: the winback
                        // monthly price when a winback half-year total exists, otherwise the
                        // regular one, and an empty string if neither exists.
                        val perMonth = (if (winbackHalfYearPrice != null) p.winbackHalfYearMonthlyPrice else halfYearMonthlyPrice) ?: ""
                        subtitle.text = this.getString(R.string.paywall_per_month, perMonth)
                        price.text = winbackHalfYearPrice ?: halfYearPrice
                        priceOld.visibility = View.GONE
                    } else if (halfYearPrice != null) {
                        subtitle.text = this.getString(R.string.pro_plan_price_per_month, halfYearPrice, halfYearMonthlyPrice ?: "")
                        bindSaveBadge(badge = badge, percent = p.halfYearSavePercent, dark = true)
                    }
                }

                PaywallPlan.MONTH -> {
                    if (winback) {
                        if (winbackMonthPrice != null) {
                            // With a winback month price, the subtitle becomes a fixed first-month
                            // message instead of repeating the monthly rate.
                            subtitle.setText(R.string.winback_first_month)
                        } else {
                            subtitle.text = this.getString(R.string.paywall_monthly, monthPrice)
                        }
                        price.text = winbackMonthPrice ?: monthPrice
                        priceOld.visibility = View.GONE
                    } else {
                        subtitle.text = this.getString(R.string.paywall_monthly, monthPrice)
                    }
                }
            }

            // Selection visuals apply only in winback mode. Full-mode rows hide the radio and show
            // a chevron (set in buildLayout).
            if (winback) {
                val isSelected = row.plan == this@ProOffersFragment.selectedPlan
                card.isSelected = isSelected
                val radioLocal = row.radio

                if (isSelected) {
                    radioLocal.setImageResource(R.drawable.ic_paywall_check)
                    radioLocal.background = null
                } else {
                    radioLocal.setImageDrawable(null)
                    radioLocal.setBackgroundResource(R.drawable.bg_paywall_radio_off)
                }

                // The price color follows selection, so changing selectedPlan needs another
                // updatePrices call to repaint the rows.
                price.setTextColor(this@ProOffersFragment.requireContext().getColor(if (isSelected) R.color.paywall_price_selected else R.color.paywall_price_unselected))
            }
        }

        if (winback) {
            // When no discount percent is known, the banner shows 20.
            winbackDiscount?.text = getString(R.string.winback_discount, p.winbackDiscountPercent ?: 20)

            // Pairs the offer price with the regular price of the selected plan. For example, YEAR
            // with no winback year price gives currentCta null, so the CTA shows yearPrice and the
            // legal text falls back to pro_full_legal.
            val (currentCta, plusCta) = when (selectedPlan) {
                PaywallPlan.YEAR -> winbackYearPrice to yearPrice

                // The half-year renewal price becomes an empty string when missing, so the legal
                // format never gets null.
                PaywallPlan.HALF_YEAR -> winbackHalfYearPrice to (halfYearPrice ?: "")

                PaywallPlan.MONTH -> winbackMonthPrice to monthPrice
            }

            val displayPrice = currentCta ?: plusCta

            ctaTitle?.text = getString(R.string.winback_cta, displayPrice)

            // The plan-specific legal text, which names both the offer price and the renewal
            // price, is used only when an offer price exists.
            legalText?.text = if (currentCta != null) {
                val legalRes = when(selectedPlan) {
                    PaywallPlan.YEAR -> R.string.winback_legal_year
                    PaywallPlan.HALF_YEAR -> R.string.winback_legal_half
                    PaywallPlan.MONTH -> R.string.winback_legal_month
                }

                getString(legalRes, currentCta, plusCta)
            } else {
                getString(R.string.pro_full_legal)
            }

        } else {
            legalText?.setText(R.string.pro_full_legal)
        }

        /**
         * Runs on every path after the text is set, in both modes.
         */
        legalText?.let { LegalText.bind(it) }
    }

    /**
     * Rebuilds the whole screen from scratch for the current mode and configuration. It never
     * binds prices, so callers must run updatePrices afterwards. It ends by refreshing the timer
     * and resetting the CTA.
     */
    fun buildLayout(root: ViewGroup) {
        // The shine animation is cancelled first so it does not keep running on a view that
        // removeAllViews is about to drop.
        this.cancelShine()
        root.removeAllViews()
        this.compactLayout = PaywallLayout.isCompact(this.resources)
        val layoutRes = if (this.compactLayout) R.layout.fragment_pro_offers_compact else R.layout.fragment_pro_offers
        val context = requireContext()
        // Inflating with the root but attachToRoot false gives the view FrameLayout params, and it
        // is then added explicitly on the next line.
        val v = LayoutInflater.from(context).inflate(layoutRes, root, false)
        root.addView(v)

        val isWinback = this.mode == PaywallMode.WINBACK

        val badgeLeft = v.findViewById<ImageView>(R.id.pro_badge_left)
        val badgeRight = v.findViewById<ImageView>(R.id.pro_badge_right)
        // Full mode shows the badges, crown and large title. Winback shows the compact bar titles
        // and the countdown banner instead.
        setVisibleOrGone(badgeLeft, !isWinback)
        setVisibleOrGone(badgeRight, !isWinback)
        setVisibleOrGone(v.findViewById(R.id.pro_crown), !isWinback)

        setVisibleOrGone(v.findViewById(R.id.pro_title), !isWinback)
        setVisibleOrGone(v.findViewById(R.id.pro_subtitle), !isWinback)
        setVisibleOrGone(v.findViewById(R.id.pro_bar_titles), isWinback)
        setVisibleOrGone(v.findViewById(R.id.winback_banner), isWinback)

        // These lookups are nullable because each feature container exists only in some layout
        // variants.
        v.findViewById<View?>(R.id.pro_features_list)?.let { setVisibleOrGone(it, !isWinback) }
        if (this.compactLayout) {
            // The grid is toggled only in the compact layout. In the regular layout it is left as
            // inflated.
            v.findViewById<View?>(R.id.pro_features_grid)?.let { setVisibleOrGone(it, isWinback) }
        }
        
        v.findViewById<View?>(R.id.pro_features_carousel)?.let { setVisibleOrGone(it, isWinback) }

        // The CTA wrap is shown only in winback mode, and the standalone cancel note only in full
        // mode.
        setVisibleOrGone(v.findViewById(R.id.pro_cta_wrap), isWinback)

        setVisibleOrGone(v.findViewById(R.id.pro_cancel_standalone), !isWinback)

        // References are cached for updatePrices, sweepShine, enableCta and updateTimer. They
        // point into the tree inflated just now and are replaced on every rebuild.
        this.ctaButton = v.findViewById(R.id.pro_cta)
        this.ctaTitle = v.findViewById(R.id.pro_cta_title)
        this.ctaShine = v.findViewById(R.id.pro_cta_shine)
        this.ctaProgress = v.findViewById(R.id.pro_cta_progress)
        this.legalText = v.findViewById(R.id.pro_legal)
        this.winbackTimer = v.findViewById(R.id.winback_timer)

        // The banner background has three layers: a left-to-right gradient frame, a thin edge
        // stroke, and an inner fill inset by the frame width, so the frame shows as a border
        // around the fill.
        val banner = v.findViewById<View>(R.id.winback_banner)
        val resources = banner.resources
        val bannerContext = banner.context
        val frame = resources.getDimensionPixelSize(R.dimen.winback_frame_width)
        val outerRadius = resources.getDimension(R.dimen.winback_outer_radius)
        val innerRadius = resources.getDimension(R.dimen.winback_inner_radius)
        val frameTopColor = bannerContext.getColor(R.color.winback_banner_frame_tint)
        val frameBottomColor = bannerContext.getColor(R.color.winback_banner_frame)
        // Seven evenly spaced color stops, three tint and four base, keep the tint over the left
        // third and blend into the frame color by the middle.
        val frameColors = intArrayOf(frameTopColor, frameTopColor, frameTopColor, frameBottomColor, frameBottomColor, frameBottomColor, frameBottomColor)
        val drawableFrame = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, frameColors)
        drawableFrame.cornerRadius = outerRadius

        val drawableStroke = GradientDrawable()
        drawableStroke.cornerRadius = outerRadius
        // The stroke is at least one pixel wide. The density is truncated, so 2.75 gives 2px and
        // 0.75 gives 0, which is raised to 1.
        drawableStroke.setStroke(Math.max(1, resources.displayMetrics.density.toInt()), bannerContext.getColor(R.color.winback_banner_edge))

        val drawableInner = GradientDrawable()
        drawableInner.cornerRadius = innerRadius
        drawableInner.setColor(bannerContext.getColor(R.color.winback_banner_bg))
        val drawableLayerList = LayerDrawable(arrayOf<Drawable>(drawableFrame, drawableStroke, drawableInner))
        // Layer 2 is drawableInner, so only the inner fill is inset and the frame and stroke fill
        // the whole banner.
        drawableLayerList.setLayerInset(2, frame, frame, frame, frame)
        banner.background = drawableLayerList
        // The timer is kept to one line, and its grandparent gets an OffsetLayoutListener built
        // from both views.
        banner.findViewById<TextView?>(R.id.winback_timer)?.let { winbackTimer ->
            winbackTimer.maxLines = 1
            (winbackTimer.parent.parent as? View)?.let { parentView ->
                parentView.addOnLayoutChangeListener(OffsetLayoutListener(parentView, winbackTimer))
            }
        }

        this.winbackDiscount = v.findViewById<TextView>(R.id.winback_discount)
        v.findViewById<View>(R.id.pro_close).setOnClickListener(ClickAction(this, 0))
        val restore = v.findViewById<TextView>(R.id.pro_restore)
        // The restore button is always hidden on this screen.
        restore.visibility = View.GONE

        this.ctaButton?.setOnClickListener(ClickAction(this, 1))
        this.ctaButton?.post(FragmentTask(this, 2))

        // Only full mode attaches the header layout listener that gets the badges, titles and
        // feature rows. The subtitle is passed only on short screens.
        if (!isWinback) {
            val badges = ProBadges(badgeLeft, badgeRight, v.findViewById<TextView>(R.id.pro_title), if (v.isShortScreen()) v.findViewById<TextView>(R.id.pro_subtitle) else null)
            val topBar = v.findViewById<View>(R.id.pro_top_bar)
            val hasFeatureCarousel = v.findViewById<View?>(R.id.pro_scroll_right) != null
            val headerTitles = v.findViewById<View>(R.id.pro_header_titles)
            val proTitle = v.findViewById<TextView>(R.id.pro_title)
            val features = ArrayList<View>()

            // Feature ids missing from the current layout are skipped, so a layout may contain any
            // subset of the four rows.
            for (id in FEATURE_IDS) {
                val feature = v.findViewById<View?>(id)
                if (feature != null) features.add(feature)
            }
            
            v.findViewById<View>(R.id.pro_header).addOnLayoutChangeListener(LayoutChangeAction(badges, hasFeatureCarousel, topBar, headerTitles, this, features, proTitle))
        }

        // Chooses between the two cancel-instruction strings based on the device check on the
        // current context.
        val cancelTxt = if (PemGenerationException.isHuawei(this.requireContext())) R.string.paywall_cancel_huawei else R.string.paywall_cancel_google_play

        listOf(R.id.pro_cancel_in_cta, R.id.pro_cancel_standalone).forEach { id ->
            v.findViewById<View?>(id)?.let { cancelContainer ->
                val cancelView = cancelContainer.findViewById<TextView?>(R.id.pro_cancel) ?: return@let
                cancelView.text = this.getText(cancelTxt)
                // Both cancel locations get the same text. A highlight color of 0 is transparent,
                // so tapping a link leaves no colored background.
                cancelView.movementMethod = LinkOnlyMovementMethod
                cancelView.highlightColor = 0
            }
        }

        // Winback tiles are built from FEATURES in list order. Every tile after the first gets a
        // 10dp start margin as the gap.
        if (isWinback) {
            v.findViewById<LinearLayout?>(R.id.pro_features_tiles)?.let { tilesContainer ->
                tilesContainer.removeAllViews()
                val inflater = LayoutInflater.from(tilesContainer.context)
                val gapPx = this.dpToPx(10)
                FEATURES.forEachIndexed { idx, tile ->
                    val tileView = inflater.inflate(R.layout.item_pro_feature_tile, tilesContainer, false)
                    tileView.findViewById<View>(R.id.pro_feature_icon_bg).setBackgroundResource(tile.backgroundRes)

                    tileView.findViewById<ImageView>(R.id.pro_feature_icon).setImageResource(tile.iconRes)
                    tileView.findViewById<TextView>(R.id.pro_feature_text).setText(tile.textRes)
                    val lp = tileView.layoutParams as LinearLayout.LayoutParams
                    if (idx > 0) lp.marginStart = gapPx
                    tilesContainer.addView(tileView, lp)
                }
            }
        }

        val plans = v.findViewById<LinearLayout>(R.id.pro_plans)
        plans.removeAllViews()
        // planRows is cleared together with the container so a rebuild never leaves rows that
        // point to discarded views.
        this.planRows.clear()

        val inflater = LayoutInflater.from(plans.context)
        // Each mode has its own plan collection. Any mode other than FULL uses the winback list.
        val enum = if (this.mode == PaywallMode.FULL) PaywallPlan.FULL else PaywallPlan.WINBACK

        enum.forEachIndexed { idx, plan ->
            val planView = inflater.inflate(R.layout.item_pro_plan, plans, false)
            // Winback rows drop their padding and are spaced 10dp apart, full-mode rows 4dp apart.
            // The first row never gets a top margin.
            if (this.mode == PaywallMode.WINBACK) {
                planView.setPadding(0, 0, 0, 0)
                if (idx > 0) (planView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = this.dpToPx(10)
            } else if (idx > 0) {
                (planView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = this.dpToPx(4)
            }

            plans.addView(planView)
            val row = PlanRow(plan, planView.findViewById<View>(R.id.pro_plan_card), planView.findViewById<ImageView>(R.id.pro_plan_radio), planView.findViewById<TextView>(R.id.pro_plan_title), planView.findViewById<TextView>(R.id.pro_plan_subtitle), planView.findViewById<View>(R.id.pro_plan_prices), planView.findViewById<TextView>(R.id.pro_plan_price), planView.findViewById<TextView>(R.id.pro_plan_price_old), planView.findViewById<View>(R.id.pro_plan_chevron), planView.findViewById<TextView>(R.id.pro_plan_badge))

            row.title.setText(when (plan) {
                PaywallPlan.YEAR -> R.string.paywall_plan_12_months
                PaywallPlan.HALF_YEAR -> R.string.paywall_plan_6_months
                PaywallPlan.MONTH -> R.string.paywall_plan_1_month
            })
            // Radio and price block are shown only in winback, where prices sit in the row. Full
            // mode shows a chevron and puts the prices in the subtitle.
            setVisibleOrGone(row.radio, isWinback)
            setVisibleOrGone(row.pricesBlock, isWinback)
            setVisibleOrGone(row.chevron, !isWinback)

            row.card.setOnClickListener(PlanClickAction(isWinback, this, plan))
            this.planRows.add(row)
        }

        // The compact layout fixes heights and margins in dp and text sizes in sp (the unit of the
        // float textSize setter) so the content fits a smaller screen.
        if (this.compactLayout) {
            val topBar = v.findViewById<View>(R.id.pro_top_bar)
            topBar.updateLayoutParams<ViewGroup.LayoutParams> { height = dpToPx(56) }

            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(v.findViewById<TextView>(R.id.pro_title), 18, 30, 1, TypedValue.COMPLEX_UNIT_SP)
            val barTitle = v.findViewById<TextView>(R.id.pro_bar_title)
            barTitle.maxLines = 2
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(barTitle, 12, 18, 1, TypedValue.COMPLEX_UNIT_SP)
            v.findViewById<View>(R.id.pro_bar_subtitle).visibility = View.GONE
            val headerTitles = v.findViewById<View>(R.id.pro_header_titles)
            headerTitles.setPadding(headerTitles.paddingLeft, headerTitles.paddingTop, headerTitles.paddingRight, this.dpToPx(8))
            
            val wbBanner = v.findViewById<View>(R.id.winback_banner)
            wbBanner.updateLayoutParams<ViewGroup.LayoutParams> { height = dpToPx(72) }

            // Timer size goes through setTimerTextSize so the timer's stored tag is cleared at the
            // same time.
            this.setTimerTextSize(28.0f)

            this.winbackDiscount?.let { TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(it, 16, 32, 1, TypedValue.COMPLEX_UNIT_SP) }
            
            val choosePlan = v.findViewById<View>(R.id.pro_choose_plan)
            choosePlan.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = dpToPx(12) }
            
            val ctaBtn = v.findViewById<View>(R.id.pro_cta)
            ctaBtn.updateLayoutParams<ViewGroup.LayoutParams> { height = dpToPx(54) }

            this.ctaTitle?.let { it.textSize = 18.0f }
            val ctaWrap = v.findViewById<View>(R.id.pro_cta_wrap)
            ctaWrap.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = dpToPx(8) }

            this.legalText?.let { it.textSize = 11.0f }

            this.legalText?.let {
                it.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = dpToPx(8) }
            }

            // Rows get a 58dp minimum height, tighter vertical padding and smaller text, and the
            // radio shrinks to 20dp with a 12dp gap.
            for (row in this.planRows) {
                row.card.minimumHeight = this.dpToPx(58)
                row.card.setPadding(this.dpToPx(16), this.dpToPx(9), this.dpToPx(14), this.dpToPx(9))
                row.title.textSize = 16.0f
                row.subtitle.textSize = 13.0f
                row.price.textSize = 18.0f
                row.priceOld.textSize = 12.0f
                
                val rp = row.radio.layoutParams as ViewGroup.MarginLayoutParams
                rp.width = this.dpToPx(20)
                rp.height = this.dpToPx(20)
                rp.marginEnd = this.dpToPx(12)
                row.radio.layoutParams = rp
            }
        }

        // On landscape tablets and TVs, winback uses the large title and subtitle in place of the
        // bar titles and enlarges the banner to 520x116dp, or 400x84dp on TV.
        if (isWinback && this.isLandscapeTablet()) {
            v.findViewById<View>(R.id.pro_bar_titles).visibility = View.GONE
            val title = v.findViewById<TextView>(R.id.pro_title)
            title.visibility = View.VISIBLE
            title.setText(R.string.winback_title)
            (title.layoutParams as ViewGroup.MarginLayoutParams).let {
                it.marginStart = 0
                it.marginEnd = 0
                title.layoutParams = it
            }
            val subtitle = v.findViewById<TextView>(R.id.pro_subtitle)
            subtitle.visibility = View.VISIBLE
            subtitle.setText(R.string.winback_subtitle)
            val banner = v.findViewById<View>(R.id.winback_banner)
            banner.layoutParams = (banner.layoutParams as ViewGroup.MarginLayoutParams).apply {
                width = this@ProOffersFragment.dpToPx(if (App.isTv()) 400 else 520)
                height = this@ProOffersFragment.dpToPx(if (App.isTv()) 84 else 116)
                topMargin = this@ProOffersFragment.dpToPx(28)
            }
            this.setTimerTextSize(if (App.isTv()) 30.0f else 44.0f)

            this.winbackDiscount?.let { TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(it, 18, if (App.isTv()) 36 else 52, 1, TypedValue.COMPLEX_UNIT_SP) }
            v.findViewById<TextView>(R.id.winback_time_label).textSize = if (App.isTv()) 13.0f else 16.0f
        }

        // Two-column winback layouts (a right column exists) outside landscape tablets keep the
        // bar subtitle to one line and pin the header content to the top.
        if (isWinback && v.findViewById<View?>(R.id.pro_right_column) != null && !this.isLandscapeTablet()) {
            val barSubtitle = v.findViewById<TextView>(R.id.pro_bar_subtitle)
            barSubtitle.maxLines = 1
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(barSubtitle, 10, 14, 1, TypedValue.COMPLEX_UNIT_SP)
            v.findViewById<LinearLayout>(R.id.pro_header_content).gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            v.findViewById<View>(R.id.winback_banner).layoutParams = (v.findViewById<View>(R.id.winback_banner).layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = dpToPx(4)
            }
        }

        // Short screens drop optional views and tighten margins, row height and CTA height. Every
        // id in this list is looked up as nullable because not every layout has it.
        if (v.isShortScreen()) {
            listOf(R.id.pro_features_grid, R.id.pro_bar_subtitle, R.id.pro_cancel_in_cta, R.id.pro_cancel_standalone).forEach {
                v.findViewById<View?>(it)?.visibility = View.GONE
            }

            val choosePlanContainer = v.findViewById<View>(R.id.pro_choose_plan).parent as View
            choosePlanContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = 0 }
            val plans = v.findViewById<View>(R.id.pro_plans)
            plans.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = 0 }
            for (row in this.planRows) {
                row.card.minimumHeight = this.dpToPx(50)
                // Only the vertical padding changes here. The horizontal padding, which may
                // already come from the compact block, is kept.
                row.card.setPadding(row.card.paddingLeft, this.dpToPx(6), row.card.paddingRight, this.dpToPx(6))
                val rowParent = row.card.parent as View
                rowParent.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = dpToPx(4) }
                row.title.textSize = 15.0f
                row.subtitle.textSize = 12.0f
                row.price.textSize = 17.0f
            }
            val cta = v.findViewById<View>(R.id.pro_cta)
            cta.updateLayoutParams<ViewGroup.LayoutParams> { height = dpToPx(48) }
            this.ctaTitle?.let { it.textSize = 17.0f }
            val ctaWrap = v.findViewById<View>(R.id.pro_cta_wrap)
            ctaWrap.setPadding(ctaWrap.paddingLeft, this.dpToPx(4), ctaWrap.paddingRight, ctaWrap.paddingBottom)
            ctaWrap.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = dpToPx(6) }
            val header = v.findViewById<View>(R.id.pro_header)
            header.setPadding(header.paddingLeft, header.paddingTop, header.paddingRight, 0)
            val barTitle = v.findViewById<TextView>(R.id.pro_bar_title)
            barTitle.maxLines = 2
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(barTitle, 13, 18, 1, TypedValue.COMPLEX_UNIT_SP)
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(v.findViewById<TextView>(R.id.pro_title), 14, 32, 1, TypedValue.COMPLEX_UNIT_SP)
        }

        v.findViewById<View>(R.id.pro_top_bar).let { topBar ->
            val hdr = v.findViewById<View>(R.id.pro_header)
            val hdrContent = v.findViewById<View>(R.id.pro_header_content)
            val headerTitles = v.findViewById<View>(R.id.pro_header_titles)
            val bodyView = v.findViewById<View>(R.id.pro_body)
            val plansBlock = v.findViewById<View>(R.id.pro_plans_block)
            val carousel = v.findViewById<View?>(R.id.pro_features_carousel)
            val featuresList = v.findViewById<View?>(R.id.pro_features_list)
            val tilesGrid = v.findViewById<View?>(R.id.pro_features_grid)
            val scrollRight = v.findViewById<View?>(R.id.pro_scroll_right)
            // Read after the compact override, so in the compact layout the listener gets the 56dp
            // bar height and not the XML value.
            val fixedHeight = topBar.layoutParams.height

            ViewCompat.setOnApplyWindowInsetsListener(v, ProOffersInsetsListener(topBar, hdrContent, fixedHeight, this, featuresList, hdr, bodyView, scrollRight, plansBlock, tilesGrid, headerTitles, carousel))
        }
        v.addOnLayoutChangeListener(LayoutStepAction(1))
        ViewCompat.requestApplyInsets(v)

        // Only single-column layouts (no right scroll view) get this step list. Steps are added in
        // a fixed order that depends on the compact flag and the mode, and flags holds one slot
        // per step for FitSmallScreenListener.
        if (v.findViewById<View?>(R.id.pro_scroll_right) == null) {
            val scroll = v.findViewById<ViewGroup>(R.id.pro_scroll)
            val column = scroll.getChildAt(0)
            val header = v.findViewById<View>(R.id.pro_header)
            val body = v.findViewById<View>(R.id.pro_body)
            val carouselList = listOf(R.id.pro_features_list, R.id.pro_features_carousel, R.id.pro_features_grid).mapNotNull { v.findViewById<View?>(it) }
            val steps = ArrayList<Runnable>()
            // Built in every case but added as a step only outside full mode. It is also passed to
            // the listener on its own.
            val fitFeatures = FitFeaturesAction(carouselList, header, this, body, 1)
            val renderWinbackTimer = ProOffersLayoutAction(v, this, 0)
            
            if (this.compactLayout) {
                steps.add(ShineStepAction(v, 0))
                steps.add(ShineStepAction(v, 1))
                steps.add(ProOffersLayoutAction(v, this, 1))
                if (this.mode == PaywallMode.WINBACK) steps.add(renderWinbackTimer)
                steps.add(ProOffersLayoutAction(v, this, 2))
                if (carouselList.isNotEmpty() && this.mode != PaywallMode.FULL) steps.add(fitFeatures)
            } else {
                // In the regular layout, the feature-fitting step is used only when the first
                // feature container sits directly in the body.
                if (carouselList.isNotEmpty() && carouselList.first().parent == body && this.mode != PaywallMode.FULL) {
                    steps.add(fitFeatures)
                }
            }
            
            if (this.mode == PaywallMode.FULL) {
                steps.add(ShineStepAction(v, 2))
            } else {
                steps.add(ShineStepAction(v, 3))
            }
            
            steps.add(ShineStepAction(this, 5))
            steps.add(ShineStepAction(v, 4))
            steps.add(ProOffersLayoutAction(v, this, 3))
            
            if (this.mode == PaywallMode.WINBACK) steps.add(renderWinbackTimer)
            
            // The view handed to the listener is the CTA wrap in winback mode and the plan list in
            // full mode.
            val plans = if (this.mode == PaywallMode.WINBACK) v.findViewById<View>(R.id.pro_cta_wrap) else v.findViewById<View>(R.id.pro_plans)
            val legal = v.findViewById<View>(R.id.pro_legal)
            val flags = BooleanArray(steps.size)

            scroll.viewTreeObserver.addOnGlobalLayoutListener(FitSmallScreenListener(this, scroll, column, plans, legal, flags, steps, fitFeatures))
        }

        // Outside TV, a TaskAction is posted to every scroll container present in this layout.
        if (!App.isTv()) {
            arrayOf<View?>(v.findViewById<View?>(R.id.pro_scroll_right), v.findViewById<View?>(R.id.pro_scroll)).filterNotNull().forEach { scroll ->
                scroll.post(TaskAction(scroll, 3))
            }
        }

        if (App.isTv()) {
            TvFocus.setupTvFocus(v)
            v.post(FragmentTask(this, 0))
        }

        // The timer text is written now so it is not empty until the first tick. enableCta also
        // resets any loading state from before the rebuild.
        this.updateTimer()
        this.enableCta()
    }

    /**
     * True only for layouts with a right scroll view, outside landscape tablets, when the screen
     * is under 400dp tall. For example, a phone in landscape at 360dp tall qualifies.
     */
    fun View.isShortScreen(): Boolean {
        return this.findViewById<View?>(R.id.pro_scroll_right) != null && !this@ProOffersFragment.isLandscapeTablet() && this@ProOffersFragment.resources.configuration.screenHeightDp < 400
    }

    /**
     * Needed because callbacks from billing, the handler and animators can arrive after the view
     * or activity is gone.
     */
    fun isAttached(): Boolean = this.isAdded && this.view != null && this.activity != null

    /**
     * Preview only shows a toast. Full mode, and winback without an offer price, use a plain
     * purchase of the plan's id. With a winback offer, the Play Billing flow is launched with the
     * offer's token, or the helper's fallback actions run.
     */
    fun startPurchase(plan: PaywallPlan) {
        if (this.isPreview()) {
            this.showToast("Preview: no purchase")
            return
        }

        if (this.mode == PaywallMode.WINBACK) {
            val priceText = when (plan) {
                PaywallPlan.YEAR -> prices?.winbackYearPrice
                PaywallPlan.HALF_YEAR -> prices?.winbackHalfYearPrice
                PaywallPlan.MONTH -> prices?.winbackMonthPrice
            }
            // Stored before any early return, so onPurchaseCompleted sees whether this attempt was
            // for an offer price.
            winbackOfferAvailable = priceText != null

            if (winbackOfferAvailable) {
                val helper = this.billingHelper
                // A missing or released helper means billing was torn down, and the tap is
                // ignored.
                if (helper == null || helper.released) {
                    return
                }

                // When the provider value is 1, the purchase is handed to the helper's dispatch
                // and not to the billing client path below.
                if (helper.repository.getBillingProvider() == 1) {
                    helper.dispatch(BillingPurchaseAction(helper, 5))
                    return
                }

                val loaded = helper.billingClientHelper
                // Needs loaded product details, a ready client and no purchase in progress.
                // Otherwise the helper's not-ready handling runs and no flow starts.
                if (loaded != null && loaded.productDetails != null && helper.isBillingReady() && !helper.purchaseInProgress) {
                    val offerPrice = when (plan) {
                        // The check is repeated against the helper's own prices, which can differ
                        // from the fragment's copy.
                        PaywallPlan.YEAR -> helper.prices?.winbackYearPrice
                        PaywallPlan.HALF_YEAR -> helper.prices?.winbackHalfYearPrice
                        PaywallPlan.MONTH -> helper.prices?.winbackMonthPrice
                    }

                    if (offerPrice != null) {
                        val sku = helper.catalog.idFor(plan)
                        val activity = helper.activity
                        val productDetail = loaded.getProductDetails(sku)
                        if (productDetail != null) {
                            // The offer is looked up by the "winback" tag on the product's
                            // details. A missing product or offer falls through to the fallback
                            // dispatch below.
                            val offer = BillingClientHelper.findOffer(productDetail, "winback")
                            if (offer != null) {
                                // The pending pair is recorded before the launch so it is already
                                // in place when the billing result arrives.
                                loaded.pendingPurchase = Pair(sku, 0)
                                // Any exception from building params or launching is printed and
                                // treated as not launched.
                                val launched = try {
                                    val detailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetail)
                                        .setOfferToken(offer.offerToken)
                                        .build()
                                    val billingClient = loaded.billingClient
                                    billingClient.launchBillingFlow(
                                        activity,
                                        BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(detailsParams)).build()
                                    )
                                    true
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    false
                                }

                                if (launched) {
                                    // A successful launch marks the purchase as in progress, which
                                    // blocks a second launch, and schedules the helper's retry
                                    // action after 1200ms.
                                    helper.purchaseInProgress = true
                                    helper.handler.postDelayed(BillingRetryAction(helper, 3), 1200L)
                                    return
                                }
                            }
                        }

                        // Reached when the product details, the winback offer or the launch are
                        // missing or failed.
                        helper.dispatch(BillingPurchaseAction(helper, 6))
                        return
                    }

                    // The helper has no winback price for this plan, so the regular purchase is
                    // used.
                    helper.purchase(helper.catalog.idFor(plan), false, false)
                } else {
                    helper.handleBillingNotReady()
                }
            } else {
                billingHelper?.let {
                    val sku = it.catalog.idFor(plan)
                    it.purchase(sku, false, false)
                }
            }
        } else {
            billingHelper?.let {
                val sku = it.catalog.idFor(plan)
                it.purchase(sku, false, false)
            }
        }
    }

    /**
     * Returns the CTA to its idle state: enabled, no spinner, full-opacity title and the shine
     * visible. A task is posted to run after the next layout pass.
     */
    fun enableCta() {
        this.ctaButton?.isEnabled = true
        this.ctaProgress?.visibility = View.GONE
        this.ctaTitle?.alpha = 1.0f
        this.ctaShine?.visibility = View.VISIBLE
        this.ctaButton?.post(FragmentTask(this, 3))
    }

    /**
     * False when there are no arguments or no "preview" key.
     */
    fun isPreview(): Boolean = this.arguments?.getBoolean("preview") == true

    /**
     * Does nothing if already in full mode. It stops the countdown, then rebuilds and reprices. If
     * the view is gone, only the mode changes, and the next view creation uses it.
     */
    fun switchToFull() {
        if (this.mode == PaywallMode.FULL) return

        this.mode = PaywallMode.FULL
        this.handler.removeCallbacks(this.tick)
        val rootView = this.view
        val viewGroup = rootView as? ViewGroup ?: return
        this.buildLayout(viewGroup)
        this.updatePrices()
    }

    /**
     * The size is in sp. The timer's legal_base_text_size tag is cleared before the new size is
     * applied.
     */
    fun setTimerTextSize(timerTextSize: Float) {
        this.winbackTimer?.setTag(R.id.legal_base_text_size, null)
        this.winbackTimer?.textSize = timerTextSize
        this.winbackTimer?.requestLayout()
    }

    /**
     * Uses the application context so the toast does not depend on the fragment's context, and is
     * skipped entirely once detached.
     */
    fun showToast(msg: String) {
        if (!isAttached()) {
            return
        }
        Toast.makeText(App.appContext, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * Counts down to winbackEndsAt using the store's clock, or the wall clock in preview. For
     * example, 3,723,500ms left gives 3723s and shows 01:02:03.
     */
    fun updateTimer() {
        if (this.mode != PaywallMode.WINBACK) {
            return
        }
        if (this.winbackEndsAt == 0L) {
            return
        }

        val nowMs = if (isPreview()) System.currentTimeMillis() else WinbackStore(requireContext()).now()
        val remainingMs = this.winbackEndsAt - nowMs

        // Outside preview, expiry switches to full mode at once. Preview never expires and instead
        // stays clamped at 00:00:00.
        if (remainingMs <= 0L && !isPreview()) {
            switchToFull()
            return
        }

        // Integer division drops partial seconds, so 999ms left already shows 00:00:00.
        val remainingSec = if (remainingMs < 0L) 0L else remainingMs / 1000L
        this.winbackTimer?.let { timerView ->
            timerView.text = String.format(
                Locale.US,
                "%02d:%02d:%02d",
                *arrayOf<Any>(
                    remainingSec / 3600L,
                    (remainingSec / 60L) % 60L,
                    remainingSec % 60L
                )
            )
        }
    }

    /**
     * Sweeps the shine across the CTA once, over 1100ms. It does nothing unless the views exist,
     * the fragment is attached and both are shown. Before the views are measured, it reposts
     * itself to try again.
     */
    fun sweepShine() {
        val shineView = this.ctaShine ?: return
        val ctaBtn = this.ctaButton
        if (ctaBtn == null || !this.isAttached() || shineView.visibility != View.VISIBLE || !ctaBtn.isShown) {
            return
        }

        if (ctaBtn.width <= 0 || shineView.width <= 0) {
            ctaBtn.post(this.shineRunnable)
            return
        }

        // The old animator's listeners are removed before cancel so its end callback does not run
        // for an animation that is being replaced.
        this.shineAnimator?.let {
            it.removeAllListeners()
            it.cancel()
        }

        // The sweep starts a full shine width plus the button height off the left edge and ends
        // the button height past the right edge. For a 300x50 button and a 60px shine, it runs
        // from -110 to 350.
        val shineWidth = shineView.width
        val shineStart = -shineWidth
        val extra = ctaBtn.height.toFloat()
        val fromX = shineStart.toFloat() - extra
        val toX = ctaBtn.width.toFloat() + extra

        shineView.translationX = fromX
        val anim = ObjectAnimator.ofFloat(shineView, View.TRANSLATION_X, fromX, toX).apply {
            duration = 1100L
            interpolator = LinearInterpolator()
            addListener(ListenerAction(this@ProOffersFragment, shineView))
            start()
        }
        this.shineAnimator = anim
    }

    /**
     * Stops both any pending retry of the shine, which may be queued on either view, and any
     * running sweep, dropping its listeners so no end callback follows.
     */
    fun cancelShine() {
        val runnable = this.shineRunnable
        this.ctaShine?.removeCallbacks(runnable)
        this.ctaButton?.removeCallbacks(runnable)
        this.shineAnimator?.removeAllListeners()
        this.shineAnimator?.cancel()
        this.shineAnimator = null
    }

    /**
     * A null percent hides the badge. Otherwise it shows the saving with dark styling, used for
     * the half-year row, or the standard badge styling.
     */
    fun bindSaveBadge(badge: TextView, percent: Int?, dark: Boolean) = when (percent) {
        null -> {
            badge.visibility = View.GONE
        }

        else -> {
            badge.visibility = View.VISIBLE
            badge.text = this.getString(R.string.paywall_save_percent, percent)
            badge.setBackgroundResource(if (dark) R.drawable.bg_pro_badge_dark else R.drawable.bg_paywall_badge)
            badge.setTextColor(this.requireContext().getColor(if (dark) R.color.pro_badge_dark_text else R.color.paywall_badge_text))
        }
    }

    /**
     * Truncates toward zero. For example, 10dp at density 2.625 gives 26.25, which becomes 26px.
     */
    fun dpToPx(dp: Int): Int = (dp.toFloat() * this.resources.displayMetrics.density).toInt()

    /**
     * Landscape on a screen whose smallest width is at least 600dp, or landscape on a TV.
     */
    fun isLandscapeTablet(): Boolean {
        val config = this.resources.configuration
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE && (config.smallestScreenWidthDp >= 600 || App.isTv())
    }

    /**
     * Called only when the activity is not recreated for this change. The screen is rebuilt for
     * the new size and orientation and then repriced.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val rootView = this.view
        val viewGroup = rootView as? ViewGroup ?: return

        this.buildLayout(viewGroup)
        this.updatePrices()
    }

    /**
     * Saved state takes precedence over the arguments, so a fragment that already switched to full
     * mode stays full after recreation. A missing or wrong-typed value gives FULL.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val initialMode = savedInstanceState?.getSerializable("mode")
            ?: this.arguments?.getSerializable("mode")

        val modeLocal = initialMode as? PaywallMode
        this.mode = when (modeLocal) {
            null -> PaywallMode.FULL
            else -> modeLocal
        }
    }

    /**
     * The FrameLayout root stays the same for the fragment's view lifetime while buildLayout swaps
     * its contents.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(this.requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        this.buildLayout(root)
        return root
    }

    /**
     * In winback mode this sets the end time and starts the countdown. It then installs prices:
     * fixed preview prices, or a billing helper whose listener delivers real ones.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = this.activity ?: return

        when (this.mode) {
            PaywallMode.WINBACK -> {
                // Preview counts down from a fixed offset from now, so the timer is never read
                // from the stored state.
                val endsAt = if (isPreview()) {
                    System.currentTimeMillis() + 154_752_000L
                } else {
                    // The offer runs for 48 hours from the stored start time.
                    val startedAt = WinbackStore(activity).prefs.getLong("winbackStartedAt", 0L)
                    // A missing start time gives 0, which keeps updateTimer inert for this view.
                    if (startedAt == 0L) 0L else startedAt + 172_800_000L
                }
                this.winbackEndsAt = endsAt
                // Posted without delay, so the first tick runs on the next loop pass and keeps
                // rescheduling itself.
                this.handler.post(this.tick)
            }

            else -> Unit
        }

        when {
            isPreview() -> {
                // Preview never creates a billing helper, so purchases and billing callbacks
                // cannot happen in it.
                this.prices = PaywallPrices.preview()
                this.updatePrices()
            }

            else -> {
                val repo = this.repository
                val catalog = PaywallCatalog.fromResources(activity)
                this.billingHelper = PaywallBillingHelper(activity, repo, catalog, object : PaywallBillingHelper.Listener {
                    override fun onPricesLoaded(prices: PaywallPrices) {
                        // Results that arrive after the view is gone are dropped.
                        if (!this@ProOffersFragment.isAttached()) return
                        this@ProOffersFragment.prices = prices

                        // Falls back to full mode only once prices are final (not pending) and
                        // neither a yearly nor a monthly winback price exists. A half-year winback
                        // price alone does not keep the winback screen.
                        if (this@ProOffersFragment.mode == PaywallMode.WINBACK && !prices.pending && prices.winbackYearPrice == null && prices.winbackMonthPrice == null) {
                            this@ProOffersFragment.switchToFull()
                        } else {
                            this@ProOffersFragment.updatePrices()
                        }
                    }

                    // The CTA is re-enabled before the message so the user can try again.
                    override fun onBillingUnavailable() {
                        this@ProOffersFragment.enableCta()
                        this@ProOffersFragment.showToast(this@ProOffersFragment.getString(R.string.paywall_billing_unavailable))
                    }

                    override fun onAlreadyPro() {
                        this@ProOffersFragment.enableCta()
                        this@ProOffersFragment.showToast(this@ProOffersFragment.getString(R.string.have_pro))
                    }

                    // The helper decides through resetCta whether the button returns to idle after
                    // the flow ends.
                    override fun onPurchaseFlowEnded(resetCta: Boolean) {
                        if (resetCta) {
                            this@ProOffersFragment.enableCta()
                        }
                    }

                    override fun onPurchaseCompleted() {
                        // The winback is marked as used (time stored, start time removed) only
                        // when this purchase had an offer price. Otherwise the offer stays open.
                        if (this@ProOffersFragment.mode == PaywallMode.WINBACK && this@ProOffersFragment.winbackOfferAvailable) {
                            val store = WinbackStore(activity)
                            store.prefs.edit().putLong("winbackUsedAt", store.now()).remove("winbackStartedAt").apply()
                        }

                        val act = this@ProOffersFragment.activity
                        // Restarts the app from SplashActivity in a fresh task after 100ms. If the
                        // view is destroyed before then, onDestroyView removes the pending
                        // navigation with the handler's other callbacks.
                        if (act != null && !act.isFinishing && !act.isDestroyed) {
                            val intent = Intent(act, SplashActivity::class.java).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            }
                            this@ProOffersFragment.handler.postDelayed(NavigateTask(26, this@ProOffersFragment, intent), 100L)
                        }
                    }

                    // Pending purchases leave the CTA as it is.
                    override fun onPurchasePending() {
                    }
                })

                this.billingHelper?.start()
            }
        }
    }

    /**
     * Keeps a switch to full mode across process death or recreation, and onCreate reads it back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("mode", this.mode)
    }

    /**
     * Callbacks and the shine are stopped before the view references are nulled, and the billing
     * helper is released. The fragment can outlive its view, so every reference to the old tree is
     * cleared.
     */
    override fun onDestroyView() {
        this.handler.removeCallbacksAndMessages(null)
        this.cancelShine()
        this.billingHelper?.release()
        this.billingHelper = null
        this.planRows.clear()
        this.ctaButton = null
        this.ctaTitle = null
        this.ctaShine = null
        this.ctaProgress = null
        this.legalText = null
        this.winbackTimer = null
        this.winbackDiscount = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Order sets the left-to-right order of the winback tiles.
         */
        val FEATURES = listOf(
            Feature(R.drawable.ic_paywall_star, R.drawable.bg_paywall_icon_star, R.string.paywall_feature_ad_free),
            Feature(R.drawable.ic_paywall_zap, R.drawable.bg_paywall_icon_zap, R.string.paywall_feature_fast_servers),
            Feature(R.drawable.ic_paywall_infinity, R.drawable.bg_paywall_icon_infinity, R.string.paywall_feature_endless),
            Feature(R.drawable.ic_paywall_globe, R.drawable.bg_paywall_icon_globe, R.string.paywall_feature_worldwide)
        )

        /**
         * Ids of the static feature rows in the full-mode layouts, passed to the header listener.
         */
        val FEATURE_IDS = listOf(R.id.paywall_feature_ad_free, R.id.paywall_feature_fast_servers, R.id.paywall_feature_endless, R.id.paywall_feature_worldwide)

        /**
         * The buttons that a short screen makes lower.
         */
        val buttonIds = listOf(R.id.pro_cta)

        /**
         * Stores the mode and the preview flag as arguments so they survive recreation. onCreate
         * and isPreview read them.
         */
        fun newInstance(mode: PaywallMode, preview: Boolean): ProOffersFragment {
            return ProOffersFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("mode", mode)
                    putBoolean("preview", preview)
                }
            }
        }

        /**
         * Adds up top offsets up the parent chain, stopping before the ancestor. A null or
         * unrelated ancestor sums to the root. For example, a child at top 20 inside a parent at
         * top 100 gives 120. Translation and scroll are not included.
         */
        fun View.offsetWithinAncestor(ancestor: View?): Int {
            var y = 0
            var current: View = this
            while (current !== ancestor) {
                y += current.top
                val parent = current.parent
                current = (parent as? View) ?: break
            }
            return y
        }

        /**
         * Takes the end margin first, then the start margin. It throws ClassCastException if the
         * view's params are not MarginLayoutParams.
         */
        fun View.setHorizontalMargins(endPx: Int, startPx: Int) {
            val params = this.layoutParams as ViewGroup.MarginLayoutParams
            params.marginStart = startPx
            params.marginEnd = endPx
            this.layoutParams = params
        }

        /**
         * Uses GONE, not INVISIBLE, so hidden views take no layout space.
         */
        fun setVisibleOrGone(view: View, visible: Boolean) {
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
