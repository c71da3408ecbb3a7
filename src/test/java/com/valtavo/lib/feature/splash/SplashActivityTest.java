/*
 * Runs the splash start against a Backend HTTP server on loopback and follows each outcome to the
 * next screen or dialog. The cases covered are a normal load, failover to a reserve URL, the
 * Firestore fallback, an API error, a too-old build, an unreachable backend, emergency mode,
 * manual settings and a deep link. Each test creates the backend, points the app at it with
 * Host.pointAt, then launches and lets the flow run for a set time before asserting. A Backend
 * that is created and then stopped at once gives a URL on a port nothing answers, which is how an
 * unreachable server is produced.
 */
package com.valtavo.lib.feature.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.ProgressBar;

import com.valtavo.lib.Preferences;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import standin.Backend;
import standin.Host;

/** The start: splash steps to the main screen, and what happens when the backend can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public final Host host = new Host();
    private Backend backend;

    /** Robolectric keeps static state from one test to the next; a device starts a new process. */
    @After
    public void stopBackend() {
        // Null when a test failed before creating its backend.
        if (backend != null) backend.stop();
        com.valtavo.lib.App.firestoreMode = false;
        com.github.shadowsocks.Core.INSTANCE.stopService(host.app);
    }

    @Test
    public void startLoadsSettingsAndOpensNavigation() throws Exception {
        // Port 0 lets the system pick a free port, and url() then reports the one actually bound.
        backend = new Backend(0);
        Host.pointAt(host.app, backend.url(), backend.hostPort());
        SplashActivity splash = (SplashActivity) host.launch();
        host.run(3);

        assertTrue(host.current() instanceof NavigationActivity);
        assertTrue(splash.isDestroyed());
        // A full start records 5 step results and fills the progress bar to 100.
        assertEquals(5, splash.getStepResults().size());
        assertEquals(100, ((ProgressBar) splash.findViewById(vpn.turkey.R.id.progressBar)).getProgress());
        assertTrue(backend.requests.contains("GET /turkey-settings"));
        assertTrue(backend.requests.contains("GET /stat/turkey"));
        assertEquals(6, splash.settingPreferences.getPrefs().getInt("key_servers_count", 0));
    }

    @Test
    public void failoverMovesToTheReserveHostThatAnswers() throws Exception {
        Backend down = new Backend(0);
        down.stop();
        backend = new Backend(0);
        Host.pointAt(host.app, backend.url(), backend.hostPort());
        // The reserve list is written as JSON with the dead URL first and the live one second. It
        // must be committed before launch, because the start flow reads it.
        new Preferences(host.app).prefs.edit().putString("key_reserve_urls",
                "{\"urls\":[\"" + down.url() + "\",\"" + backend.url() + "\"]}").commit();
        host.launch();
        host.run(5);

        assertTrue(host.current() instanceof NavigationActivity);
        // The live reserve URL becomes the stored base URL.
        assertEquals(backend.url(), new Preferences(host.app).getBaseUrl());
    }

    @Test
    public void firestoreFallbackBringsTheSettingsWhenTheApiIsDown() throws Exception {
        Backend api = new Backend(0);
        api.stop();
        backend = new Backend(0);
        // The API address is dead, but the Firestore host:port goes to the live server, which
        // answers /firestore/<coll>/<id> from its data. The longer run of 15 leaves time for the
        // API attempt to fail before the fallback.
        Host.pointAt(host.app, api.url(), backend.hostPort());
        host.launch();
        host.run(15);

        assertTrue(host.current() instanceof NavigationActivity);
        assertTrue(backend.requests.contains("GET /firestore/settings/turkey-settings"));
        // A positive value means the fallback stored an expiry time for sticking with Firestore.
        // The After method resets App.firestoreMode.
        assertTrue(new Preferences(host.app).prefs.getLong("key_firestore_sticky_until", 0) > 0);
    }

    @Test
    public void apiError1001ShowsTheErrorDialog() throws Exception {
        backend = new Backend(0);
        // With "error" set in the settings, GET /turkey-settings answers HTTP 500 with that body.
        backend.data.getAsJsonObject("settings").addProperty("error", 1001);
        Host.pointAt(host.app, backend.url(), backend.hostPort());
        host.launch();
        host.run(1);

        // The dialog text must match what ErrorHelper gives for 1001. Skipping still carries on to
        // navigation.
        assertTrue(host.texts().contains(com.valtavo.lib.util.ErrorHelper.getErrorText(1001, host.app)));
        host.tap("btnSkip");
        host.run(1);
        assertTrue(host.current() instanceof NavigationActivity);
    }

    @Test
    public void olderBuildThanMinVersionAsksForTheUpdate() throws Exception {
        backend = new Backend(0);
        // Raises the server's minimum version above the build under test, so the update prompt
        // appears. Choosing Later carries on.
        backend.data.getAsJsonObject("settings").addProperty("minVersion", "3.200");
        Host.pointAt(host.app, backend.url(), backend.hostPort());
        host.launch();
        host.run(1);

        assertNotNull(host.find("btnUpdate"));
        host.tap("btnLater");
        host.run(1);
        assertTrue(host.current() instanceof NavigationActivity);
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
        // Restarting destroys the first splash and opens a new SplashActivity instance.
        assertTrue(splash.isDestroyed());
        SplashActivity second = (SplashActivity) host.current();
        assertTrue(second != splash);
    }

    @Test
    public void emergencyModeBringsTheTunnelUpAndRetries() throws Exception {
        backend = new Backend(0);
        backend.stop();
        Host.pointAt(host.app, backend.url(), backend.hostPort());
        // Stores an emergency shadowsocks config in its own preference file before launch, so the
        // emergency button has something to bring up.
        host.app.getSharedPreferences("flexVPNPreferences", Context.MODE_PRIVATE).edit()
                .putString("keyEmergencyConfig", "ss://YWVzOnBhc3M@127.0.0.1:8388").commit();
        host.launch();
        host.run(2);

        host.tap("btnEmergencyMode");
        host.run(3);
        assertTrue(com.github.shadowsocks.Core.INSTANCE.isRunning());
        // The API is still down after the tunnel comes up, so the retry ends on the emergency API
        // error title.
        assertTrue(host.texts().contains(host.app.getString(vpn.turkey.R.string.emergency_api_error_title)));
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
            // Input that is not a URL is refused and the manual dialog stays open.
            host.type("manual_input", "not a url");
            host.tap("manual_activate");
            assertNotNull(host.find("manual_input"));

            host.type("manual_input", manual.url());
            host.tap("manual_activate");
            startsOver(manual);
        } finally {
            manual.stop();
        }
    }

    @Test
    public void aLinksManualAddressIsSetOnlyOnceTheUserConfirmsIt() throws Exception {
        backend = new Backend(0);
        Host.pointAt(host.app, backend.url(), backend.hostPort());
        Backend manual = new Backend(0);
        try {
            // The address is Base64-encoded and then URL-encoded, because Base64 output can hold
            // characters such as + and = that a query value must escape.
            String code = Base64.encodeToString(manual.url().getBytes("UTF-8"), Base64.NO_WRAP);
            host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("vpnturkey://open?manual=" + URLEncoder.encode(code, "UTF-8")),
                    host.app, SplashActivity.class));
            host.run(2);
            assertTrue(host.texts().contains(manual.url()));
            // Until the user confirms, the manual URL stays empty.
            assertEquals("", new Preferences(host.app).getManualUrl());

            // android:button1 is the platform id of the dialog's positive button.
            host.tap("android:button1");
            startsOver(manual);
        } finally {
            manual.stop();
        }
    }

    /** After the restart the app runs over the manual backend. */
    private void startsOver(Backend manual) {
        // After the pause, three things must hold: the manual URL is stored, navigation is
        // reached, and the manual server received the settings request, which proves the restart
        // used it.
        host.run(4);
        assertEquals(manual.url(), new Preferences(host.app).getManualUrl());
        assertTrue(host.current() instanceof NavigationActivity);
        assertTrue(manual.requests.contains("GET /turkey-settings"));
    }
}
