/*
 * Stand-in for the OpenVPN engine (ics-openvpn's core, not served here). A device's tunnel is not
 * rebuilt: starting a profile goes through the states a connection reports (connecting, then
 * connected once the config is read) and stopping reports not connected; VpnStatus tells them.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class VPNLaunchHelper {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private VPNLaunchHelper() {
    }

    /** Starts the profile: an OpenVPN config text, with the name it is shown by. */
    public static void startOpenVpn(String config, String name, Context context) {
        handler.removeCallbacksAndMessages(null);
        VpnStatus.updateState(ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET, name);
        if (config == null || config.trim().isEmpty()) {
            handler.postDelayed(() -> VpnStatus.updateState(ConnectionStatus.LEVEL_NOTCONNECTED, name), 500);
        } else {
            handler.postDelayed(() -> VpnStatus.updateState(ConnectionStatus.LEVEL_CONNECTED, name), 500);
        }
    }

    public static void stopOpenVpn(Context context) {
        handler.removeCallbacksAndMessages(null);
        VpnStatus.updateState(ConnectionStatus.LEVEL_NOTCONNECTED, VpnStatus.getProfileName());
    }
}
