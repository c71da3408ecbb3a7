package com.valtavo.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.FilteredApps;
import com.valtavo.lib.data.pojo.Server;

import vpn.turkey.R;

/**
 * The user's settings and what the backend sent, in the app's default settings file. Kotlin
 * callers read the file as `prefs` or `preferences`, Java ones as `sharedPreferences`.
 */
public class SettingPreferences {

    public final SharedPreferences sharedPreferences;
    public final Gson gson;
    private final Context context;

    public SettingPreferences(Context context, Gson gson) {
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences(
                context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        this.gson = gson;
    }

    public SharedPreferences getPrefs() {
        return sharedPreferences;
    }

    public SharedPreferences getPreferences() {
        return sharedPreferences;
    }

    public void saveAdSettings(AdSettings settings) {
        sharedPreferences.edit().putString("key_ad_settings", gson.toJson(settings)).apply();
    }

    /** The last settings the backend sent, or null before any came. */
    public AdSettings getAdSettings() {
        return read("key_ad_settings", AdSettings.class);
    }

    /** The activation code; "" clears it. */
    public void saveCode(String code) {
        sharedPreferences.edit().putString("key_code", code).apply();
    }

    public Server getDefaultServer() {
        return read("key_default_server", Server.class);
    }

    /** The server connected last, or null. */
    public Server getSelectedServer() {
        return read("key_selected_server", Server.class);
    }

    public void saveSelectedServer(Server server) {
        sharedPreferences.edit().putString("key_selected_server", gson.toJson(server)).apply();
    }

    /** When the server list was last loaded. */
    public long getLastUpdateTime() {
        return sharedPreferences.getLong("key_last_update_time", 0);
    }

    public void setLastUpdateTime(long time) {
        sharedPreferences.edit().putLong("key_last_update_time", time).apply();
    }

    /** The apps chosen to use the VPN; none before a choice is saved. */
    public FilteredApps getFilteredApps() {
        FilteredApps apps = read("key_vpn_filter", FilteredApps.class);
        return apps != null ? apps : new FilteredApps();
    }

    /** The speed-test server the diagnostics and the speed test use, ending in "/". */
    public String getSpeedTestUrl() {
        return sharedPreferences.getString("key_speed_test_url", context.getString(R.string.speed_test_url));
    }

    /** Where the speed test's central server list is fetched. */
    public String getSpeedTestServersUrl() {
        return sharedPreferences.getString("key_speed_test_servers_url", context.getString(R.string.speed_test_servers_url));
    }

    /** Where the services check reaches each service ("<url>service/<name>"); "" for their own sites. */
    public String getServicesCheckUrl() {
        return sharedPreferences.getString("key_services_check_url", "");
    }

    private <T> T read(String key, Class<T> type) {
        try {
            return gson.fromJson(sharedPreferences.getString(key, null), type);
        } catch (Exception e) {
            return null;
        }
    }
}
