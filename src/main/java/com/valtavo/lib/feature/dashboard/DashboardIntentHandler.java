/*
 * Insets listener keyed by type. Type 8 replaces the view's padding with the system bar insets so
 * content clears the status and navigation bars; other types leave the view alone. The insets are
 * always returned unconsumed, so children still receive them.
 */
package com.valtavo.lib.feature.dashboard;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/** Window insets by type; 8 pads the view by the system bars. */
public final class DashboardIntentHandler implements OnApplyWindowInsetsListener {

    private final int type;

    public DashboardIntentHandler(int type) {
        this.type = type;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        if (type == 8) {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        }
        return insets;
    }
}
