package com.valtavo.lib.feature.settings;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.nearby.connection.ConnectionsClient;
import com.valtavo.lib.App;
import com.valtavo.lib.NearbyAPIHelper;
import com.valtavo.lib.feature.dashboard.DashboardActionListener;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import io.reactivex.rxjava3.observables.YNj.hcukjFGBCgoa;

import vpn.turkey.R;

/**
 * One listener serves many switches; types 0 to 10, and target is the SettingFragment.
 */
public final class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final Object target;

    public SettingCheckListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (type) {
            case 10:
                // With mirrorSwitches set, no preference is written here. The two mode switches
                // are only set opposite each other. Type 2 below is the inverse of this case.
                if (App.mirrorSwitches) {
                    ((SettingFragment) this.target).primaryModeSwitch.setChecked(isChecked);
                    ((SettingFragment) this.target).secondaryModeSwitch.setChecked(!isChecked);
                } else {
                    ((SettingFragment) this.target).preferences.setPrimaryMode(isChecked);
                }
                return;
            case 9:
                ((SettingFragment) this.target).preferences.setLoadingEnabled(isChecked);
                // The preference is saved even when the fragment is detached. Only the loading
                // indicator update is skipped.
                if (((SettingFragment) this.target).getActivity() != null) {
                    ((NavigationActivity) ((SettingFragment) this.target).getActivity()).setLoading(isChecked);
                }
                return;
            case 8:
                ((SettingFragment) this.target).preferences.setStatisticsEnabled(isChecked);
                return;
            case 7:
                ((SettingFragment) this.target).preferences.setNotificationEnabled(isChecked);
                return;
            case 6:
                ((SettingFragment) this.target).preferences.setConnectOnBoot(isChecked);
                return;
            case 5:
                // the two options exclude each other
                if (isChecked && ((SettingFragment) this.target).secondExclusiveSwitch.isChecked()) {
                    ((SettingFragment) this.target).secondExclusiveSwitch.setChecked(false);
                    ((SettingFragment) this.target).preferences.setSecondExclusiveOption(false);
                }
                // This reads the live switch states, so the first switch already shows isChecked.
                // When both are off, the fallback is turned back on.
                if (!((SettingFragment) this.target).firstExclusiveSwitch.isChecked() && !((SettingFragment) this.target).secondExclusiveSwitch.isChecked()) {
                    ((SettingFragment) this.target).setFallbackEnabled(true);
                }
                ((SettingFragment) this.target).preferences.setFirstExclusiveOption(isChecked);
                return;
            case 4:
                ((SettingFragment) this.target).preferences.setAutoConnect(isChecked);
                return;
            case 3:
                if (isChecked) {
                    // Nearby starts only when permissions are granted and a Bluetooth adapter
                    // exists and is on.
                    if (((SettingFragment) this.target).nearbyHelper.hasPermissions()) {
                        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

                        if (btAdapter != null && btAdapter.isEnabled()) {
                            // A failed start is only logged. The switch is still set checked
                            // below.
                            try {
                                ((SettingFragment) this.target).nearbyHelper.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ((SettingFragment) this.target).nearbySwitch.setChecked(true);
                            return;
                        }
                    }

                    ((SettingFragment) this.target).nearbyHelper.requestPermissions(((SettingFragment) this.target).requireActivity());

                    // After the permission request, the switch stays checked unless Bluetooth is
                    // absent or off. In that case it is unchecked and a toast is shown.
                    BluetoothAdapter btAdapter2 = BluetoothAdapter.getDefaultAdapter();

                    if (btAdapter2 == null || !btAdapter2.isEnabled()) {
                        ((SettingFragment) this.target).nearbySwitch.setChecked(false);
                        Toast.makeText(((SettingFragment) this.target).requireActivity(), "Required to TURN ON Bluetooth.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // stop advertising, discovery and any open connection
                    NearbyAPIHelper helper = ((SettingFragment) this.target).nearbyHelper;
                    ConnectionsClient connectionsClient = helper.connectionsClient;
                    if (helper.isAdvertising) {
                        connectionsClient.stopAdvertising();
                        helper.isAdvertising = false;
                        Log.d("NearbyAPIHelper", "Stopped advertising.");
                    }
                    if (helper.isDiscovering) {
                        connectionsClient.stopDiscovery();
                        helper.isDiscovering = false;
                        Log.d("NearbyAPIHelper", "Stopped discovering.");
                    }
                    // The id is read once so the null check and the disconnect use the same value.
                    String endpointId = helper.connectedEndpointId;
                    if (endpointId != null) {
                        connectionsClient.disconnectFromEndpoint(endpointId);
                        Log.d("NearbyAPIHelper", "Disconnected from endpoint: " + helper.connectedEndpointId);
                        helper.connectedEndpointId = null;
                    }
                }
                return;
            case 2:
                if (App.mirrorSwitches) {
                    ((SettingFragment) this.target).primaryModeSwitch.setChecked(!isChecked);
                    ((SettingFragment) this.target).secondaryModeSwitch.setChecked(isChecked);
                } else {
                    ((SettingFragment) this.target).preferences.setPrimaryMode(!isChecked);
                }
                return;
            case 1:
                ((SettingFragment) this.target).preferences.setLayoutMode(isChecked);
                ((SettingFragment) this.target).getActivity().recreate();
                return;
            case 0:
                // Checking shows an explanatory dialog. Unchecking opens the system VPN settings
                // directly.
                if (isChecked) {
                    AlertDialog alertDialog =
                            new AlertDialog.Builder(((SettingFragment) this.target).context).create();
                    alertDialog.setTitle("Configure VPN");
                    alertDialog.setMessage(
                            "If you want to disable VPN traffic leakage even if " +
                                    ((SettingFragment) this.target).getString(R.string.app_name) +
                                    " is disabled, then go to settings and enable \"Block connection without VPN\" for " +
                                    ((SettingFragment) this.target).getString(R.string.app_name) +
                                    "."
                    );
                    // -1 and -2 are the dialog's positive and negative button ids.
                    alertDialog.setButton(
                            -1, "Go to settings", new OpenSettingsListener((SettingFragment) this.target)
                    );
                    alertDialog.setButton(
                            -2, hcukjFGBCgoa.siDn, new DashboardActionListener(1)
                    );
                    alertDialog.setOnDismissListener(new ConfigDismissListener((SettingFragment) this.target));
                    alertDialog.show();
                    return;
                }
                try {
                    // The catch keeps the switch usable when no activity handles this settings
                    // action.
                    Intent intent = new Intent("android.net.vpn.SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ((SettingFragment) this.target).startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }

    }
}
