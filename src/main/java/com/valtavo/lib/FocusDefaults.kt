package com.valtavo.lib

import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi

object FocusDefaults {
    /** The system's own focus highlight goes; the app draws its own. */
    @RequiresApi(Build.VERSION_CODES.O)
    fun clearDefaultHighlight(view: View) {
        view.defaultFocusHighlightEnabled = false
    }
}
