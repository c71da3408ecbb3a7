/*
 * Robolectric tests that drive NavigationActivity through the Host rule: they tap views by id
 * name, let queued work run with host.run and check the visible texts. App's static fields and
 * SettingPreferences are shared across tests, so @After stops OpenVPN and clears the selected
 * server and both loaded ads so one test can't leak into the next.
 */
package com.valtavo.lib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RatingBar;

import androidx.interpolator.text.MessageStrings;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.blinkt.openvpn.core.VPNLaunchHelper;
import standin.Host;

/** The ads stand-in's ads, the exit and disconnect confirmations, and rate us. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Rule
    public final Host host = new Host();
    /**
     * The same preferences the app reads, so values written here before start() are seen by the
     * activity.
     */
    private final SettingPreferences prefs = new SettingPreferences(host.app, new Gson());

    @After
    public void stop() {
        VPNLaunchHelper.stopOpenVpn(host.app);
        App.selectedServer = null;
        App.interstitialAd = null;
        App.rewardedAd = null;
    }

    private NavigationActivity start() {
        NavigationActivity activity = (NavigationActivity) host.start(new Intent(host.app, NavigationActivity.class));
        // Lets the work posted during startup run before the test goes on.
        host.run(0.5);
        return activity;
    }

    @Test
    public void backAsksToExitWithANativeAdAndDontAskAgainExitsAtOnce() {
        NavigationActivity activity = start();
        host.back();
        host.run(0.5);
        assertTrue(host.texts().contains("Exit VPN Turkey?"));
        assertTrue(host.texts().contains("Stand-in ad"));
        assertTrue(host.texts().contains("Open"));
        // No keeps the activity open; the next back ticks the don't-ask box before Yes, and that
        // finishes it.
        host.tap("buttonNo");
        assertFalse(activity.isFinishing());

        host.back();
        host.tap("checkBox");
        host.tap("buttonYes");
        assertTrue(activity.isFinishing());

        // A fresh activity finishes on its first back with no dialog, so the don't-ask choice was
        // kept in stored state rather than in the first activity.
        NavigationActivity next = start();
        host.back();
        assertTrue(next.isFinishing());
    }

    @Test
    public void disconnectIsConfirmedAndTheThirdConnectionAsksForARating() {
        // Counter 2 before start makes the connection in this test the one that, per the test
        // name, brings up the rate-us dialog.
        prefs.getPrefs().edit().putInt(MessageStrings.lastRateUsCounterKey, 2).apply();
        App.selectedServer = new Server("Japan, Tokyo", Status.FREE, null, null, "127.0.0.21", "client", "", false);
        start();
        host.tap("dashboard_connect");
        host.run(1);
        // A second tap while connected asks Disconnect? instead of disconnecting at once.
        host.tap("dashboard_connect");
        assertTrue(host.texts().contains("Disconnect?"));
        host.tap("buttonYes");
        host.run(0.5);
        assertFalse(App.isConnected);

        ((RatingBar) host.find("dialog_rate_us_rating_bar")).setRating(5);
        host.run(1);
        assertTrue(host.texts().contains("Thank you!"));
        // The rating listener overwrote the counter with -1.
        assertEquals(-1, prefs.getPrefs().getInt(MessageStrings.lastRateUsCounterKey, 0));
    }

    @Test
    public void aLowRatingShowsTheNegativeResult() {
        prefs.getPrefs().edit().putInt(MessageStrings.lastRateUsCounterKey, 2).apply();
        App.selectedServer = new Server("Japan, Tokyo", Status.FREE, null, null, "127.0.0.21", "client", "", false);
        // The don't-ask-disconnect key skips the confirmation, so the second tap disconnects
        // straight away and the rating dialog follows with no buttonYes tap.
        prefs.getPrefs().edit().putBoolean(NavigationActivity.KEY_DONT_ASK_DISCONNECT, true).apply();
        start();
        host.tap("dashboard_connect");
        host.run(1);
        host.tap("dashboard_connect");
        host.run(0.5);
        ((RatingBar) host.find("dialog_rate_us_rating_bar")).setRating(1);
        host.run(1);
        assertTrue(host.texts().contains("Sorry to hear that"));
        // The negative result's button closes the dialog.
        host.tap("btn_rate_store");
        assertFalse(host.texts().contains("Sorry to hear that"));
    }

    @Test
    public void freeAccountsLoadAdsAndARewardedAdConnectsToAProServer() {
        start();
        assertNotNull(App.interstitialAd);
        assertNotNull(App.rewardedAd);
        // A PRO server on a free account goes through the rewarded ad: after revard_button the app
        // connects, and the selected server becomes this one.
        Server pro = new Server("Japan, Tokyo", Status.PRO, null, null, "127.0.0.22", "client", "", false);
        ((NavigationActivity) host.current()).connectToServer(pro);
        host.run(0.5);
        host.tap("revard_button");
        host.run(1);
        assertTrue(App.isConnected);
        assertEquals("127.0.0.22", App.selectedServer.getIp());
    }
}
