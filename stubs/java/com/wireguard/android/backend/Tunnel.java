/* Stand-in for WireGuard's tunnel library (see GoBackend): a named tunnel and its state. */
package com.wireguard.android.backend;

public interface Tunnel {

    enum State { DOWN, UP }

    String getName();

    void onStateChange(State newState);
}
