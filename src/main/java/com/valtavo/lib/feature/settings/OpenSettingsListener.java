/*
 * Opens the system VPN settings as a new task when a dialog button is clicked.
 */
package com.valtavo.lib.feature.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/** "Go to settings": the system's VPN settings. */
public final class OpenSettingsListener implements DialogInterface.OnClickListener {

    private final SettingFragment fragment;

    public OpenSettingsListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If no activity handles the action, startActivity throws; the exception is only printed,
        // so the click then does nothing.
        try {
            fragment.startActivity(new Intent(Settings.ACTION_VPN_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
