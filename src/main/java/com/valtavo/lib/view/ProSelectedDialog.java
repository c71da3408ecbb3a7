/*
 * Abstract dialog offering a pro plan; subclasses supply what the reward, add-seven-days and
 * try-free buttons do. onCreate inflates the layout and, in landscape, sizes the window to 80% of
 * the display width and 90% of its height. It then builds a collapsible trial description from
 * planMonths, wires the buttons, and shows either the aab or the apk view depending on
 * PemGenerationException.isAabInstall. The loading flag both toggles the reward button's text and
 * progress views and blocks reward clicks while set.
 */
package com.valtavo.lib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.colormoon.readmoretextview.ReadMoreTextView;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.pem.PemGenerationException;

import vpn.turkey.R;

public abstract class ProSelectedDialog extends AlertDialog {
    public final String planMonths;
    public final boolean rewardVisible;
    /**
     * Can be set before the dialog is created; onCreate applies it through setLoading once the
     * views exist.
     */
    public boolean loading = false;

    public abstract void onRewardClick();

    public abstract void onAddSevenDaysClick();

    public abstract void onTryFreeClick();

    public ProSelectedDialog(NavigationActivity navigationActivity, String planMonths, boolean rewardVisible) {
        super(navigationActivity);
        this.planMonths = planMonths;
        this.rewardVisible = rewardVisible;
    }

    /**
     * Looks up views from the content view, so it can only run after onCreate has called
     * setContentView.
     */
    public final void setLoading(boolean isLoading) {
        this.loading = isLoading;
        findViewById(R.id.reward_button_text).setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.reward_button_progress).setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pro_selected);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Only landscape changes the window size; portrait keeps the layout's own dimensions.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics widthMetrics = new DisplayMetrics();
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(widthMetrics);
            getWindow().getAttributes().width = (int) (widthMetrics.widthPixels * 0.8);
            DisplayMetrics heightMetrics = new DisplayMetrics();
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(heightMetrics);
            getWindow().getAttributes().height = (int) (heightMetrics.heightPixels * 0.9);
        }
        ReadMoreTextView readMoreTextView = findViewById(R.id.trial_details);
        readMoreTextView.setCollapsedText(getContext().getString(R.string.read_more_expand));
        readMoreTextView.setExpandedText(getContext().getString(R.string.read_more_collapse));
        // The first sentence reads "after", the plan length with the month label, then the
        // unsubscribe text and a full stop, for example "after 12 month then …".
        StringBuilder trialDetails = new StringBuilder();
        trialDetails.append(getContext().getString(R.string.after)).append(" ");
        trialDetails.append(planMonths + getContext().getString(R.string.month)).append(" ");
        trialDetails.append(getContext().getString(R.string.then_unsubscribe)).append(".");
        // The length of the first sentence becomes the trim length, so the collapsed view shows
        // exactly that sentence and hides the appended trial info.
        int trimLength = trialDetails.length();
        trialDetails.append(" ").append(String.format(getContext().getString(R.string.trial_info), new StringBuilder(planMonths).append(getContext().getString(R.string.month)).toString()));

        readMoreTextView.setTrimLength(trimLength);
        readMoreTextView.setTrimMode(1);
        readMoreTextView.setExpandedTextColor(R.color.colorPrimary);
        readMoreTextView.setCollapsedTextColor(R.color.colorPrimary);

        String trialText = trialDetails.toString();
        // The text is posted to the view's queue, so it is applied after the current layout pass
        // and after the trim settings above.
        readMoreTextView.post(() -> readMoreTextView.setText(trialText));

        setLoading(loading);
        findViewById(R.id.revard_button).setVisibility(rewardVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.revard_button).setOnClickListener(v -> {
            // Reward clicks are ignored while loading is set.
            if (!loading) {
                onRewardClick();
            }
        });
        findViewById(R.id.add_seven_free_days_button).setOnClickListener(v -> onAddSevenDaysClick());
        findViewById(R.id.try_free_button).setOnClickListener(v -> onTryFreeClick());
        ((TextView) findViewById(R.id.fragment_remove_add_get_features_text)).setText(PemGenerationException.isAabInstall(getContext()) ? R.string.pro_chosen_text : R.string.pro_chosen_text_apk);
        if (PemGenerationException.isAabInstall(getContext())) {
            findViewById(R.id.aab_view).setVisibility(View.VISIBLE);
            findViewById(R.id.apk_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.aab_view).setVisibility(View.GONE);
            findViewById(R.id.apk_view).setVisibility(View.VISIBLE);
            findViewById(R.id.trial_details).setVisibility(View.GONE);
            findViewById(R.id.how_to_unsubscribe).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.how_to_unsubscribe)).setMovementMethod(LinkMovementMethod.getInstance());
    }
}
