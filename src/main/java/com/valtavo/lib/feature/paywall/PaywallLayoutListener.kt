/*
 * Runs paywall layout work on each layout change of the view it is attached to. The kind chosen at
 * construction decides whether the corner badges are placed first. Every kind ends with
 * fragment.refresh(), so the fragment refreshes after every layout pass this listener sees.
 */
package com.valtavo.lib.feature.paywall

import android.view.View
import android.widget.TextView
import vpn.turkey.R

/**
 * [View.OnLayoutChangeListener] that re-applies paywall layout when the paywall root lays out.
 *
 * One class, several behaviours, selected by [kind]:
 * - [KIND_PROMO_BADGE]: re-place the corner badges (depending on whether a promo is showing),
 *   then refresh.
 * - any other kind: a plain [PaywallFragment.refresh].
 */
class PaywallLayoutListener(
    private val fragment: PaywallFragment,
    private val kind: Int,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oLeft: Int, oTop: Int, oRight: Int, oBottom: Int,
    ) {
        when (kind) {
            KIND_PROMO_BADGE -> {
                // v is the view this listener is registered on; a null v would throw here.
                val root = v!!
                // The badges are rebuilt on every pass, with the title looked up fresh. Whether a
                // promo is showing comes from promoInfo being non-null.
                ProBadges(
                    fragment.startBadge,
                    fragment.endBadge,
                    root.findViewById<TextView>(R.id.paywall_title),
                    null,
                ).place(root, fragment.promoInfo != null)
                fragment.refresh()
            }
            else -> fragment.refresh()
        }
    }

    companion object {
        /** Corner-badge re-placement followed by a refresh. */
        const val KIND_PROMO_BADGE = 0
    }
}
