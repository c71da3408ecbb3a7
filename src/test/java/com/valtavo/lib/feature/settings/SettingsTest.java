/*
 * Drives the settings and privacy screens through the UI and checks two things for each choice:
 * what gets written to the shared preferences, and what the screen shows when it is opened again.
 * Every test begins with openSettings, which starts NavigationActivity and taps the settings tab.
 * Assertions read the stored values through prefs, a second SettingPreferences over the same
 * application context.
 */
package com.valtavo.lib.feature.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.gson.Gson;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;
import standin.Host;

/** The settings screen and the privacy settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final Host host = new Host();
    /**
     * Reads the same preference store the screens write to, so a value the UI saved shows up here
     * without reopening anything.
     */
    private final SettingPreferences prefs = new SettingPreferences(host.app, new Gson());

    /**
     * Later taps assume the host.run pause has let the settings screen come up.
     */
    private void openSettings() {
        host.start(new Intent(host.app, NavigationActivity.class));
        host.tap("nav_settings");
        host.run(0.5);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a CompoundButton.
     */
    private boolean checked(String id) {
        return ((CompoundButton) host.find(id)).isChecked();
    }

    @Test
    public void themeChoiceSetsNightModeAndTheNextStartRestoresIt() throws Exception {
        // The night mode is process-wide; Robolectric keeps it from one test to the next.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        openSettings();
        host.tap("dark");
        host.run(1);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The stored theme codes are 2 for dark, 1 for light and 0 for auto. The default of -1
        // makes the check fail if nothing was written.
        assertEquals(2, prefs.getPrefs().getInt("key_theme", -1));
        host.tap("light");
        host.run(1);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(1, prefs.getPrefs().getInt("key_theme", -1));
        host.tap("auto");
        host.run(1);
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        assertEquals(0, prefs.getPrefs().getInt("key_theme", -1));

        // The theme is left on dark, code 2, and night mode is reset to follow-system. So the YES
        // seen after launch can only have come from the stored choice.
        host.tap("dark");
        host.run(1);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // host.launch goes through the startup flow, which calls the backend, so a live Backend on
        // a free port is pointed at first.
        Backend backend = new Backend(0);
        try {
            Host.pointAt(host.app, backend.url(), backend.hostPort());
            host.launch();
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        } finally {
            backend.stop();
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Test
    public void switchesStoreTheirSettingAndShowItAgain() {
        openSettings();
        // The first exclusive option starts out on.
        assertTrue(checked("switch_first_exclusive"));
        host.tap("switch_statistics");
        host.tap("switch_second_exclusive");
        host.tap("switch_loading");
        // Each read passes a default opposite to the expected value, so a key that was never
        // written fails the check.
        assertTrue(prefs.getPrefs().getBoolean(SettingPreferences.KEY_STATISTICS, false));
        assertTrue(prefs.getPrefs().getBoolean("key_ping_server", false));
        // The exclusive options exclude each other.
        assertFalse(prefs.getPrefs().getBoolean("key_find_min_clients_server", true));
        assertTrue(host.find("toolbar_loading").isShown());

        // Leaving for home and coming back rebuilds the switches from the stored values rather
        // than from their in-memory state.
        host.tap("dest_home");
        host.tap("nav_settings");
        assertTrue(checked("switch_statistics"));
        assertTrue(checked("switch_second_exclusive"));
        assertFalse(checked("switch_first_exclusive"));
        assertFalse(checked("switch_boot"));
    }

    @Test
    public void privacySwitchesStoreTheFiveConsentsAndReopenAsLeft() {
        openSettings();
        host.tap("settings_privacy");
        host.run(0.5);
        // The privacy screen is a separate activity, so its switch fields are reached through the
        // current activity.
        PrivacySettingsActivity privacy = (PrivacySettingsActivity) host.current();
        privacy.analyticsStorageSwitch.performClick();
        privacy.adPersonalizationSwitch.performClick();
        privacy.firebaseAnalyticsSwitch.performClick();
        // Three switches were clicked. Ad storage and ad user data were not touched and must still
        // read false, against a default of true.
        assertFalse(prefs.getPrefs().getBoolean("key_firebase_analytics_enabled", true));
        assertTrue(prefs.getPrefs().getBoolean("key_consent_analytics_storage", false));
        assertFalse(prefs.getPrefs().getBoolean("key_consent_ad_storage", true));
        assertFalse(prefs.getPrefs().getBoolean("key_consent_ad_user_data", true));
        assertTrue(prefs.getPrefs().getBoolean("key_consent_ad_personalization", false));

        // Finishing the activity returns to the settings screen, where the second tap on
        // settings_privacy builds a fresh instance from the stored consents.
        privacy.finish();
        host.run(0.2);
        host.tap("settings_privacy");
        host.run(0.5);
        PrivacySettingsActivity reopened = (PrivacySettingsActivity) host.current();
        assertFalse(reopened.firebaseAnalyticsSwitch.isChecked());
        assertTrue(reopened.analyticsStorageSwitch.isChecked());
        assertTrue(reopened.adPersonalizationSwitch.isChecked());
        assertFalse(reopened.adStorageSwitch.isChecked());
    }
}
