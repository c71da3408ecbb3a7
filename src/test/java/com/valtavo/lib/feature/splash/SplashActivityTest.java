package com.valtavo.lib.feature.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;

import com.valtavo.lib.Preferences;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;
import standin.Host;

/** The start: splash steps to the main screen, and what happens when the backend can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Host host = new Host();
    private Backend backend;

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    @Test
    public void startLoadsSettingsAndOpensNavigation() throws Exception {
        backend = new Backend(0);
        Host.pointAt(host.app, backend.url(), backend.hostPort());
        SplashActivity splash = (SplashActivity) host.launch();
        host.run(3);

        assertTrue(host.current() instanceof NavigationActivity);
        assertTrue(splash.isDestroyed());
        assertEquals(5, splash.getStepResults().size());
        assertEquals(100, ((ProgressBar) splash.findViewById(vpn.turkey.R.id.progressBar)).getProgress());
        assertTrue(backend.requests.contains("GET /turkey-settings"));
        assertTrue(backend.requests.contains("GET /stat/turkey"));
        assertEquals(6, splash.settingPreferences.getPrefs().getInt("key_servers_count", 0));
    }

    @Test
    public void backendDownShowsUnableToConnectAndRestartStartsAgain() throws Exception {
        backend = new Backend(0);
        backend.stop();
        Host.pointAt(host.app, backend.url(), backend.hostPort());
        SplashActivity splash = (SplashActivity) host.launch();
        host.run(2);

        assertNotNull(host.find("btnEmergencyMode"));
        host.tap("tvRestartApp");
        host.run(1.5);
        assertTrue(splash.isDestroyed());
        SplashActivity second = (SplashActivity) host.current();
        assertTrue(second != splash);
    }

    @Test
    public void manualSettingsPointTheAppAtTheGivenServer() throws Exception {
        backend = new Backend(0);
        backend.stop();
        Host.pointAt(host.app, backend.url(), backend.hostPort());
        host.launch();
        host.run(2);

        Backend manual = new Backend(0);
        try {
            host.tap("btnManualSettings");
            host.type("manual_input", "not a url");
            host.tap("manual_activate");
            assertNotNull(host.find("manual_input"));

            host.type("manual_input", manual.url());
            host.tap("manual_activate");
            host.run(4);
            assertEquals(manual.url(), new Preferences(host.app).getManualUrl());
            assertTrue(host.current() instanceof NavigationActivity);
            assertTrue(manual.requests.contains("GET /turkey-settings"));
        } finally {
            manual.stop();
        }
    }
}
