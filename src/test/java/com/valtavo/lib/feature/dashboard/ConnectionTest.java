/*
 * Robolectric tests of the connection screen in NavigationActivity, driven by taps on view ids
 * through the Host rule and checked through App's static fields, VpnStatus and the notifications
 * Robolectric records. One test reads servers from a local Backend that Host.pointAt makes the app
 * use. The others place a Server in App.selectedServer or in saved preferences before starting.
 * These values are process-wide, so @After stops OpenVPN, clears the selected server and stops any
 * backend.
 */
package com.valtavo.lib.feature.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.status.VpnStatusService;
import com.valtavo.lib.view.CircleTimerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;
import standin.Backend;
import standin.Host;
import vpn.turkey.R;

/** Connecting and disconnecting on the connection screen, and the not-connected notification. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    @Rule
    public final Host host = new Host();
    /**
     * Set only by the test that needs a server list, so stop() checks it for null.
     */
    private Backend backend;

    @After
    public void stop() {
        VPNLaunchHelper.stopOpenVpn(host.app);
        App.selectedServer = null;
        if (backend != null) backend.stop();
    }

    private static Server server(String name, Status status) {
        Server server = new Server(name, status, null, null, "127.0.0.21", "client\nremote 127.0.0.21", "", false);
        return server;
    }

    @Test
    public void connectRunsTheTimerAndDisconnectStopsIt() {
        App.selectedServer = server("Germany, Frankfurt", Status.FREE);
        host.start(new Intent(host.app, NavigationActivity.class));
        host.run(0.2);
        assertTrue(host.texts().contains("Germany, Frankfurt"));

        host.tap("dashboard_connect");
        host.run(1);
        assertTrue(App.isConnected);
        assertTrue(host.texts().contains(host.app.getString(R.string.status_connected)));
        // The timer text is read now and again after host.run(2); a different value shows the
        // timer is ticking.
        String time = ((android.widget.TextView) host.find("dashboard_timer_text")).getText().toString();
        host.run(2);
        assertNotEquals(time, ((android.widget.TextView) host.find("dashboard_timer_text")).getText().toString());
        // Connecting also saved the chosen server, read back here through a fresh
        // SettingPreferences.
        assertEquals("127.0.0.21", new SettingPreferences(host.app, new Gson()).getSelectedServer().getIp());

        host.tap("dashboard_connect");
        // Disconnect asks first, and buttonYes confirms it.
        host.tap("buttonYes");
        host.run(0.2);
        assertFalse(App.isConnected);
        assertEquals(ConnectionStatus.LEVEL_NOTCONNECTED, VpnStatus.getLastLevel());
        assertTrue(host.texts().contains(host.app.getString(R.string.status_not_connected)));

        // The ring is square, measured from the sizes alone; a new value stops its running animation.
        CircleTimerView timer = (CircleTimerView) host.find("dashboard_timer");
        assertEquals(timer.getMeasuredWidth(), timer.getMeasuredWidthAndState());
        assertEquals(timer.getMeasuredWidth(), timer.getMeasuredHeight());
        // 180 starts an animation and 0 replaces it at once; after host.run(3) the sweep must have
        // reached the full 360.
        timer.setStartAngle(180);
        timer.setStartAngle(0);
        host.run(3);
        assertEquals(360, timer.sweepAngle, 0);
    }

    @Test
    public void statusNotificationShowsWhileNotConnected() {
        App.selectedServer = server("Japan, Tokyo", Status.FREE);
        host.start(new Intent(host.app, NavigationActivity.class));
        // Gives the not-connected status service time to start and post its notification.
        host.run(6);
        assertTrue(host.services.containsKey(VpnStatusService.class));
        NotificationManager manager = host.app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(host.app.getString(R.string.is_not_connected, host.app.getString(R.string.app_name)),
                shadowOf(notification).getContentTitle());
        // The notification's tap intent must still be usable.
        assertFalse(shadowOf(notification.contentIntent).isCanceled());

        host.tap("dashboard_connect");
        host.run(1);
        // Once connected, the status service is gone.
        assertFalse(host.services.containsKey(VpnStatusService.class));
    }

    @Test
    public void fastShortcutConnectsTheFastestFreeServer() throws Exception {
        backend = new Backend(0);
        Host.pointAt(host.app, backend.url(), backend.hostPort());
        // The fast extra makes the activity pick and connect a server by itself; the test only
        // checks that it ends up connected to a free one.
        host.start(new Intent(host.app, NavigationActivity.class).putExtra("action", "fast"));
        host.run(4);
        assertTrue(App.isConnected);
        assertEquals(Status.FREE, App.selectedServer.getStatus());
    }

    @Test
    public void notificationActionConnectsTheLastServer() {
        // Saved to preferences and not to App.selectedServer, so the connect-last action has to
        // load it from storage.
        new SettingPreferences(host.app, new Gson()).saveSelectedServer(server("Japan, Tokyo", Status.FREE));
        host.start(new Intent(host.app, NavigationActivity.class).setAction("action_connect_last_notification"));
        host.run(1);
        assertTrue(App.isConnected);
        assertEquals("Japan, Tokyo", App.selectedServer.getName());
    }
}
