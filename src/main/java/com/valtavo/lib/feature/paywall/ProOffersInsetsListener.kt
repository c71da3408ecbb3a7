/*
 * Lays out the Pro-Offers screen around the system bars and side insets each time insets are
 * dispatched. Every margin and padding is set to an absolute value built from base values and the
 * current insets, never added to the existing ones, so repeated dispatches give the same result. A
 * null rightColumn selects the single-column branch, which centres the content within
 * pro_offers_max_width. Otherwise the split branch uses fixed dimension-resource gutters and pads
 * the right column on three sides. Both branches return the insets as received, without consuming
 * them.
 */
package com.valtavo.lib.feature.paywall

import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import com.valtavo.lib.feature.paywall.ProOffersFragment.Companion.setHorizontalMargins
import com.valtavo.lib.util.SafeInsets
import vpn.turkey.R

/**
 * `OnApplyWindowInsetsListener` for the Pro-Offers screen: clears the system bars and lays out
 * either the single centered column (no [rightColumn]) or the split layout.
 */
class ProOffersInsetsListener(
    private val logoView: View,
    private val headerView: View?,
    private val baseTopPadding: Int,
    private val fragment: ProOffersFragment,
    private val heroImage: View?,
    private val heroContainer: View?,
    private val bodyView: View?,
    private val rightColumn: View?,
    private val secondaryImage: View?,
    private val scrollView: View?,
    private val footerView: View?,
    private val legalView: View?,
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // The edges are read once. bottom serves as the bar height below the content, top as the
        // status-bar offset and left as the start inset.
        val ins = SafeInsets.of(insets, true)
        val bars = ins.bottom
        val top = ins.top
        val startInset = ins.left
        // Pin the logo below the status bar and clear the start inset.
        logoView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = top
            marginStart = startInset
        }
        val header = headerView!!
        // Adding the constructor's baseTopPadding, rather than the current padding, keeps repeated
        // dispatches from stacking.
        header.setPadding(startInset, baseTopPadding + top, header.paddingRight, header.paddingBottom)
        // FULL mode applies this only when a hero image exists.
        if (fragment.mode == PaywallMode.FULL && heroImage != null) {
            // Pad the hero container and pull the body up by the same amount.
            val gap = fragment.dpToPx(24)
            val container = heroContainer!!
            container.setPadding(container.paddingLeft, container.paddingTop,
                container.paddingRight, gap)
            bodyView!!.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // The negative margin cancels the container's extra bottom padding. At density 3,
                // the padding is 72px and the body moves up 72px.
                topMargin = -gap
            }
        }
        // The screen width in pixels: 411dp × 2.625 ≈ 1078px.
        val screenW = (fragment.resources.configuration.screenWidthDp * fragment.resources.displayMetrics.density).toInt()
        // Single column: center it within the max width.
        if (rightColumn == null) {
            val maxW = fragment.resources.getDimensionPixelSize(R.dimen.pro_offers_max_width)
            // With 1078px of screen and an 800px max width, each side gets (1078 − 800) / 2 =
            // 139px. When the max width exceeds the screen, the negative result gives way to the
            // 16dp minimum.
            val side = maxOf(fragment.dpToPx(16), (screenW - maxW) / 2)
            listOfNotNull(heroImage, secondaryImage).forEach {
                it.setHorizontalMargins(side, side)
            }
            // A horizontal carousel gets padding instead of margins, so its items can scroll into
            // the side area.
            if (scrollView is HorizontalScrollView) { // carousel: padding instead of margins
                scrollView.setHorizontalMargins(0, 0)
                scrollView.setPadding(side, scrollView.paddingTop, side, scrollView.paddingBottom)
            } else {
                if (scrollView != null) scrollView.setHorizontalMargins(side, side)
            }
            val footer = footerView!!
            footer.setPadding(side, footer.paddingTop, side, footer.paddingBottom)
            legalView?.setPadding(side, legalView.paddingTop, side, legalView.paddingBottom)
            val body = bodyView!!
            // The body's bottom padding is 16dp plus the bar height, e.g. 48 + 63 = 111px.
            val end = fragment.dpToPx(16) + bars
            body.setPadding(body.paddingLeft, body.paddingTop,
                body.paddingRight, end)
            return insets
        }
        // Split layout.
        val side = fragment.dpToPx(16)
        // The footer uses the pro_hero_side dimension on both sides in the split layout.
        val footerWrap = fragment.resources.getDimensionPixelSize(R.dimen.pro_hero_side)
        val footer = footerView!!
        footer.setPadding(footerWrap, footer.paddingTop, footerWrap, footer.paddingBottom)
        heroImage?.let { it.setHorizontalMargins(side, side + startInset) }
        // The scroll view is adjusted only when it sits directly inside the body.
        if (scrollView != null && scrollView.parent == bodyView) {
            scrollView.setHorizontalMargins(0, side + startInset)
        }
        legalView?.setPadding(startInset + side, legalView.paddingTop, side, legalView.paddingBottom)
        val body = bodyView!!
        val end = fragment.resources.getDimensionPixelSize(R.dimen.pro_body_bottom) + bars
        body.setPadding(body.paddingLeft, body.paddingTop, body.paddingRight, end)
        // The right column takes the top inset, the bottom bar height and the right inset added to
        // its end padding.
        rightColumn.setPadding(
            fragment.resources.getDimensionPixelSize(R.dimen.pro_right_padding_start), top,
            fragment.resources.getDimensionPixelSize(R.dimen.pro_right_padding_end) + ins.right, bars)
        return insets
    }
}
