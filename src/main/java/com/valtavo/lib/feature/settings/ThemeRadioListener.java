/*
 * Applies the theme picked in a radio group. Each of the three known button ids first asks the
 * hosting NavigationActivity to show help, then sets the app-wide night mode through
 * AppCompatDelegate and saves an int under one preference key. Any other id changes nothing.
 */
package com.valtavo.lib.feature.settings;

import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.impl.constraints.texts.ConstraintsTexts;

import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import vpn.turkey.R;

public final class ThemeRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final SettingFragment fragment;
    public final SettingPreferences preferences;

    public ThemeRadioListener(SettingFragment fragment, SettingPreferences preferences) {
        this.fragment = fragment;
        this.preferences = preferences;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // All three branches share one key, so the latest choice overwrites the earlier one.
        String preferenceKey = ConstraintsTexts.themeKey;
        if (checkedId == R.id.light) {
            ((NavigationActivity) fragment.getActivity()).showHelp();
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            // apply() writes asynchronously, but the mode is already in effect from the line
            // above.
            preferences.sharedPreferences.edit().putInt(preferenceKey, AppCompatDelegate.MODE_NIGHT_NO).apply();
        } else if (checkedId == R.id.dark) {
            ((NavigationActivity) fragment.getActivity()).showHelp();
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            preferences.sharedPreferences.edit().putInt(preferenceKey, AppCompatDelegate.MODE_NIGHT_YES).apply();
        } else if (checkedId == R.id.auto) {
            ((NavigationActivity) fragment.getActivity()).showHelp();
            // Unlike the other branches, the value stored below is not the constant just applied.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            // the automatic mode is stored as 0
            preferences.sharedPreferences.edit().putInt(preferenceKey, 0).apply();
        }
    }
}
