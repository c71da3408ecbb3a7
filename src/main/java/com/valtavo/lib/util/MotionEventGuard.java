package com.valtavo.lib.util;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;

/** A dialog's touches: a "recycled twice" MotionEvent crash is dropped, as CustomRatingBar does. */
public final class MotionEventGuard {

    private MotionEventGuard() {
    }

    public static void guard(Dialog dialog) {
        Window window = dialog.getWindow();
        // With no window or callback there is nothing to wrap, and the dialog is left as it is.
        if (window == null || window.getCallback() == null) return;
        // Wraps the current callback, so all other window events still reach it unchanged.
        window.setCallback(new WindowCallbackWrapper(window.getCallback()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                try {
                    return super.dispatchTouchEvent(event);
                } catch (RuntimeException e) {
                    // Returning true marks the event consumed. Any other RuntimeException still
                    // propagates.
                    if (e.getMessage() != null && e.getMessage().contains("recycled twice")) return true;
                    throw e;
                }
            }
        });
    }
}
