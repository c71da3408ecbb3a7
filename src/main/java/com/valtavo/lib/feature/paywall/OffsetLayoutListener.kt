/*
 * Keeps the cost text within the width left in its row by scaling its text size down in
 * proportion. On the first pass with room, the starting size is saved in the legal_base_text_size
 * tag. Every later measurement starts from that size, so the text grows back when the row widens.
 * The resize is posted so it runs after the current layout pass.
 */
package com.valtavo.lib.feature.paywall

import android.text.TextPaint
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlin.math.abs
import vpn.turkey.R

/**
 * Shrinks [costView]'s text so it fits the width left in its row on every layout change of
 * [container]. The original text size is kept in a view tag so the text can grow back.
 */
class OffsetLayoutListener(
    private val container: View,
    private val costView: TextView,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?, l: Int, t: Int, r: Int, b: Int,
        ol: Int, ot: Int, or: Int, ob: Int,
    ) {
        val parent = costView.parent as View
        val firstChild = (parent as? ViewGroup)?.getChildAt(0)
        val params = costView.layoutParams as? ViewGroup.MarginLayoutParams

        // Width left after the container padding, the row's first child, the start margin and an 8dp gap.
        val textAvail = (r - l) - container.paddingLeft - container.paddingRight -
            (firstChild?.width ?: 0) -
            (params?.marginStart ?: 0) -
            (8 * costView.resources.displayMetrics.density).toInt()
        // With zero or negative space, such as before the first measure, nothing changes.
        if (textAvail > 0) {
            val baseSize = costView.getTag(R.id.legal_base_text_size) as? Float
                ?: costView.textSize.also { costView.setTag(R.id.legal_base_text_size, it) }
            val p = TextPaint(costView.paint).apply { textSize = baseSize }
            val needed = p.measureText(costView.text.toString())
            // Width grows with text size, so a 40px base whose text measures 800px against 604px
            // available becomes 40 × 604 / 800 = 30.2px.
            val size = if (needed > textAvail) baseSize * textAvail / needed else baseSize
            // setTextSize triggers a new layout and so another call here. The 0.5px tolerance ends
            // that cycle once the size settles.
            if (abs(size - costView.textSize) > 0.5f) {
                costView.post { costView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size) }
            }
        }
    }
}
