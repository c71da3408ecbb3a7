package com.valtavo.lib.feature.paywall

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.view.MotionEvent
import android.widget.TextView

/** Legal and footer texts: their web addresses open when tapped. */
object LegalText {
    fun bind(view: TextView) {
        Linkify.addLinks(view, Linkify.WEB_URLS)
        view.movementMethod = LinkOnlyMovementMethod
    }
}

/** Follows links, and leaves touches elsewhere in the text to the views around it. */
object LinkOnlyMovementMethod : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val layout = widget.layout ?: return false
        val line = layout.getLineForVertical(event.y.toInt() - widget.totalPaddingTop + widget.scrollY)
        val offset = layout.getOffsetForHorizontal(line, event.x - widget.totalPaddingLeft + widget.scrollX)
        if (buffer.getSpans(offset, offset, ClickableSpan::class.java).isEmpty()) return false
        return super.onTouchEvent(widget, buffer, event)
    }
}
