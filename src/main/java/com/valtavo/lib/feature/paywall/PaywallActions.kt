/*
 * The paywall's small callbacks, each chosen by a kind where one class serves several places.
 */
package com.valtavo.lib.feature.paywall

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.valtavo.lib.feature.paywall.ProOffersFragment.Companion.offsetWithinAncestor
import vpn.turkey.R

/** 0: first D-pad focus on TV; 1 and 2: sweep the shine across the CTA; 3: sweep it again. */
class FragmentTask(private val fragment: ProOffersFragment, private val kind: Int) : Runnable {
    override fun run() {
        if (!fragment.isAttached()) return
        if (kind == 0) {
            (fragment.ctaButton?.takeIf { it.isShown } ?: fragment.planRows.firstOrNull()?.card)?.requestFocus()
        } else {
            fragment.sweepShine()
        }
    }
}

/** 0: closes the paywall, which starts the winback offer once; 1: buys the selected plan. */
class ClickAction(private val fragment: ProOffersFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) {
            if (fragment.mode == PaywallMode.FULL && !fragment.isPreview()) WinbackStore(v.context).startOnce()
            fragment.safeNavigate(R.id.dest_home)
            return
        }
        fragment.ctaButton?.isEnabled = false
        fragment.ctaProgress?.visibility = View.VISIBLE
        fragment.ctaTitle?.alpha = 0.4f
        fragment.ctaShine?.visibility = View.INVISIBLE
        fragment.cancelShine()
        fragment.startPurchase(fragment.selectedPlan)
    }
}

/** A plan row: the winback offer selects the plan, the full paywall buys it. */
class PlanClickAction(
    private val isWinback: Boolean,
    private val fragment: ProOffersFragment,
    private val plan: PaywallPlan,
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (isWinback) {
            fragment.selectedPlan = plan
            fragment.updatePrices()
        } else {
            fragment.startPurchase(plan)
        }
    }
}

/** The full paywall's header: places the title badges after each layout. */
class LayoutChangeAction(
    private val badges: ProBadges,
    private val hasRightScroll: Boolean,
    private val topBar: View,
    private val headerTitles: View,
    private val fragment: ProOffersFragment,
    private val features: ArrayList<View>,
    private val title: TextView,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        if (fragment.isAttached()) badges.place(headerTitles, false)
    }
}

/** 1: a change of width lays the screen out around the system bars again. */
class LayoutStepAction(private val kind: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        if (kind == 1 && r - l != or - ol) ViewCompat.requestApplyInsets(v)
    }
}

/** 1: the feature lists give their room to the plans. */
class FitFeaturesAction(
    private val features: List<View>,
    private val header: View,
    private val fragment: ProOffersFragment,
    private val body: View,
    private val kind: Int,
) : Runnable {
    override fun run() {
        if (kind == 1) features.forEach { it.visibility = View.GONE }
    }
}

/**
 * A step that makes a short screen fit, on the paywall's root view: 0 drops the crown, 1 the
 * subtitles, 2 the feature list, 3 the feature tiles, 4 shrinks the legal text; 5, on the
 * fragment, shrinks the CTA's title.
 */
class ShineStepAction(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        if (target is ProOffersFragment) {
            target.ctaTitle?.textSize = 16f
            return
        }
        val root = target as View
        when (kind) {
            0 -> root.findViewById<View>(R.id.pro_crown).visibility = View.GONE
            1 -> listOf(R.id.pro_subtitle, R.id.pro_bar_subtitle).forEach { root.findViewById<View>(it).visibility = View.GONE }
            2 -> root.findViewById<View?>(R.id.pro_features_list)?.visibility = View.GONE
            3 -> root.findViewById<View?>(R.id.pro_features_carousel)?.visibility = View.GONE
            else -> root.findViewById<TextView>(R.id.pro_legal).textSize = 10f
        }
    }
}

/**
 * While the column runs past the bottom of the scroll view, runs the next step not yet applied,
 * and once all are, gives the features' room to the plans.
 */
class FitSmallScreenListener(
    private val fragment: ProOffersFragment,
    private val scroll: ViewGroup,
    private val column: View,
    private val anchor: View,
    private val legal: View,
    private val applied: BooleanArray,
    private val steps: ArrayList<Runnable>,
    private val fitFeatures: Runnable,
) : ViewTreeObserver.OnGlobalLayoutListener {
    private var featuresFitted = false

    override fun onGlobalLayout() {
        if (!fragment.isAttached() || scroll.height == 0) return
        val bottom = maxOf(anchor.offsetWithinAncestor(column) + anchor.height, legal.offsetWithinAncestor(column) + legal.height)
        if (bottom <= scroll.height) return
        val next = applied.indexOfFirst { !it }
        if (next >= 0) {
            applied[next] = true
            steps[next].run()
        } else if (!featuresFitted) {
            featuresFitted = true
            fitFeatures.run()
        }
    }
}

/** 3: back to the top of the scroll view. */
class TaskAction(private val view: View, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 3) view.scrollTo(0, 0)
    }
}

/** After a shine sweep: the shine goes back before the CTA and sweeps again in 2.5 s. */
class ListenerAction(private val fragment: ProOffersFragment, private val shine: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        shine.translationX = -shine.width.toFloat()
        if (fragment.isAttached()) fragment.ctaButton?.postDelayed(fragment.shineRunnable, 2500L)
    }
}

/** 5: this store has no winback offers; 6: the purchase flow could not start. Both end the flow. */
class BillingPurchaseAction(private val helper: PaywallBillingHelper, private val kind: Int) : Runnable {
    override fun run() {
        helper.purchaseInProgress = false
        if (kind == 5 || kind == 6) helper.listener.onBillingUnavailable()
    }
}

/** 3: the store's purchase screen has taken over, so the CTA may be used again. */
class BillingRetryAction(private val helper: PaywallBillingHelper, private val kind: Int) : Runnable {
    override fun run() {
        helper.purchaseInProgress = false
        if (kind == 3 && !helper.released) helper.listener.onPurchaseFlowEnded(true)
    }
}
