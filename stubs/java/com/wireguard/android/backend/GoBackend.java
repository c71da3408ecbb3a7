/*
 * Stand-in for WireGuard's tunnel library (com.wireguard.android:tunnel, whose Go backend is native
 * code). A device's tunnel is not rebuilt: bringing a tunnel up with a config reports it up, and
 * the tunnel hears each change of its state.
 */
package com.wireguard.android.backend;

import android.content.Context;

public class GoBackend {

    private Tunnel running;

    public GoBackend(Context context) {
    }

    /** The state the tunnel is in afterwards; a tunnel without a config stays down. */
    public Tunnel.State setState(Tunnel tunnel, Tunnel.State state, String config) {
        Tunnel.State result = state == Tunnel.State.UP && (config == null || config.trim().isEmpty())
                ? Tunnel.State.DOWN : state;
        running = result == Tunnel.State.UP ? tunnel : null;
        tunnel.onStateChange(result);
        return result;
    }

    public Tunnel.State getState(Tunnel tunnel) {
        return running == tunnel ? Tunnel.State.UP : Tunnel.State.DOWN;
    }
}
