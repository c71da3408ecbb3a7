/*
 * Compacts parts of the Pro-Offers layout. The kind chosen at construction selects the change, and
 * run makes an instance one of the steps that fit the screen. Each branch sets sizes and
 * paddings directly, converting dp through fragment.dpToPx so the values scale with screen
 * density. Views looked up with ?. may be absent from the layout; views used without it must
 * exist, or the branch throws.
 */
package com.valtavo.lib.feature.paywall

import android.util.TypedValue
import android.view.View
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat
import vpn.turkey.R

/**
 * Layout-compaction action run on the Pro-Offers [view]; [kind] selects which part is compacted.
 */
class ProOffersLayoutAction(
    private val view: View,
    private val fragment: ProOffersFragment,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Shorter win-back banner without the time label.
                val banner = view.findViewById<View>(R.id.winback_banner)
                banner.updateLayoutParams {
                    // The height is set to a fixed 64dp whatever the layout declared, for example
                    // 192px at density 3.
                    height = fragment.dpToPx(64)
                }
                fragment.setTimerTextSize(26.0f)
                view.findViewById<View>(R.id.winback_time_label).visibility = View.GONE
                fragment.winbackDiscount?.let { TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(it, 16, 30, 1, TypedValue.COMPLEX_UNIT_SP) }
            }
            1 -> {
                // Hide both cancel links and tighten the CTA wrap's top padding.
                view.findViewById<View>(R.id.pro_cancel_in_cta)?.visibility = View.GONE
                val ctaWrap = view.findViewById<View>(R.id.pro_cta_wrap)
                val top = fragment.dpToPx(4)
                // Only the top padding changes to 4dp; the other three sides keep their current
                // values.
                ctaWrap.setPadding(ctaWrap.paddingLeft, top, ctaWrap.paddingRight, ctaWrap.paddingBottom)
                view.findViewById<View>(R.id.pro_cancel_standalone)?.visibility = View.GONE
            }
            2 -> {
                // Shrink the listed buttons to 50dp.
                val buttons = ProOffersFragment.buttonIds.mapNotNull { view.findViewById<View>(it) }
                for (button in buttons) {
                    button.updateLayoutParams {
                        // 50dp becomes 100px at density 2.
                        height = fragment.dpToPx(50)
                    }
                }
            }
            else -> {
                // Hide the in-CTA cancel link and tighten the CTA wrap's top padding.
                view.findViewById<View>(R.id.pro_cancel_in_cta)?.visibility = View.GONE
                val ctaWrap = view.findViewById<View>(R.id.pro_cta_wrap)
                val top = fragment.dpToPx(4)
                ctaWrap.setPadding(ctaWrap.paddingLeft, top, ctaWrap.paddingRight, ctaWrap.paddingBottom)
            }
        }
    }
}
