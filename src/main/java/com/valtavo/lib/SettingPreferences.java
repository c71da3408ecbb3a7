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

    /** The keys of the settings screen's switches. */
    public static final String KEY_PRIMARY_MODE = "key_primary_mode";
    public static final String KEY_LOADING = "key_loading_enabled";
    public static final String KEY_STATISTICS = "key_statistics_enabled";
    public static final String KEY_NOTIFICATION = "key_notification_enabled";
    public static final String KEY_CONNECT_ON_BOOT = "key_connect_on_boot";
    public static final String KEY_FIRST_EXCLUSIVE = "key_find_min_clients_server";
    public static final String KEY_SECOND_EXCLUSIVE = "key_ping_server";
    public static final String KEY_AUTO_CONNECT = "key_auto_connect";
    public static final String KEY_LAYOUT_MODE = "key_layout_mode";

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

    /** How many PRO servers the service has, as the stats last said. */
    public int getPrivateServersCount() {
        return sharedPreferences.getInt("key_servers_count", 0);
    }

    /** The speed-test server the diagnostics and the speed test use, ending in "/". */
    public String getSpeedTestUrl() {
        return sharedPreferences.getString("key_speed_test_url", context.getString(R.string.speed_test_url));
    }

    /** Where the speed test's central server list is fetched. */
    public String getSpeedTestServersUrl() {
        return sharedPreferences.getString("key_speed_test_servers_url", context.getString(R.string.speed_test_servers_url));
    }

    /** The image server of the service chips ("<url><name>.png"). */
    public String getServiceImagesUrl() {
        return sharedPreferences.getString("key_service_images_url", context.getString(R.string.service_images_url));
    }

    /** Where the services check reaches each service ("<url>service/<name>"); "" for their own sites. */
    public String getServicesCheckUrl() {
        return sharedPreferences.getString("key_services_check_url", "");
    }

    /** The settings screen's switches, each under its key. */
    public void setPrimaryMode(boolean value) {
        sharedPreferences.edit().putBoolean(KEY_PRIMARY_MODE, value).apply();
    }

    public void setLoadingEnabled(boolean value) {
        sharedPreferences.edit().putBoolean(KEY_LOADING, value).apply();
    }

    public void setStatisticsEnabled(boolean value) {
        sharedPreferences.edit().putBoolean(KEY_STATISTICS, value).apply();
    }

    public void setNotificationEnabled(boolean value) {
        sharedPreferences.edit().putBoolean(KEY_NOTIFICATION, value).apply();
    }

    public void setConnectOnBoot(boolean value) {
        sharedPreferences.edit().putBoolean(KEY_CONNECT_ON_BOOT, value).apply();
    }

    public void setFirstExclusiveOption(boolean value) {
        sharedPreferences.edit().putBoolean(KEY_FIRST_EXCLUSIVE, value).apply();
    }

    public void setSecondExclusiveOption(boolean value) {
        sharedPreferences.edit().putBoolean(KEY_SECOND_EXCLUSIVE, value).apply();
    }

    public void setAutoConnect(boolean value) {
        sharedPreferences.edit().putBoolean(KEY_AUTO_CONNECT, value).apply();
    }

    public void setLayoutMode(boolean value) {
        sharedPreferences.edit().putBoolean(KEY_LAYOUT_MODE, value).apply();
    }

    private <T> T read(String key, Class<T> type) {
        try {
            return gson.fromJson(sharedPreferences.getString(key, null), type);
        } catch (Exception e) {
            return null;
        }
    }
}
