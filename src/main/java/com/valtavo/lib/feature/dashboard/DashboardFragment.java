/*
 * Connection screen that shows the current server name, the VPN state and, while connected, an
 * elapsed-time clock with a ring. It listens to VpnStatus between onResume and onPause. Each state
 * update stops the ticking Runnable and restarts it only for the connected state. The button
 * either connects through the host or asks it to confirm a disconnect, and getActivity is cast to
 * NavigationActivity, so the fragment must live in that activity.
 */
package com.valtavo.lib.feature.dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.view.CircleTimerView;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.Locale;

import vpn.turkey.R;

/**
 * The connection screen: the chosen server ("argument_server_ip", else the last one), connect and
 * disconnect, the state, and the timer ring while connected.
 */
public class DashboardFragment extends Fragment implements VpnStatus.StateListener {

    /** The host of the screens that offer removing ads. */
    public interface OnFragmentInteractionListener {
    }

    /**
     * The handler uses the main looper so tick runs on the UI thread. The removeCallbacks calls in
     * onPause and updateState keep at most one tick chain alive.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView serverName;
    private TextView statusText;
    private TextView timerText;
    private Button connectButton;
    private CircleTimerView timerView;
    private ConnectionStatus level = ConnectionStatus.LEVEL_NOTCONNECTED;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Elapsed time counts from connectedSince, which NavigationActivity sets on the change
            // to connected. Example: 3725 seconds shows 01:02:05 and sets the ring angle to 5 × 6
            // = 30 degrees.
            long seconds = (SystemClock.elapsedRealtime() - NavigationActivity.connectedSince) / 1000;
            timerText.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            // The ring goes round once a minute.
            timerView.setStartAngle(seconds % 60 * 6);
            // The Runnable reposts itself every second until it is removed; the direct run in
            // updateState starts the chain at once.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        serverName = view.findViewById(R.id.dashboard_server_name);
        statusText = view.findViewById(R.id.dashboard_status);
        timerText = view.findViewById(R.id.dashboard_timer_text);
        connectButton = view.findViewById(R.id.dashboard_connect);
        timerView = view.findViewById(R.id.dashboard_timer);
        timerView.setupPaints();
        connectButton.setOnClickListener(v -> {
            NavigationActivity activity = (NavigationActivity) getActivity();
            // Any state other than not connected, connecting included, makes the button
            // disconnect. With no server, a connect click does nothing.
            if (level == ConnectionStatus.LEVEL_NOTCONNECTED) {
                if (server() != null) activity.connectToServer(server());
            } else {
                activity.confirmDisconnect();
            }
        });
        return view;
    }

    /** The server of the arguments when it is the selected one, else the selected or last server. */
    private Server server() {
        // Example: when the arguments carry an IP that differs from App.selectedServer's, the
        // stored selected server is returned, not the one matching the IP. With no IP argument,
        // the in-memory selection wins whenever it exists. The stored server may be null, which
        // onResume shows as no server chosen.
        String ip = getArguments() == null ? null : getArguments().getString("argument_server_ip");
        Server selected = App.selectedServer;
        if (selected != null && (ip == null || ip.equals(selected.getIp()))) return selected;
        return ((NavigationActivity) getActivity()).settingPreferences.getSelectedServer();
    }

    @Override
    public void onResume() {
        super.onResume();
        Server server = server();
        serverName.setText(server == null ? getString(R.string.no_server_chosen) : server.getName());
        // Registered here and removed in onPause, so states reach the views only while the
        // fragment is resumed.
        VpnStatus.addStateListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        VpnStatus.removeStateListener(this);
        handler.removeCallbacks(tick);
    }

    @Override
    public void updateState(ConnectionStatus level, String profileName) {
        this.level = level;
        handler.removeCallbacks(tick);
        // Every branch sets both the label and the button. The default branch covers not connected
        // and every other VPN level, and clears the clock and the ring.
        switch (level) {
            case LEVEL_CONNECTED:
                statusText.setText(R.string.status_connected);
                connectButton.setText(R.string.disconnect);
                tick.run();
                break;
            case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
                statusText.setText(R.string.status_connecting);
                connectButton.setText(R.string.disconnect);
                break;
            default:
                statusText.setText(R.string.status_not_connected);
                connectButton.setText(R.string.connect);
                timerText.setText("");
                timerView.setStartAngle(0);
        }
    }
}
