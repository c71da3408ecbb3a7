package com.valtavo.lib.feature.paywall

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

/** TV focus: a white frame over the focused view, its own foreground back when it loses focus. */
class FocusHighlightListener(private val own: TvFocus.Own) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        v.foreground = if (hasFocus) {
            GradientDrawable().apply {
                cornerRadius = 12 * v.resources.displayMetrics.density
                setStroke((3 * v.resources.displayMetrics.density).toInt(), Color.WHITE)
            }
        } else {
            own.base
        }
    }
}
