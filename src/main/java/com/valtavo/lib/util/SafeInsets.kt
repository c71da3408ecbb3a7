package com.valtavo.lib.util

import androidx.core.view.WindowInsetsCompat

/** The space the system bars, and optionally the display cutout, take on each side. */
class SafeInsets(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    companion object {
        fun of(insets: WindowInsetsCompat, withCutout: Boolean): SafeInsets {
            val types = WindowInsetsCompat.Type.systemBars() or
                (if (withCutout) WindowInsetsCompat.Type.displayCutout() else 0)
            val i = insets.getInsets(types)
            return SafeInsets(i.left, i.top, i.right, i.bottom)
        }
    }
}
