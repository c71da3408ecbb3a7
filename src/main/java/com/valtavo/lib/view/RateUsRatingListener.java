/*
 * Handles a rating from the rate-us dialog in a fixed order: the rate-us counter in
 * SettingPreferences is set to -1, the dialog is dismissed, and only then is the result dialog
 * shown on the activity that owned it. The result listener's close callback does nothing.
 */
package com.valtavo.lib.view;

import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;
import androidx.interpolator.text.MessageStrings;

import com.google.gson.Gson;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.dialog.RateUsResultDialog;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

/**
 * A rating ends the rate-us dialog for good: four or five stars show the positive result, fewer
 * the negative one, whose button goes back to the connection screen.
 */
public final class RateUsRatingListener implements RatingBar.OnRatingBarChangeListener {
    public final RateUsDialog dialog;

    public RateUsRatingListener(RateUsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // A zero rating, as when the bar is cleared, leaves the counter and the dialog untouched.
        if (rating <= 0) return;
        // Written before the activity checks, so the counter is set even when no result dialog can
        // follow.
        new SettingPreferences(dialog.getContext(), new Gson()).getPrefs().edit()
                .putInt(MessageStrings.lastRateUsCounterKey, -1).apply();
        dialog.dismiss();
        FragmentActivity activity = (FragmentActivity) dialog.getOwnerActivity();
        // With no owning activity, or one already finishing, there is no fragment manager to show
        // the result in.
        if (activity == null || activity.isFinishing()) return;
        // For example, 4.0 gives newInstance(true) and 3.5 gives newInstance(false).
        RateUsResultDialog.Companion.newInstance(rating >= 4).setListener(new RateUsResultDialog.Listener() {
            @Override
            public void onPrimaryClick(boolean isPositive) {
                if (activity instanceof NavigationActivity) ((NavigationActivity) activity).navigateToConnection();
            }

            @Override
            public void onClose() {
            }
        }).show(activity.getSupportFragmentManager(), "rate_us_result");
    }
}
