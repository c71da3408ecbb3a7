/*
 * Rating bar that reads a boolean styleable attribute. When that attribute is set, the bar uses a
 * small progress drawable, a 16dp minimum height and indicator-only mode. Touch handling is passed
 * on only for enabled, non-indicator bars. A RuntimeException whose message mentions "recycled
 * twice" is absorbed, and any other exception is rethrown.
 */
package com.valtavo.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatRatingBar;

import de.blinkt.openvpn.core.R;

public class CustomRatingBar extends AppCompatRatingBar {
    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRatingBar, vpn.turkey.R.attr.ratingBarStyle, 0);
            // Index 0 is the first attribute of the CustomRatingBar styleable, and it defaults to
            // false when absent.
            boolean small = a.getBoolean(0, false);
            a.recycle();
            if (small) {
                setProgressDrawable(context.getDrawable(vpn.turkey.R.drawable.rating_bar_selector_small));
                // Converts 16dp to pixels for the current density; at density 3 this is 48px.
                final int thumbHeightInPx = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16,
                        context.getResources().getDisplayMetrics()
                );
                setMinimumHeight(thumbHeightInPx);
                // Indicator mode makes the small bar display-only, so onTouchEvent below returns
                // false for it.
                setIsIndicator(true);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (this.isEnabled() && !isIndicator()) {
            try {
                return super.onTouchEvent(event);
            } catch (RuntimeException e) {
                final String message = e.getMessage();
                if (message != null && message.contains("recycled twice")) {
                    // The event is reported as handled so the failed touch is dropped instead of
                    // crashing.
                    return true;
                } else {
                    throw e;
                }
            }
        }
        // Returning false lets disabled or indicator bars pass touches on to their parents.
        return false;
    }
}
