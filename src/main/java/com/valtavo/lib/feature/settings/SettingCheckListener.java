/*
 * Reacts to a settings switch being toggled by dispatching on the type fixed at construction. Each
 * case reads and writes fields of the shared SettingFragment: its preferences object, its
 * switches, its nearby helper and its host activity. Most cases just persist the new state. Others
 * keep paired switches consistent, start or stop nearby sharing depending on permissions and
 * Bluetooth, recreate the activity, or open the system VPN settings. Calling setChecked on a
 * switch from here can fire that switch's own listener again, so some cases settle only after a
 * second pass.
 */
package com.valtavo.lib.feature.settings;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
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
    /**
     * Fixed per instance; a value that matches no case makes the toggle a no-op.
     */
    public final int type;
    public final SettingFragment target;

    public SettingCheckListener(SettingFragment target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (type) {
            case 10:
                // In mirror mode only the two switches are moved and no preference is written
                // here. CompoundButton fires listeners only when the state really changes, so
                // setting a switch to the state it already holds ends the back-and-forth between
                // cases 10 and 2.
                if (App.mirrorSwitches) {
                    this.target.primaryModeSwitch.setChecked(isChecked);
                    this.target.secondaryModeSwitch.setChecked(!isChecked);
                } else {
                    // Without mirroring, the checked state is stored directly as the primary mode.
                    this.target.preferences.setPrimaryMode(isChecked);
                }
                return;
            case 9:
                this.target.preferences.setLoadingEnabled(isChecked);
                // The host activity is told only when the fragment is attached, but the preference
                // is saved either way.
                if (this.target.getActivity() != null) {
                    ((NavigationActivity) this.target.getActivity()).setLoading(isChecked);
                }
                return;
            case 8:
                this.target.preferences.setStatisticsEnabled(isChecked);
                return;
            case 7:
                this.target.preferences.setNotificationEnabled(isChecked);
                return;
            case 6:
                this.target.preferences.setConnectOnBoot(isChecked);
                return;
            case 5:
                // the two options exclude each other
                if (isChecked && this.target.secondExclusiveSwitch.isChecked()) {
                    // The second option is cleared both on screen and in preferences, so the two
                    // never stay on together.
                    this.target.secondExclusiveSwitch.setChecked(false);
                    this.target.preferences.setSecondExclusiveOption(false);
                }
                // This runs after any clearing above, so it sees the final switch states; for
                // example, turning the first option off while the second is already off leaves
                // both off and enables the fallback.
                if (!this.target.firstExclusiveSwitch.isChecked() && !this.target.secondExclusiveSwitch.isChecked()) {
                    this.target.setFallbackEnabled(true);
                }
                // Saved last, after the conflicting option has been cleared.
                this.target.preferences.setFirstExclusiveOption(isChecked);
                return;
            case 4:
                this.target.preferences.setAutoConnect(isChecked);
                return;
            case 3:
                if (isChecked) {
                    if (this.target.nearbyHelper.hasPermissions()) {
                        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

                        // Nearby starts only when permissions are held and a Bluetooth adapter
                        // exists and is on; getDefaultAdapter returns null on devices without
                        // Bluetooth.
                        if (btAdapter != null && btAdapter.isEnabled()) {
                            try {
                                // A failure to start is printed and ignored, and the switch is
                                // still kept on.
                                this.target.nearbyHelper.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            this.target.nearbySwitch.setChecked(true);
                            return;
                        }
                    }

                    // Reached when permissions are missing or Bluetooth is off, and the request
                    // runs in both cases; if Bluetooth is on, the switch stays checked while
                    // permissions are pending.
                    this.target.nearbyHelper.requestPermissions(this.target.requireActivity());

                    BluetoothAdapter btAdapter2 = BluetoothAdapter.getDefaultAdapter();

                    if (btAdapter2 == null || !btAdapter2.isEnabled()) {
                        // Unchecking the switch here may call this listener again with false,
                        // which takes the stop branch below.
                        this.target.nearbySwitch.setChecked(false);
                        Toast.makeText(this.target.requireActivity(), "Required to TURN ON Bluetooth.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // stop advertising, discovery and any open connection
                    NearbyAPIHelper helper = this.target.nearbyHelper;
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
                    String endpointId = helper.connectedEndpointId;
                    if (endpointId != null) {
                        connectionsClient.disconnectFromEndpoint(endpointId);
                        // The message is logged before the field is cleared, because it reads the
                        // field rather than the local copy.
                        Log.d("NearbyAPIHelper", "Disconnected from endpoint: " + helper.connectedEndpointId);
                        helper.connectedEndpointId = null;
                    }
                }
                return;
            case 2:
                if (App.mirrorSwitches) {
                    this.target.primaryModeSwitch.setChecked(!isChecked);
                    this.target.secondaryModeSwitch.setChecked(isChecked);
                } else {
                    // The stored primary mode is the inverse of this switch: checking it stores
                    // false, and unchecking it stores true.
                    this.target.preferences.setPrimaryMode(!isChecked);
                }
                return;
            case 1:
                this.target.preferences.setLayoutMode(isChecked);
                // The preference is written before recreate(), so it is already saved when the
                // activity is rebuilt.
                this.target.getActivity().recreate();
                return;
            case 0:
                if (isChecked) {
                    // Checking this switch only shows guidance; the positive button opens settings
                    // through OpenSettingsListener, and dismissal is handled by
                    // ConfigDismissListener.
                    AlertDialog alertDialog =
                            new AlertDialog.Builder(this.target.context).create();
                    alertDialog.setTitle("Configure VPN");
                    alertDialog.setMessage(
                            "If you want to disable VPN traffic leakage even if " +
                                    this.target.getString(R.string.app_name) +
                                    " is disabled, then go to settings and enable \"Block connection without VPN\" for " +
                                    this.target.getString(R.string.app_name) +
                                    "."
                    );
                    alertDialog.setButton(
                            DialogInterface.BUTTON_POSITIVE, "Go to settings", new OpenSettingsListener(this.target)
                    );
                    alertDialog.setButton(
                            DialogInterface.BUTTON_NEGATIVE, hcukjFGBCgoa.siDn, new DashboardActionListener(1)
                    );
                    alertDialog.setOnDismissListener(new ConfigDismissListener(this.target));
                    alertDialog.show();
                    return;
                }
                try {
                    // Unchecking opens the system VPN settings directly, and
                    // FLAG_ACTIVITY_NEW_TASK starts them as a separate task. Any exception, such
                    // as no activity handling the action, is printed and ignored.
                    Intent intent = new Intent(Settings.ACTION_VPN_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.target.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }

    }
}
