package com.valtavo.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valtavo.lib.data.pojo.ReserveUrls;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The app's own stored state (not user settings): backend addresses, the Firestore fallback window
 * and favourite servers.
 */
public class Preferences {

    public final SharedPreferences prefs;

    public Preferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("vpn_preferences", Context.MODE_PRIVATE);
    }

    /** The backend URL given by a `?manual=` link, or "". */
    public String getManualUrl() {
        return prefs.getString("key_manual_url", "");
    }

    /**
     * The backend URL, ending in "/": the manual URL, else the reserve URL that replaced the first,
     * else the first reserve URL ("" before any is stored).
     */
    public String getBaseUrl() {
        String url = getManualUrl();
        if (url.isEmpty()) url = prefs.getString("key_base_url", "");
        if (url.isEmpty()) {
            ReserveUrls reserve = new Gson().fromJson(prefs.getString("key_reserve_urls", "{}"), ReserveUrls.class);
            if (!reserve.urls.isEmpty()) url = reserve.urls.get(0);
        }
        return url.isEmpty() || url.endsWith("/") ? url : url + "/";
    }

    /** Days the Firestore fallback stays on once it was needed. */
    public int getStickyTtlDays() {
        return prefs.getInt("key_firestore_sticky_ttl_days", 2);
    }

    public boolean tryCommit(SharedPreferences.Editor editor) {
        try {
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    /** Ips of the favourite servers. */
    public ArrayList<String> getFavorites() {
        return new ArrayList<>(prefs.getStringSet("key_favorite", new HashSet<>()));
    }
}
