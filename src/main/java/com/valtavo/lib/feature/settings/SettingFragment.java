/*
 * Builds the settings controls once the view exists: it creates the preferences and nearby helper,
 * checks the theme button that matches the current night mode, and gives each switch a
 * SettingCheckListener with its type number. The fallback row is shown only while both exclusive
 * switches are off. resetBlockSwitch lets ConfigDismissListener turn the block switch off without
 * firing its listener.
 */
package com.valtavo.lib.feature.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.valtavo.lib.NearbyAPIHelper;
import com.valtavo.lib.SettingPreferences;

import vpn.turkey.R;

/**
 * The settings screen: the theme, and the switches that SettingCheckListener serves. Each switch
 * shows its stored setting.
 */
public class SettingFragment extends Fragment {

    /**
     * These fields are set in onViewCreated and stay null before it.
     */
    public SettingPreferences preferences;
    public Context context;
    public NearbyAPIHelper nearbyHelper;
    public CompoundButton blockSwitch;
    public CompoundButton primaryModeSwitch;
    public CompoundButton secondaryModeSwitch;
    public CompoundButton firstExclusiveSwitch;
    public CompoundButton secondExclusiveSwitch;
    public CompoundButton nearbySwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = requireContext();
        preferences = new SettingPreferences(context, new Gson());
        nearbyHelper = new NearbyAPIHelper(context);

        RadioGroup theme = view.findViewById(R.id.theme_group);
        // Any mode other than MODE_NIGHT_NO or MODE_NIGHT_YES checks the auto button.
        int mode = AppCompatDelegate.getDefaultNightMode();
        theme.check(mode == AppCompatDelegate.MODE_NIGHT_NO ? R.id.light
                : mode == AppCompatDelegate.MODE_NIGHT_YES ? R.id.dark : R.id.auto);
        // The listener is attached after check(), so setting the initial choice does not fire it.
        theme.setOnCheckedChangeListener(new ThemeRadioListener(this, preferences));

        // With a null key, bind reads no setting, so the switch keeps its inflated state.
        blockSwitch = bind(view, R.id.switch_block, null, false, 0);
        bind(view, R.id.switch_layout, SettingPreferences.KEY_LAYOUT_MODE, false, 1);
        // Both switches read KEY_PRIMARY_MODE, and the secondary one is inverted: a stored true
        // shows primary on and secondary off, and a stored false shows the reverse.
        primaryModeSwitch = bind(view, R.id.switch_primary_mode, SettingPreferences.KEY_PRIMARY_MODE, false, 10);
        secondaryModeSwitch = bind(view, R.id.switch_secondary_mode, SettingPreferences.KEY_PRIMARY_MODE, true, 2);
        nearbySwitch = bind(view, R.id.switch_nearby, null, false, 3);
        bind(view, R.id.switch_auto_connect, SettingPreferences.KEY_AUTO_CONNECT, false, 4);
        firstExclusiveSwitch = bind(view, R.id.switch_first_exclusive, SettingPreferences.KEY_FIRST_EXCLUSIVE, false, 5);
        bind(view, R.id.switch_boot, SettingPreferences.KEY_CONNECT_ON_BOOT, false, 6);
        bind(view, R.id.switch_notification, SettingPreferences.KEY_NOTIFICATION, false, 7);
        bind(view, R.id.switch_statistics, SettingPreferences.KEY_STATISTICS, false, 8);
        bind(view, R.id.switch_loading, SettingPreferences.KEY_LOADING, false, 9);
        // This switch is wired here rather than through bind, and its stored default is false,
        // whereas the first exclusive option defaults to true.
        secondExclusiveSwitch = view.findViewById(R.id.switch_second_exclusive);
        secondExclusiveSwitch.setChecked(preferences.getPrefs().getBoolean(SettingPreferences.KEY_SECOND_EXCLUSIVE, false));
        // The second option mirrors the first (type 5): they exclude each other.
        secondExclusiveSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            // Unchecking the first switch also fires that switch's own type-5 listener.
            if (isChecked && firstExclusiveSwitch.isChecked()) firstExclusiveSwitch.setChecked(false);
            // When both exclusive switches end up off, the fallback row shows again.
            if (!isChecked && !firstExclusiveSwitch.isChecked()) setFallbackEnabled(true);
            preferences.setSecondExclusiveOption(isChecked);
        });
        // The row's starting visibility: with nothing stored, the first option reads as on, so the
        // row starts hidden.
        setFallbackEnabled(!firstExclusiveSwitch.isChecked() && !secondExclusiveSwitch.isChecked());

        view.findViewById(R.id.settings_privacy).setOnClickListener(v ->
                startActivity(new Intent(context, PrivacySettingsActivity.class)));
    }

    /** Shows the stored setting (the first exclusive option is on until set), then listens. */
    private CompoundButton bind(View view, int id, String key, boolean inverse, int type) {
        CompoundButton button = view.findViewById(id);
        if (key != null) {
            // The default is true only for KEY_FIRST_EXCLUSIVE and false for every other key.
            boolean stored = preferences.getPrefs().getBoolean(key, key.equals(SettingPreferences.KEY_FIRST_EXCLUSIVE));
            // This inequality acts as an exclusive or: a non-inverted switch shows the stored
            // value, and an inverted one shows its opposite.
            button.setChecked(inverse != stored);
        }
        // The listener is attached after setChecked, so restoring the stored state does not fire
        // it.
        button.setOnCheckedChangeListener(new SettingCheckListener(this, type));
        return button;
    }

    /** Without either exclusive option, connecting falls back to the default server. */
    public void setFallbackEnabled(boolean enabled) {
        // getView() is null before the view is created or after it is destroyed, and the call then
        // changes nothing.
        View fallback = getView() == null ? null : getView().findViewById(R.id.settings_fallback);
        if (fallback != null) fallback.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** The block-without-VPN switch shows off again: the setting itself lives in the system. */
    public void resetBlockSwitch() {
        // The listener is removed so that unchecking does not fire it; a new type-0 listener is
        // attached afterwards.
        blockSwitch.setOnCheckedChangeListener(null);
        blockSwitch.setChecked(false);
        blockSwitch.setOnCheckedChangeListener(new SettingCheckListener(this, 0));
    }
}
