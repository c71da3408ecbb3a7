package com.valtavo.lib.feature.paywall

import android.content.res.Resources

object PaywallLayout {
    /** Screens under 640dp tall get the compact paywall. */
    fun isCompact(resources: Resources): Boolean = resources.configuration.screenHeightDp < 640
}
