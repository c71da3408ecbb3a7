/* Stand-in for Google Nearby Connections (see Nearby): advertising, discovery and connections. */
package com.google.android.gms.nearby.connection;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ConnectionsClient {

    /**
     * It succeeds at once and skips the library's permission checks.
     */
    public Task<Void> startAdvertising(String name, String serviceId) {
        return Tasks.forResult(null);
    }

    public Task<Void> startDiscovery(String serviceId) {
        return Tasks.forResult(null);
    }

    public void stopAdvertising() {
    }

    public void stopDiscovery() {
    }

    public void disconnectFromEndpoint(String endpointId) {
    }
}
