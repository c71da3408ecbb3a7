package com.valtavo.lib.feature.paywall

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * The corner badges beside the paywall title (or the subtitle on short screens): shown while that
 * text fits on one line and no promotion takes their place.
 */
class ProBadges(val start: ImageView, val end: ImageView, val title: TextView, val subtitle: TextView?) {
    fun place(root: View, promo: Boolean) {
        val anchor = subtitle ?: title
        val visibility = if (!promo && root.isShown && anchor.lineCount <= 1) View.VISIBLE else View.GONE
        if (start.visibility != visibility) start.visibility = visibility
        if (end.visibility != visibility) end.visibility = visibility
    }
}
