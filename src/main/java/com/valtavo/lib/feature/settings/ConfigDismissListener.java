package com.valtavo.lib.feature.settings;

import android.content.DialogInterface;

/** The block-without-VPN dialog closed: the switch goes back to off. */
public final class ConfigDismissListener implements DialogInterface.OnDismissListener {

    private final SettingFragment fragment;

    public ConfigDismissListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fragment.isAdded()) fragment.resetBlockSwitch();
    }
}
