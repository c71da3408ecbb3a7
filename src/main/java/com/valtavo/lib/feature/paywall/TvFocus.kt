/*
 * Prepares paywall screens for D-pad navigation. setupTvFocus walks a view tree, makes clickable
 * views focusable, turns off clipping on their ancestors so a focus outline can draw, and installs
 * a FocusHighlightListener. The Own object stored under the tv_focus_foreground tag marks a view
 * as handled, so running setupTvFocus again on the same tree skips views it has already set up.
 * The listener receives that same Own, which holds the view's original foreground.
 * findGradientDrawable digs through state-list and layer drawables to reach the underlying
 * GradientDrawable.
 */
package com.valtavo.lib.feature.paywall

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.valtavo.lib.FocusDefaults
import vpn.turkey.R

/**
 * Shared D-pad focus behaviour for the paywall screens.
 *
 * - [setupTvFocus]: walks a hierarchy and turns every clickable view into a focusable one that
 *   reacts to D-pad focus. TextViews that use a `LinkMovementMethod` or are not clickable are
 *   made non-focusable.
 * - [findGradientDrawable]: resolves the [GradientDrawable] behind a (possibly state-list or
 *   layer-wrapped) drawable.
 */
object TvFocus {

    /** State stored on a view once its focus handling is installed. */
    class Own(
        /** The view's own foreground, captured once and kept. */
        val base: Drawable?,
    )

    /** Walks [view]'s whole hierarchy and makes every clickable view focusable, reacting to D-pad focus. */
    fun setupTvFocus(view: View) {
        // Walk children first.
        if (view is ViewGroup) {
            // Children are handled before the parent's own checks, so the parent's early returns
            // never keep its descendants from being set up.
            for (i in 0 until view.childCount) setupTvFocus(view.getChildAt(i))
        }

        /**
         * A clickable TextView without LinkMovementMethod falls through and is treated like any
         * other clickable view.
         */
        if (view is TextView &&
            (view.movementMethod is LinkMovementMethod || !view.isClickable)
        ) {
            view.isFocusable = false
            return
        }

        /**
         * A non-clickable view that is not a TextView keeps whatever focusable setting it already
         * had.
         */
        if (!view.isClickable) return
        // Already processed.
        if (view.getTag(R.id.tv_focus_foreground) != null) return
        view.isFocusable = true

        // A clipping parent would hide the focus outline; turn clipping off up to the nearest scroll container.
        var p = view.parent as? ViewGroup
        /**
         * The walk stops at the first scroll container, which keeps its clipping. It also stops at
         * the first parent that is not a ViewGroup, such as the view root.
         */
        while (p != null && p !is NestedScrollView && p !is ScrollView && p !is HorizontalScrollView) {
            p.clipChildren = false
            p.clipToPadding = false
            val parent = p.parent
            p = if (parent is ViewGroup) parent else null
        }

        /**
         * The default focus highlight exists only from Android O (API 26), so older devices skip
         * this step.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) FocusDefaults.clearDefaultHighlight(view)

        // Capture the view's own foreground once.
        val own = Own(view.foreground)
        /**
         * The tag is set before the listener is installed, so the check above recognises this view
         * on the next pass.
         */
        view.setTag(R.id.tv_focus_foreground, own)

        view.setOnFocusChangeListener(FocusHighlightListener(own))
    }

    /** Unwraps [d] (StateListDrawable / LayerDrawable) to its GradientDrawable. */
    fun findGradientDrawable(d: Drawable?): GradientDrawable? = when (d) {
        is GradientDrawable -> d
        is StateListDrawable -> findGradientDrawable(d.current)
        is LayerDrawable -> if (d.numberOfLayers > 0) findGradientDrawable(d.getDrawable(0)) else null
        else -> null
    }
}
