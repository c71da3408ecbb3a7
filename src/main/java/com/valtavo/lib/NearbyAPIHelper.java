/*
 * Checks and requests the runtime permissions that Nearby Connections needs, then starts
 * advertising and discovery on one ConnectionsClient. hasPermissions should be true before start
 * is called. start sets isAdvertising and isDiscovering only when the matching call succeeds.
 */
package com.valtavo.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.ConnectionsClient;

/**
 * Nearby: this device advertises itself to, and looks for, other devices running the app.
 */
public class NearbyAPIHelper {

    public final ConnectionsClient connectionsClient;
    public boolean isAdvertising;
    public boolean isDiscovering;
    public String connectedEndpointId;
    private final Context context;

    public NearbyAPIHelper(Context context) {
        // Keeps the application context so the helper does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.connectionsClient = Nearby.getConnectionsClient(context);
    }

    /**
     * Android 12 (S) and later need the three Bluetooth permissions in addition to fine location;
     * earlier versions need only location.
     */
    private static String[] permissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    public boolean hasPermissions() {
        for (String permission : permissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public void requestPermissions(Activity activity) {
        // Request code 1 comes back in the activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, permissions(), 1);
    }

    /** Starts advertising and discovery under the app's package name. */
    public void start() {
        String serviceId = context.getPackageName();
        // The device model is the name peers see. Both calls use the package name as service id,
        // so only devices running the same app match, and each flag stays false if its call fails.
        connectionsClient.startAdvertising(Build.MODEL, serviceId).addOnSuccessListener(v -> isAdvertising = true);
        connectionsClient.startDiscovery(serviceId).addOnSuccessListener(v -> isDiscovering = true);
    }
}
