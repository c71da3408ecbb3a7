/* Stand-in for the OpenVPN engine (see VPNLaunchHelper): the current state and who listens to it. */
package de.blinkt.openvpn.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VpnStatus {

    public interface StateListener {
        void updateState(ConnectionStatus level, String profileName);
    }

    private static final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static String profileName;

    private VpnStatus() {
    }

    /** The listener hears the current state at once, then each change. */
    public static void addStateListener(StateListener listener) {
        listeners.add(listener);
        listener.updateState(lastLevel, profileName);
    }

    public static void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    public static ConnectionStatus getLastLevel() {
        return lastLevel;
    }

    public static String getProfileName() {
        return profileName;
    }

    static void updateState(ConnectionStatus level, String name) {
        lastLevel = level;
        profileName = name;
        for (StateListener listener : listeners) listener.updateState(level, name);
    }
}
