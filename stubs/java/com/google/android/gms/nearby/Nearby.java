/*
 * Stand-in for Google Nearby Connections (play-services-nearby, not served here). A device's radio
 * is not rebuilt: advertising and discovery start and stop, and no other device is ever found.
 */
package com.google.android.gms.nearby;

import android.content.Context;

import com.google.android.gms.nearby.connection.ConnectionsClient;

public final class Nearby {

    private Nearby() {
    }

    public static ConnectionsClient getConnectionsClient(Context context) {
        return new ConnectionsClient();
    }
}
